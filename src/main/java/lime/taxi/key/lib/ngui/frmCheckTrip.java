/*
 * Shows the finished trip's summary and lets the rider rate the driver with stars and an optional
 * comment. The OK button reads the stars and sends any non-zero rating with the current order's
 * reference id. It then starts a new order in the app state, whether or not a rating was given. A
 * rating listener shows a blacklist warning for low scores.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ToastUtils;

/**
 * Проверить правильность поездки, оценить
 */
public class frmCheckTrip extends frmCheckTripBase {

    LinearLayout llRating;
    LinearLayout llRatingAndDone;
    RatingBar rbVoditel;
    EditText edCommentTrip;
    Button btnOK;
    View tvBlackListWarn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews inflates the shared layout and fills in distance, time and cost, so the rating
        // views below are looked up in that same view tree.
        View res = initViews(inflater, container);
        llRating = (LinearLayout) res.findViewById(R.id.llRating);
        llRatingAndDone = (LinearLayout) res.findViewById(R.id.llRatingAndDone);
        rbVoditel = (RatingBar) res.findViewById(R.id.rbVoditel);
        edCommentTrip = (EditText) res.findViewById(R.id.edCommentTrip);
        btnOK = (Button) res.findViewById(R.id.btnOK);

        tvBlackListWarn = res.findViewById(R.id.tvBlackListWarn);

        //noinspection Convert2Lambda
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateVoditel(edCommentTrip.getText().toString());
            }
        });

        rbVoditel.setOnRatingBarChangeListener(ratingChangedListener);

        llRatingAndDone.setVisibility(View.VISIBLE);

        return res;

    }

    // Предупреждение о чёрном списке показывается при оценке 1 или 2
    private final RatingBar.OnRatingBarChangeListener ratingChangedListener =
            new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The margins around 1 and 2 absorb float error: 1.0, 1.5 and 2.0 show the
                    // warning, while 0 and 2.5 hide it.
                    if (rating > 0.99 && rating < 2.01) {
                        tvBlackListWarn.setVisibility(View.VISIBLE);
                    } else {
                        tvBlackListWarn.setVisibility(View.GONE);
                    }
                }
            };

    @Override
    protected void onDisplayDataChanged() {
    }


    @Override
    public String getTitle() {
        return getString(R.string.frmchecktrip_title);
    }

    private void rateVoditel(String commentTrip) {

        // Casting truncates, so 3.5 stars is sent as 3, and 0.5 becomes 0, which skips sending.
        int rating = (int) rbVoditel.getRating();

        final String refid = getSession().getAppState().getDisplayDataIfCorrectState().getRefId();
        if (rating > 0) {
            getSession().rateOrderAsync(rating, refid, commentTrip);
            // The toast follows the async call at once, before any reply arrives.
            ToastUtils.showInfo(getActivity(), R.string.rate_success);
            llRating.setVisibility(View.GONE);
        }

        // Runs even when no stars were set, so OK without a rating still moves on.
        getSession().getAppState().newOrder();
    }
}
