/*
 * Inflates the bonus bar layout, binds its views through Butter Knife and shows or hides the
 * client's bonus balance. updateDisplayState reads the session's current config on every call, so
 * it has to be called again whenever the config or the bonus sum changes. A click on the bonus row
 * opens the use-bonus dialog for the activity.
 */
package lime.taxi.key.lib.ngui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

class BonusBarController {
    private Activity activity;
    private Animation animation;

    @Bind(R.id.ivBonusIcon)
    ImageView ivBonusIcon;

    @Bind(R.id.llBonus)
    View llBonus;

    @Bind(R.id.bar)
    View bar;

    @Bind(R.id.tvBonus)
    TextView tvBonus;

    public BonusBarController(Activity activity, LayoutInflater inflater, ViewGroup parent){
        this.activity = activity;

        View barView = inflater.inflate(R.layout.bonusbar, parent, false);

        ButterKnife.bind(this, barView);

        // The ringing animation is loaded once and reused each time the icon starts animating.
        animation = AnimationUtils.loadAnimation(activity, R.anim.ringing);
    }

    private Session getSession() {
        return Session.getInstance();
    }

    @OnClick(R.id.llBonus)
    void onBonusClick(){
        frmUseBonusDialog.bonusClick(activity);
    }

    public void updateDisplayState()
    {
        Formatters f = getSession().getSettings().getFormatters();

        ParamRespConfig respConfig = getSession().getSettings().getCurrentConfig();

        if(respConfig.isBonusEnabled()) {
            double bonusSum = respConfig.getClientInfo().getBonusSum();

            tvBonus.setText(activity.getString(R.string.bonus_bar_balance, f.numFmt.format(bonusSum)));

            llBonus.setVisibility(View.VISIBLE);
            // The animation starts only when none is attached, so repeated refreshes do not
            // restart the ringing from its first frame.
            if(ivBonusIcon.getAnimation() == null) {
                ivBonusIcon.startAnimation(animation);
            }
        } else {
            llBonus.setVisibility(View.GONE);
            // Clearing the animation here makes getAnimation return null again, so the next
            // enabled refresh starts it anew.
            ivBonusIcon.clearAnimation();
        }
    }
}
