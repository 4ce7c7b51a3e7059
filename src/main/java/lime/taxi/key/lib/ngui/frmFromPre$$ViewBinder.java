/*
 * Connects the frmFromPre fragment to its inflated layout. Each required view is looked up by id,
 * cast to its field type and stored in the target, and listeners are attached that call back into
 * the target. All three address lists send item clicks to the same onAddressItemClick handler. A
 * click on the search frame reaches gotoManualAddress through a debouncing listener. bind has to
 * run before the target uses these fields, and unbind clears the stored references afterwards.
 */
package lime.taxi.key.lib.ngui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import lime.taxi.key.lib.R;

// Generated code from Butter Knife. Do not modify!
public class frmFromPre$$ViewBinder<T extends lime.taxi.key.lib.ngui.frmFromPre> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is absent from the layout. The description
    // string names the field and method for that error message.
    view = finder.findRequiredView(source, R.id.nearestAddressList, "field 'lvNearestAddresses' and method 'onAddressItemClick'");
    target.lvNearestAddresses = finder.castView(view, R.id.nearestAddressList, "field 'lvNearestAddresses'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // All four arguments are passed through unchanged. The handler reads the clicked Address
          // from p0's adapter at position p2.
          target.onAddressItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.historyAddressList, "field 'lvHistoryAddresses' and method 'onAddressItemClick'");
    target.lvHistoryAddresses = finder.castView(view, R.id.historyAddressList, "field 'lvHistoryAddresses'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onAddressItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.favoriteAddressList, "field 'lvFavoriteAddresses' and method 'onAddressItemClick'");
    target.lvFavoriteAddresses = finder.castView(view, R.id.favoriteAddressList, "field 'lvFavoriteAddresses'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onAddressItemClick(p0, p1, p2, p3);
        }
      });
    // The pager and the tabs are only stored. The fragment configures them itself after binding.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    // flSearch is looked up only to receive a click handler. It has no field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.flSearch, "method 'gotoManualAddress'");
    // Butter Knife's debouncing listener ignores a click that arrives right after another one.
    // Quick double taps therefore open the search only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.gotoManualAddress();
        }
      });
  }

  /**
   * Only the field references are cleared. The listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.lvNearestAddresses = null;
    target.lvHistoryAddresses = null;
    target.lvFavoriteAddresses = null;
    target.pager = null;
    target.tabs = null;
  }
}
