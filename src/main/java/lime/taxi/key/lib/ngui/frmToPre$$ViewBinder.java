/*
 * Connects frmToPre to its layout. bind looks up the tabs and liWithoutAddr views and stores them
 * in the fragment's fields. It also wires debounced clicks on liWithoutAddr and flSearch to
 * withoutAddress and gotoManualAddress. unbind clears the two fields.
 */
package lime.taxi.key.lib.ngui;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmToPre$$ViewBinder<T extends frmToPre> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every id bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.liWithoutAddr, "field 'liWithoutAddr' and method 'withoutAddress'");
    target.liWithoutAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.withoutAddress();
      }
    });
    view = finder.findRequiredView(source, R.id.flSearch, "method 'gotoManualAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoManualAddress();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabs = null;
    target.liWithoutAddr = null;
  }
}
