/*
 * Lets the user pick a starting address from three tabbed lists: nearby, history and favorites.
 * Each list is a ListView shown as one page of a ViewPager, with page titles supplied to a
 * TabLayout. onCreateView binds the views, gives each list its own adapter, registers the lists as
 * pages in a fixed order and starts a background task. When that task finishes,
 * onBackgroundTaskComplete refills all three adapters from its results. Tapping an item passes the
 * Address to the hosting activity. Long-pressing a history or favorite item offers edit, which
 * goes through the composing-order data and an edit fragment, or delete, which goes through the
 * session and is followed by a reload.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.GetHistoryAndNearestAddressesTask;

public class frmFromPre extends AbstractBaseFragment {

    /**
     * Package-private so the generated binder can assign these fields. They are filled in
     * onCreateView and set to null on unbind.
     */
    @Bind(R.id.nearestAddressList)
    ListView lvNearestAddresses;
    @Bind(R.id.historyAddressList)
    ListView lvHistoryAddresses;
    @Bind(R.id.favoriteAddressList)
    ListView lvFavoriteAddresses;

    @Bind(R.id.pager)
    ViewPager pager;

    @Bind(R.id.tabs)
    TabLayout tabs;

    /**
     * The adapters are created with the fragment, not with the view. Each adapter owns a list that
     * updateDisplayAddresses rewrites in place.
     */
    private AddressListAdapter nearestAddressListAdapter = new AddressListAdapter();
    private AddressListAdapter historyAddressListAdapter = new AddressListAdapter();
    private AddressListAdapter favoriteAddressListAdapter = new AddressListAdapter();

    /**
     * Assigned in onCreateView, so editAddress must not run before the view has been created.
     */
    private ComposingOrderData composeData;

    public static frmFromPre newInstance() {
        Bundle args = new Bundle();
        frmFromPre fragment = new frmFromPre();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Insertion order decides page order: nearest is page 0, history page 1 and favorites page 2.
     * The keys double as tab titles. When the view is recreated, putting the same keys again
     * replaces the stored views but keeps their positions.
     */
    private LinkedHashMap<String,View> tabslist = new LinkedHashMap<>();
    /**
     * The pages are list views that already sit in the inflated layout. This adapter hands them
     * out by position instead of creating or adding views to the container.
     */
    private PagerAdapter mTabAdapter = new PagerAdapter() {
        @Override
        public Object instantiateItem(View collection, int position) {
            // Converts the map to an array on every call. For example, position 1 yields the
            // history list.
            return tabslist.values().toArray()[position];
        }
        @Override
        public int getCount() {
            return tabslist.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the correct match.
            return view == object;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence)tabslist.keySet().toArray()[position];
        }

        // Nothing is removed because instantiateItem never added anything, so the lists stay in
        // the layout.
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmfrompre, container, false);
        ButterKnife.bind(this, res);

        // editAddress writes the chosen address into this object.
        composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        lvNearestAddresses.setAdapter(nearestAddressListAdapter);
        lvHistoryAddresses.setAdapter(historyAddressListAdapter);
        lvFavoriteAddresses.setAdapter(favoriteAddressListAdapter);

        // Only history and favorites get a long-press menu. Nearby items support only tapping.
        registerForContextMenu(lvHistoryAddresses);
        registerForContextMenu(lvFavoriteAddresses);

        // The pages must be in the map before setAdapter, which reads getCount.
        tabslist.put(getString(R.string.frmfrompre_nearest), lvNearestAddresses);
        tabslist.put(getString(R.string.frmfrompre_history), lvHistoryAddresses);
        tabslist.put(getString(R.string.frmfrompre_favorites), lvFavoriteAddresses);
        pager.setAdapter(mTabAdapter);
        // The tabs are built from getPageTitle, so this must come after the pager has its adapter.
        tabs.setupWithViewPager(pager);
        // Runs on every view creation. The results arrive in onBackgroundTaskComplete.
        reloadHistoryAndNearestsAddresses();
        return res;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.address_from);
    }

    /**
     * The hosting activity must implement frmRedirectCallbacks, or this cast throws
     * ClassCastException.
     */
    private  void chooseAddress(Address address) {
        ((frmRedirectCallbacks)getActivity()).onAddressFromSelected(address);
    }

    /**
     * The address is stored in the composing data before the edit fragment is shown.
     */
    public void editAddress(Address ar)
    {
        composeData.setAddressFromEdit(ar);
        gotoFrmAddressEdit();
    }

    public void deleteAddressFromHistoryAddress(Address ar) {

        getSession().deleteAddressFromHistory(ar);
        // Reloading rebuilds history together with the favorites and nearby lists that are derived
        // from it.
        reloadHistoryAndNearestsAddresses();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Меню показываем только для элементов-адресов
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).targetView instanceof ListItemWidget)
        {
            // Rows that are not ListItemWidget get no menu. The cast above assumes the menu comes
            // from one of the registered ListViews.
            this.getActivity().getMenuInflater().inflate(R.menu.menu_context_pre, menu);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items without adapter menu info fall through to the default handling.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean res = false;
        if (info == null) {
            res = super.onContextItemSelected(item);
        } else {
            // getView tags each row with its Address, so the tag is the item that was
            // long-pressed.
            final Address adr = (Address) info.targetView.getTag();
            if (item.getItemId() == R.id.menu_pre_edit)
            {
                editAddress(adr);
                res = true;
            }
            else if (item.getItemId() == R.id.menu_pre_delete)
            {
                // Deletion happens only after the user confirms. The null listener on the negative
                // button just dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.menu_pre_delete_confirm)
                        .setMessage(R.string.menu_pre_delete_confirm_delete)
                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddressFromHistoryAddress(adr);
                            }
                        })
                        .setNegativeButton(R.string.app_no, null).show();
                // The item counts as handled as soon as the dialog is shown, before the user
                // answers.
                res = true;
            }
            else res = super.onContextItemSelected(item);
        }
        return  res;
    }


    private void reloadHistoryAndNearestsAddresses() {
        // The result is delivered to onBackgroundTaskComplete below.
        runTaskInBackgroundWithDialog(new GetHistoryAndNearestAddressesTask());
    }

    @Override
    protected void onBackgroundTaskComplete(int taskId, Runnable task)
    {
        // Other tasks skip the address update and go only to the base handler.
        if (task instanceof GetHistoryAndNearestAddressesTask) {
            GetHistoryAndNearestAddressesTask adrTask = (GetHistoryAndNearestAddressesTask)task;
            updateDisplayAddresses(adrTask.nearestAddresses, adrTask.lastAddresses);
        }
        super.onBackgroundTaskComplete(taskId, task);
    }


    private void updateDisplayAddresses(List<Address> nearestAddresses, List<Address> lastAddresses)
    {
        //получение и отображение истории заказов

        List<Address> histAddr = historyAddressListAdapter.getAddressList();
        // The list object the adapter reads is cleared and refilled in place. lastAddresses must
        // be non-null here, because addAll throws on null.
        histAddr.clear();
        histAddr.addAll(lastAddresses);

        List<Address> favAddr = favoriteAddressListAdapter.getAddressList();
        favAddr.clear();
        // Favorites are a filtered copy of history, in history order, so a favorite that is
        // missing from history is not shown.
        for (Address r:histAddr) {
            if (r.isFavorited()) favAddr.add(r);
        }

        List<Address> nearAddr = nearestAddressListAdapter.getAddressList();
        nearAddr.clear();
        // A null nearby list simply leaves the nearby tab empty.
        if (nearestAddresses != null) {
            for (Address near : nearestAddresses) {
                Address found = null;
                for (Address last : lastAddresses) { // Проверим, есть ли этот адрес уже в истории
                    // A nearby entry matches a history entry only when both have the same runtime
                    // class and the same base-address idx. For example, a nearby entry of the same
                    // class with idx 42 matches a history entry with idx 42.
                    if (last.getClass() == near.getClass()
                        && last.getBaseAddress().getIdx() == near.getBaseAddress().getIdx())
                    {
                        found = last;
                        break;
                    }
                }
                if (found == null) {
                    nearAddr.add(near);
                } else {
                    // On a match the history object is shown, so a tap passes on the history
                    // instance with its own fields.
                    nearAddr.add(found); // берем именно из хистори
                }
            }
        }
        // Notification waits until all three lists are rebuilt.
        historyAddressListAdapter.notifyDataSetChanged();
        nearestAddressListAdapter.notifyDataSetChanged();
        favoriteAddressListAdapter.notifyDataSetChanged();
        // With no nearby entries, the tab at index 1, which is history given the insertion order
        // above, is selected.
        if (nearAddr.size()==0)
            tabs.getTabAt(1).select();
    }


    @OnClick(R.id.flSearch)
    void gotoManualAddress()
    {
        // getAdrIdents must be non-empty, or substring(0,1) throws
        // StringIndexOutOfBoundsException. Only its first character is passed on.
        String firstIdent = Session.getInstance().getSettings().getAdrIdents().substring(0,1);
        frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(null, frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM, null, firstIdent);
        showNestedFragment(fragment, null, false);
    }


    private void gotoFrmAddressEdit()
    {
        // Passes the same first character of getAdrIdents as gotoManualAddress and has the same
        // non-empty requirement.
        frmAddressEdit fragment = frmAddressEdit.newInstance(frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM,
                getSession().getSettings().getAdrIdents().substring(0,1));
        showNestedFragment(fragment);
    }


    @OnItemClick({R.id.nearestAddressList, R.id.historyAddressList, R.id.favoriteAddressList})
    public void onAddressItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
        // All three lists use AddressListAdapter, whose getItem returns an Address, so the cast
        // holds.
        chooseAddress((Address) parent.getAdapter().getItem(position));
    }


    /**
     * A non-static inner class, because getView needs the fragment's getActivity.
     */
    public class AddressListAdapter extends BaseAdapter {

        /**
         * Exposed uncopied through getAddressList and mutated by the fragment. Callers must call
         * notifyDataSetChanged after changing it.
         */
        private List<Address> addressList = new ArrayList<>();

        public AddressListAdapter() {
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Address getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Address r = getItem(position);
            View v;
            // Passes convertView so a row widget can be reused rather than rebuilt.
            v = ListItemWidget.newInstanceWithChevroneRecycle(
                    getActivity(),
                    r,
                    convertView);
            // onContextItemSelected reads this tag to learn which Address was long-pressed.
            v.setTag(r);
            return v;
        }

        public List<Address> getAddressList()
        {
            return addressList;
        }
    }
}
