/*
 * Binds frmCardSetup's card container and empty-state text through required id lookups, and
 * forwards debounced clicks on the add button to onBtnAddClick. unbind clears only the two fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmCardSetup$$ViewBinder<T extends frmCardSetup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llCards, "field 'llCards'");
    target.llCards = finder.castView(view, R.id.llCards, "field 'llCards'");
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tvEmpty, "field 'tvEmpty'");
    // The add button is not kept in a field; only its click listener refers to the target.
    view = finder.findRequiredView(source, R.id.btnAdd, "method 'onBtnAddClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnAddClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.llCards = null;
    target.tvEmpty = null;
  }
}
