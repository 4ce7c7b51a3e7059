/*
 * Binds the confirm fragment's image, distance and scroll views from its layout by id, and routes
 * taps on the confirm button to onConfirmClick. findRequiredView fails when an id is missing from
 * the layout.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmSearchingForAutoChooseConfirm$$ViewBinder<T extends lime.taxi.key.lib.ngui.frmSearchingForAutoChooseConfirm> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivOrder, "field 'ivOrder'");
    target.ivOrder = finder.castView(view, R.id.ivOrder, "field 'ivOrder'");
    view = finder.findRequiredView(source, R.id.tvDistance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tvDistance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.svContainer, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.svContainer, "field 'svContainer'");
    view = finder.findRequiredView(source, R.id.btnConfirmOrder, "method 'onConfirmClick'");
    // The debouncing listener drops rapid repeat taps, so one tap gives one confirm call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConfirmClick(p0);
      }
    });
  }

  /**
   * Only the three view fields are released; the click listener on the confirm button is not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.ivOrder = null;
    target.tvDistance = null;
    target.svContainer = null;
  }
}
