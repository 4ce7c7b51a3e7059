/*
 * Connects the pin-code screen's views to the fields of a frmRegisterPinCode, and wires its recall
 * and resend buttons to the target's click methods. bind looks up each required view by id in
 * source, casts it to the field's type and stores it on the target. unbind sets the same eight
 * fields back to null.
 */
package lime.taxi.key.lib.ngui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmRegisterPinCode$$ViewBinder<T extends frmRegisterPinCode> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so the layout must contain every id here; the description string
   * names the field or method whose view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edPinCode, "field 'edPinCode'");
    target.edPinCode = finder.castView(view, R.id.edPinCode, "field 'edPinCode'");
    view = finder.findRequiredView(source, R.id.layPinCode, "field 'layPinCode'");
    target.layPinCode = finder.castView(view, R.id.layPinCode, "field 'layPinCode'");
    view = finder.findRequiredView(source, R.id.tvInfo1, "field 'tvInfo1'");
    target.tvInfo1 = finder.castView(view, R.id.tvInfo1, "field 'tvInfo1'");
    view = finder.findRequiredView(source, R.id.card_view2, "field 'resendCard'");
    // resendCard is declared as a plain View, so no cast is needed.
    target.resendCard = view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.btnOK, "field 'btnOK'");
    target.btnOK = finder.castView(view, R.id.btnOK, "field 'btnOK'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.btnRecall, "field 'btnRecall' and method 'onBtnRecallClick'");
    target.btnRecall = finder.castView(view, R.id.btnRecall, "field 'btnRecall'");
    // The ButterKnife debouncing listener drops rapid repeat clicks, so a double tap reaches
    // onBtnRecallClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnRecallClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnResend, "field 'btnResend' and method 'onBtnResendClick'");
    target.btnResend = finder.castView(view, R.id.btnResend, "field 'btnResend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBtnResendClick();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.edPinCode = null;
    target.layPinCode = null;
    target.tvInfo1 = null;
    target.resendCard = null;
    target.tvTime = null;
    target.btnOK = null;
    target.btnRecall = null;
    target.btnResend = null;
  }
}
