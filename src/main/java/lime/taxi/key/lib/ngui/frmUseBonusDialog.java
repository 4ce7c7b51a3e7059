/*
 * Handles the choice to pay an order with bonus points. canPayBonus checks the config, the order
 * being composed and its cost estimate. showDialog uses that check to lock or preset a switch,
 * writes the preset into the order data, and on Continue stores the switch state there and calls
 * the given listener. bonusClick opens either the invite screen or this dialog, and all three read
 * shared state from the Session singleton.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.service.Session;
import lime.taxi.taxiclient.webAPIv2.BonusInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class frmUseBonusDialog {
    public static void showDialog(Context ctx, final DialogInterface.OnClickListener onOkClickListener) {
        final View dlgView = View.inflate(ctx, R.layout.frmusebonusdialog, null);

        Session sess = Session.getInstance();
        ParamRespConfig config = sess.getSettings().getCurrentConfig();
        final ComposingOrderData orderData = sess.getAppState().COMPOSINGORDER.getComposingOrderData();
        BonusInfo bonusInfo = null;
        if (orderData.getEstimCostInfo() != null && orderData.getEstimCostInfo().getBonusInfo() != null)
            bonusInfo = orderData.getEstimCostInfo().getBonusInfo();

        double bonusSum = config.getClientInfo().getBonusSum();
        boolean enabled = true;
        boolean checked = orderData.getWithbonus();

        // There are three cases. When bonus cannot be paid, the switch is off and locked; when the
        // config requires bonus pay, it is on and locked; otherwise it shows the order's saved
        // choice and can be changed.
        if (!canPayBonus()) {
            enabled = false;
            checked = false;
        } else {
            if (config.isRequiredBonusPay()) {
                enabled = false;
                checked = true;
            }
        }

        final SwitchCompat swUseBonus = (SwitchCompat) dlgView.findViewById(R.id.swUseBonus);
        // The preset is stored before the dialog shows, so a forced value stays in the order data
        // even if Continue is never pressed.
        orderData.setWithbonus(checked);
        swUseBonus.setChecked(checked);
        swUseBonus.setEnabled(enabled);

        // Without bonus info from the estimate, the connection error text is shown in place of the
        // bonus pay info.
        String s =  (bonusInfo == null) ? ctx.getString(R.string.app_error_connection_desc) :
                    orderData.getEstimCostInfo().getBonusInfo().getBonusPayInfo();

        Formatters f = Session.getInstance().getSettings().getFormatters();
        new AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.bonus_info_title, f.numFmt.format(bonusSum)))
                .setMessage(s)
                .setPositiveButton(R.string.app_continue,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderData.setWithbonus(swUseBonus.isChecked());
                                if (onOkClickListener != null)
                                    onOkClickListener.onClick(dialog, which);
                            }
                        }
                )
                .setView(dlgView)
                .show();
    }

    public static boolean canPayBonus() {
        Session sess = Session.getInstance();
        ParamRespConfig config = sess.getSettings().getCurrentConfig();
        final ComposingOrderData orderData = sess.getAppState().COMPOSINGORDER.getComposingOrderData();
        BonusInfo bonusInfo = null;
        if (orderData.getEstimCostInfo() != null && orderData.getEstimCostInfo().getBonusInfo() != null)
            bonusInfo = orderData.getEstimCostInfo().getBonusInfo();

        double bonusSum = config.getClientInfo().getBonusSum();
        // All four conditions must hold: bonus is enabled, the order has no withdogovor flag, the
        // estimate's bonus info allows bonus pay, and the balance is strictly above TOO_LOW_BONUS.
        // A balance equal to the threshold therefore cannot pay.
        return config.isBonusEnabled() &&
                !orderData.getWithdogovor() &&
                ( bonusInfo != null && bonusInfo.getBonusPayEnabled()) &&
                bonusSum > Settings.TOO_LOW_BONUS;
    }

    public static void bonusClick(Context context) {
        ParamRespConfig config = Session.getInstance().getSettings().getCurrentConfig();
        if (config.isBonusEnabled()) {
            double bonusSum = config.getClientInfo().getBonusSum();

            // Does nothing when bonus is disabled. With a bonus info ref and a balance at or below
            // TOO_LOW_BONUS the invite screen opens; otherwise the dialog shows with no listener.
            if (config.getBonusInfoRef() != null && bonusSum <= Settings.TOO_LOW_BONUS) {
                Intent intent = new Intent(context, frmInviteFriends.class);
                context.startActivity(intent);
            } else
                showDialog(context, null);
        }
    }
}
