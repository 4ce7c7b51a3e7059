/*
 * Static helpers that turn an AutoInfo into display text and fill a car card view. They build
 * comma-joined model, colour, year, plate and driver strings, and inflate a plate layout chosen by
 * the config_country resource. They also set a tinted rating bar and a pluralised count of
 * ratings.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.RatingBar;
import android.widget.TextView;

import lime.taxi.key.lib.R;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;

public class AutoDisplayUtils {

    /**
     * Joins the model, then the colour if it is non-empty, then the year if it is non-zero; model
     * "M" with colour "red" gives "M, red" followed by the year text.
     */
    private static String formatAutoConfirmInfo(AutoInfo autoInfo) {

        StringBuffer sb = new StringBuffer();

        sb.append(autoInfo.getAuto_model());

        if (!TextUtils.isEmpty(autoInfo.getAuto_color())) {
            sb.append(", ");
            sb.append(autoInfo.getAuto_color());
        }

        addYear(sb, autoInfo.getYear());

        return sb.toString();
    }

    /**
     * Extends the same text with the plate number and the driver name, each preceded by ", " and
     * left out when empty.
     */
    public static String formatAutoArrivingInfo(AutoInfo autoInfo) {

        StringBuffer sb = new StringBuffer();

        sb.append(autoInfo.getAuto_model());

        if (!TextUtils.isEmpty(autoInfo.getAuto_color())) {
            sb.append(", ");
            sb.append(autoInfo.getAuto_color());
        }

        addYear(sb, autoInfo.getYear());

        if (!TextUtils.isEmpty(autoInfo.getAuto_number())) {
            sb.append(", ");
            sb.append(autoInfo.getAuto_number());
        }

        if (!TextUtils.isEmpty(autoInfo.getVoditelname())) {
            sb.append(", ");
            sb.append(autoInfo.getVoditelname());
        }

        return sb.toString();
    }

    private static void addYear(StringBuffer sb, int year) {

        Context ctx = ClientApplication.getInstance();

        // A year of 0 adds nothing; any other year is inserted through the autoinfo_year format
        // string, and no separator is added here.
        if (year != 0) {
            sb.append(String.format(ctx.getString(R.string.autoinfo_year), year));
        }
    }

    /**
     * Unlike the other formatters, this appends ", " and the colour even when the colour is empty,
     * giving "M, " plus the year.
     */
    public static String formatAutoChooseInfo(AutoInfo autoInfo) {

        StringBuffer sb = new StringBuffer();

        sb.append(autoInfo.getAuto_model());
        sb.append(", ");
        sb.append(autoInfo.getAuto_color());
        addYear(sb, autoInfo.getYear());
        return sb.toString();
    }


    /**
     * Needs the stub_autonum ViewStub to still be in the container, because a ViewStub inflates
     * only once and then leaves the view hierarchy.
     */
    public static void updateDisplayInfo(AutoInfo auto, View container) {

        TextView tvAutoInfo = (TextView) container.findViewById(R.id.tvAutoInfo);
        TextView tvDriverInfo = (TextView) container.findViewById(R.id.tvDriverInfo);
        ViewStub stub_autonum = (ViewStub) container.findViewById(R.id.stub_autonum);
        Resources res = container.getResources();

        // When config_country is 1, an 8-character number is split into its first 6 characters as
        // the number and its last 2 as the region, shown with the layout that has a region field;
        // any other length keeps the whole number and uses the no-region layout.
        if (res.getInteger(R.integer.config_country) == 1) {


            String num = auto.getAuto_number();
            String reg = "";
            try {
                if (num.length() == 8) {
                    reg = num.substring(6);
                    num = num.substring(0, 6);
                }
            } catch (Exception ex) {
            }

            if (!TextUtils.isEmpty(reg)) {
                stub_autonum.setLayoutResource(R.layout.autonum_rus);
            } else {
                stub_autonum.setLayoutResource(R.layout.autonum_rus_noreg);
            }

            View inflatedAutoNum = stub_autonum.inflate();

            TextView tvNumber = (TextView) inflatedAutoNum.findViewById(R.id.tvNumber);
            TextView tvRegion = (TextView) inflatedAutoNum.findViewById(R.id.tvRegion);

            tvNumber.setText(num);
            // The null check lets the no-region layout leave out tvRegion.
            if (tvRegion != null) tvRegion.setText(reg);
        } else {
            stub_autonum.setLayoutResource(R.layout.autonum_simple);
            View inflatedAutoNum = stub_autonum.inflate();
            TextView tvNumber = (TextView) inflatedAutoNum.findViewById(R.id.tvNumber);
            tvNumber.setText(auto.getAuto_number());
        }


        tvAutoInfo.setText(formatAutoConfirmInfo(auto));
        if (!TextUtils.isEmpty(auto.getVoditelname())) {
            tvDriverInfo.setVisibility(View.VISIBLE);
            tvDriverInfo.setText(res.getString(R.string.autoconfirm_driver_tmpl, auto.getVoditelname()));
        } else {
            tvDriverInfo.setVisibility(View.GONE);
        }

        updateRatingInfo(container, auto);
    }


    public static void updateRatingInfo(View container, AutoInfo auto) {

        Resources res = ClientApplication.getInstance().getResources();

        RatingBar ratingBar = (RatingBar) container.findViewById(R.id.ratingBar);
        TextView tvRatingCnt = (TextView) container.findViewById(R.id.tvRatingCnt);

        // Requires a LayerDrawable with at least three layers, and only the layer at index 2 gets
        // the accent tint.
        LayerDrawable layers = (LayerDrawable) ratingBar.getProgressDrawable();
        Drawable lastDrawable = layers.getDrawable(2);
        lastDrawable.setColorFilter(res.getColor(R.color.theme_accent), PorterDuff.Mode.SRC_ATOP);

        boolean hasRating = auto.getRating() > 0;

        // A rating of 0 or below shows five stars instead of an empty bar; a rating of 3.7 shows
        // 3.7.
        if (hasRating) {
            ratingBar.setRating((float) auto.getRating());
        } else {
            ratingBar.setRating(5);
        }

        // ratingcnt both picks the plural form and fills the format argument, so counts of 1 and 5
        // can use different wording.
        String cnt = res.getQuantityString(R.plurals.autoinfo_rating_cnt, auto.getRatingcnt(), auto.getRatingcnt());

        tvRatingCnt.setText(cnt);
    }
}
