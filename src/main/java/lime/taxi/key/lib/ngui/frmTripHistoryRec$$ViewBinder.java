/*
 * Binds the trip history screen's seven view fields from a layout and clears them again. bind
 * looks up each view by id and casts it to the field's type, using the quoted field name in the
 * error when a view is missing. unbind sets each of the same fields back to null so the target no
 * longer holds the views.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mapbox.mapboxsdk.maps.MapView;

import lime.taxi.key.lib.R;

public class frmTripHistoryRec$$ViewBinder<T extends frmTripHistoryRec> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is a required one, so a layout that lacks any of these ids makes binding fail
   * with an exception rather than leave a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.liTime, "field 'liTime'");
    target.liTime = finder.castView(view, R.id.liTime, "field 'liTime'");
    view = finder.findRequiredView(source, R.id.llCost, "field 'llCost'");
    target.llCost = finder.castView(view, R.id.llCost, "field 'llCost'");
    view = finder.findRequiredView(source, R.id.tvCostVal, "field 'tvCostVal'");
    target.tvCostVal = finder.castView(view, R.id.tvCostVal, "field 'tvCostVal'");
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tvBonusPay, "field 'tvBonusPay'");
    target.tvBonusPay = finder.castView(view, R.id.tvBonusPay, "field 'tvBonusPay'");
    view = finder.findRequiredView(source, R.id.tvBonusAcc, "field 'tvBonusAcc'");
    target.tvBonusAcc = finder.castView(view, R.id.tvBonusAcc, "field 'tvBonusAcc'");
    view = finder.findRequiredView(source, R.id.llAddreses, "field 'llAddreses'");
    target.llAddreses = finder.castView(view, R.id.llAddreses, "field 'llAddreses'");
  }

  /**
   * Clears exactly the fields that bind set.
   */
  @Override public void unbind(T target) {
    target.liTime = null;
    target.llCost = null;
    target.tvCostVal = null;
    target.mapView = null;
    target.tvBonusPay = null;
    target.tvBonusAcc = null;
    target.llAddreses = null;
  }
}
