/*
 * Binds the map-address fragment's view fields and click handlers to its inflated layout. bind
 * looks up each required view by id in the source, casts it into the matching field of the target,
 * and then attaches debouncing click listeners to four more views that call the fragment's handler
 * methods. unbind only clears the five view fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.mapbox.mapboxsdk.maps.MapView;

import lime.taxi.key.lib.R;

public class frmFromMap$$ViewBinder<T extends frmFromMap> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so
    // every id here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.tvFirstLine, "field 'tvFirstLine'");
    target.tvFirstLine = finder.castView(view, R.id.tvFirstLine, "field 'tvFirstLine'");
    view = finder.findRequiredView(source, R.id.tvSecondLine, "field 'tvSecondLine'");
    target.tvSecondLine = finder.castView(view, R.id.tvSecondLine, "field 'tvSecondLine'");
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.ivCurrent, "field 'ivCurrent'");
    target.ivCurrent = finder.castView(view, R.id.ivCurrent, "field 'ivCurrent'");
    view = finder.findRequiredView(source, R.id.fbCurrentLocation, "method 'onCurrentLocationClick'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first one has
    // been handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCurrentLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnOK, "method 'onOkClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onOkClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fbSearch, "method 'onSearchClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSearchClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llAddress, "method 'onLiAddressClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLiAddressClick();
      }
    });
  }

  /**
   * frmFromMap.onDestroyView reaches this through ButterKnife.unbind. The click listeners set in
   * bind stay on the views, and only the field references are cleared.
   */
  @Override public void unbind(T target) {
    target.mapView = null;
    target.tvFirstLine = null;
    target.tvSecondLine = null;
    target.ivIcon = null;
    target.ivCurrent = null;
  }
}
