/*
 * Binds frmDistrict's radio group field and routes OK clicks through a debouncing listener to
 * onOkButtonClick; unbind clears the field again.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmDistrict$$ViewBinder<T extends frmDistrict> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names the field or method in the error raised if the view is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.rgDistrict, "field 'rgDistrict'");
    target.rgDistrict = finder.castView(view, R.id.rgDistrict, "field 'rgDistrict'");
    view = finder.findRequiredView(source, R.id.btnOK, "method 'onOkButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkButtonClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.rgDistrict = null;
  }
}
