/*
 * Butter Knife binder for FirstRunActivity. The web view is optional and may be bound as null. The
 * OK button is required, and its click calls onOkButtonClicked.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

// Generated code from Butter Knife. Do not modify!
public class FirstRunActivity$$ViewBinder<T extends FirstRunActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the layout has no webView, as with the logo layout, and
    // the field is then null.
    view = finder.findOptionalView(source, R.id.webView, null);
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.btnOK, "method 'onOkButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOkButtonClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
