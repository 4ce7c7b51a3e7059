/*
 * Connects an frmAutoConfirm fragment to its inflated layout. bind looks up five views by id,
 * casts each into the matching field of the target, and attaches debounced click listeners to the
 * cancel and confirm buttons that forward to onCancelClick and onConfirmClick. Every lookup is
 * required, so a layout lacking any of these ids fails at bind time with the quoted description.
 * unbind clears only the five view fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmAutoConfirm$$ViewBinder<T extends frmAutoConfirm> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvWaiting, "field 'tvWaiting'");
    target.tvWaiting = finder.castView(view, R.id.tvWaiting, "field 'tvWaiting'");
    view = finder.findRequiredView(source, R.id.ivOrder, "field 'ivOrder'");
    target.ivOrder = finder.castView(view, R.id.ivOrder, "field 'ivOrder'");
    view = finder.findRequiredView(source, R.id.ivOrderDump, "field 'ivOrderDump'");
    target.ivOrderDump = finder.castView(view, R.id.ivOrderDump, "field 'ivOrderDump'");
    view = finder.findRequiredView(source, R.id.view_flipper, "field 'flipper'");
    target.flipper = finder.castView(view, R.id.view_flipper, "field 'flipper'");
    view = finder.findRequiredView(source, R.id.svContainer, "field 'svContainer'");
    target.svContainer = finder.castView(view, R.id.svContainer, "field 'svContainer'");
    view = finder.findRequiredView(source, R.id.btnCancelOrder, "method 'onCancelClick'");
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap does
    // not reach the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnConfirmOrder, "method 'onConfirmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvWaiting = null;
    target.ivOrder = null;
    target.ivOrderDump = null;
    target.flipper = null;
    target.svContainer = null;
  }
}
