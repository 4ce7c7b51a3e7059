/*
 * Wires frmRedirect to its inflated layout. bind looks up the drawer, the connection-error badge
 * and the extra-items container and stores them in the target's fields. It then gives each of
 * twelve drawer menu rows a click listener that calls the matching target method. Every lookup
 * goes through findRequiredView, so a missing id makes binding throw with the quoted field or
 * method name in the message. unbind clears only the three view fields, and the click listeners
 * stay on their views.
 */
package lime.taxi.key.lib.ngui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

public class frmRedirect$$ViewBinder<T extends frmRedirect> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single view variable is reused for every lookup; castView checks the found view against
    // the field's declared type and reports the same id and field text on a mismatch.
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.<DrawerLayout>castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.connErrorMsg, "field 'tvConnErrorMsg'");
    // tvConnErrorMsg is declared as a plain View, so it is stored without a cast; the activity
    // only toggles its visibility.
    target.tvConnErrorMsg = view;
    view = finder.findRequiredView(source, R.id.llAddItems, "field 'llAddItems'");
    target.llAddItems = finder.<LinearLayout>castView(view, R.id.llAddItems, "field 'llAddItems'");
    view = finder.findRequiredView(source, R.id.liNewOrder, "method 'menuNewOrderClick'");
    // A debouncing listener ignores clicks that follow too quickly after an accepted one, so a
    // fast double tap on a menu row calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuNewOrderClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liFavorites, "method 'menuFavoritesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuFavoritesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liHistory, "method 'menuTripHistoryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuTripHistoryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liBonusAccount, "method 'menuBonusAccountClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuBonusAccountClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liBonusInviteFriends, "method 'menuBonusInviteFriendClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuBonusInviteFriendClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liBonusRegisterPromocode, "method 'menuBonusRegisterPromocodeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuBonusRegisterPromocodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liCardsInfo, "method 'menuCardsInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuCardsInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liAboutTarrifs, "method 'menuAboutTarrifsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuAboutTarrifsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liAboutProggram, "method 'menuAboutProgramClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuAboutProgramClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liFeedback, "method 'menuFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuFeedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liPreferences, "method 'menuPreferencesClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuPreferencesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.liExit, "method 'menuExitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuExitClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the target's references to views of the old layout; the listeners
    // set in bind are not removed here.
    target.drawerLayout = null;
    target.tvConnErrorMsg = null;
    target.llAddItems = null;
  }
}
