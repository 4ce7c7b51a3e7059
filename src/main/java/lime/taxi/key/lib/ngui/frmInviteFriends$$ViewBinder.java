/*
 * Binds the invite form's five views from its layout into the activity's fields, and releases them
 * again. bind looks up each required view by its id and casts it to the type of the matching
 * field. unbind sets the same five fields to null.
 */
package lime.taxi.key.lib.ngui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import lime.taxi.key.lib.R;

public class frmInviteFriends$$ViewBinder<T extends lime.taxi.key.lib.ngui.frmInviteFriends> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is missing from the layout, and the quoted field name is
   * used in that error message. Each view is found first and then cast, so a layout with the wrong
   * widget type fails at the cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvInfoInvite, "field 'tvInfoInvite'");
    target.tvInfoInvite = finder.castView(view, R.id.tvInfoInvite, "field 'tvInfoInvite'");
    view = finder.findRequiredView(source, R.id.tvPromoCode, "field 'tvPromoCode'");
    target.tvPromoCode = finder.castView(view, R.id.tvPromoCode, "field 'tvPromoCode'");
    view = finder.findRequiredView(source, R.id.llInviteButtons, "field 'llInviteButtons'");
    target.llInviteButtons = finder.castView(view, R.id.llInviteButtons, "field 'llInviteButtons'");
    view = finder.findRequiredView(source, R.id.llInviteTitle, "field 'llInviteTitle'");
    target.llInviteTitle = finder.castView(view, R.id.llInviteTitle, "field 'llInviteTitle'");
    view = finder.findRequiredView(source, R.id.btnCancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btnCancel, "field 'btnCancel'");
  }

  /**
   * Clears exactly the fields that bind sets, so the activity stops holding views from a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.tvInfoInvite = null;
    target.tvPromoCode = null;
    target.llInviteButtons = null;
    target.llInviteTitle = null;
    target.btnCancel = null;
  }
}
