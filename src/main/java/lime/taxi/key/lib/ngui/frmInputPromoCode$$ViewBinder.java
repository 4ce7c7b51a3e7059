/*
 * Binds the promo-code activity's six views by id into its fields and clears them on unbind. No
 * listeners are attached here. The activity sets those up itself after binding.
 */
package lime.taxi.key.lib.ngui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import lime.taxi.key.lib.R;

// Generated code from Butter Knife. Do not modify!
public class frmInputPromoCode$$ViewBinder<T extends lime.taxi.key.lib.ngui.frmInputPromoCode> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each view is required. A missing id raises an error naming the field.
    view = finder.findRequiredView(source, R.id.edPromoCode, "field 'edPromoCode'");
    target.edPromoCode = finder.castView(view, R.id.edPromoCode, "field 'edPromoCode'");
    view = finder.findRequiredView(source, R.id.layPromoCode, "field 'layPromoCode'");
    target.layPromoCode = finder.castView(view, R.id.layPromoCode, "field 'layPromoCode'");
    view = finder.findRequiredView(source, R.id.btnOK, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btnOK, "field 'btnOK'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
    view = finder.findRequiredView(source, R.id.tvRegisterPromoCodeInfo, "field 'tvRegisterPromoCodeInfo'");
    target.tvRegisterPromoCodeInfo = finder.castView(view, R.id.tvRegisterPromoCodeInfo, "field 'tvRegisterPromoCodeInfo'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
  }

  /**
   * Clearing the references lets the views be released while the activity object lives on.
   */
  @Override public void unbind(T target) {
    target.edPromoCode = null;
    target.layPromoCode = null;
    target.btnOK = null;
    target.btnCancel = null;
    target.tvRegisterPromoCodeInfo = null;
    target.tvTitle = null;
  }
}
