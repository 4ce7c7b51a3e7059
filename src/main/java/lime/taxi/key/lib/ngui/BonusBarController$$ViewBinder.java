/*
 * Butter Knife binder for BonusBarController. bind looks up the bonus bar's four views in the
 * inflated layout, stores them in the controller's fields and wires a click on the bonus row to
 * onBonusClick. unbind clears the same four fields.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

// Generated code from Butter Knife. Do not modify!
public class BonusBarController$$ViewBinder<T extends BonusBarController> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so the bonusbar layout must contain all four
    // ids.
    view = finder.findRequiredView(source, R.id.ivBonusIcon, "field 'ivBonusIcon'");
    target.ivBonusIcon = finder.castView(view, R.id.ivBonusIcon, "field 'ivBonusIcon'");
    view = finder.findRequiredView(source, R.id.llBonus, "field 'llBonus' and method 'onBonusClick'");
    target.llBonus = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one tap yields one onBonusClick
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBonusClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = view;
    view = finder.findRequiredView(source, R.id.tvBonus, "field 'tvBonus'");
    target.tvBonus = finder.castView(view, R.id.tvBonus, "field 'tvBonus'");
  }

  @Override public void unbind(T target) {
    target.ivBonusIcon = null;
    target.llBonus = null;
    target.bar = null;
    target.tvBonus = null;
  }
}
