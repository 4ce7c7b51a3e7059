/*
 * Shows a tabbed picker for the destination address slot named by choosedIdent: one tab lists
 * history addresses, the other only the favorited ones among them. Both lists are filled from a
 * single GetHistoryAddressesTask result, and a confirmed delete from the context menu reruns that
 * task. Picking a row, or the without-address row, hands the choice to the hosting activity
 * through frmRedirectCallbacks. Editing and manual search open nested fragments; editing first
 * writes the address into the shared ComposingOrderData.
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.service.asynctask.GetHistoryAddressesTask;

public class frmToPre extends AbstractBaseFragment {


	/**
	 * Both adapters are created with the fragment, so their lists outlive the view and are
	 * refilled in place by updateDisplayAddresses.
	 */
	protected AddressListAdapter historyAddressListAdapter = new AddressListAdapter();
	protected AddressListAdapter favoriteAddressListAdapter = new AddressListAdapter();
	
	@Bind(R.id.tabs) TabLayout tabs;
	@Bind(R.id.liWithoutAddr) View liWithoutAddr;

	/**
	 * Slot key read from the arguments in onCreateView and passed with every selection, edit and
	 * search, so each result lands on the same address slot.
	 */
	String choosedIdent;
	
	private static final String IDENT = "ident";
	
	/**
	 * The ident goes into the arguments Bundle rather than a field, and onCreateView reads it back
	 * with getArguments.
	 */
	public static frmToPre newInstance(String choosedIdent) {
		 
        Bundle args = new Bundle();
        frmToPre fragment = new frmToPre();
        args.putString(IDENT, choosedIdent);
        fragment.setArguments(args);
        return fragment;
    }	
	
	
	private ComposingOrderData composeData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		View res;
		res = inflater.inflate(R.layout.frmtopre, container, false);
		// Binding must run before tabs and liWithoutAddr are used below; until then both fields
		// are null.
		ButterKnife.bind(this, res);
		choosedIdent = getArguments().getString(IDENT);
		composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		
		ListView lvHistoryAddresses = (ListView)res.findViewById(R.id.historyAddressList);
		ListView lvFavoriteAddresses = (ListView)res.findViewById(R.id.favoriteAddressList);
		
		lvHistoryAddresses.setAdapter(historyAddressListAdapter);
		lvFavoriteAddresses.setAdapter(favoriteAddressListAdapter);
		lvHistoryAddresses.setOnItemClickListener(mAddressClickListener);
		lvFavoriteAddresses.setOnItemClickListener(mAddressClickListener);
		
		registerForContextMenu(lvHistoryAddresses);
		registerForContextMenu(lvFavoriteAddresses);
		
		// tabsList is a LinkedHashMap, so insertion order fixes the tab order: position 0 is
		// history, 1 is favorites. Titles are the keys, so a second onCreateView replaces the
		// ListViews instead of adding tabs.
		tabsList.put(getString(R.string.frmtopre_history), lvHistoryAddresses);
		tabsList.put(getString(R.string.frmtopre_favorites), lvFavoriteAddresses);
		
		ViewPager pager  = (ViewPager) res.findViewById(R.id.pager);
		pager.setAdapter(mTabAdapter);
		tabs.setupWithViewPager(pager);
		
		// Loads asynchronously; both lists stay empty until onBackgroundTaskComplete delivers the
		// result.
		reloadHistoryAddresses();
		
		// Compared by reference to the NULL_ADDRESS instance: the row is hidden when the slot
		// already holds it, since withoutAddress would only select NULL_ADDRESS again.
		liWithoutAddr.setVisibility(composeData.getAddressEditByIdent(choosedIdent)==Address.NULL_ADDRESS ? View.GONE : View.VISIBLE);
		
		return res;
		
	}

    @Override
    public String getTitle() {
        return getString(R.string.address_to);
    }

	
	private LinkedHashMap<String, ListView> tabsList = new LinkedHashMap<String, ListView>();
	
	private PagerAdapter mTabAdapter = new PagerAdapter() {



		@Override
        public Object instantiateItem(View collection, int position) {
            // Positions map onto tabsList values in insertion order. The ListView itself is the
            // page object, which is why isViewFromObject compares by identity.
            return tabsList.values().toArray()[position];
        }

        @Override
        public int getCount() {
            return tabsList.size();
        }


		@Override
		public boolean isViewFromObject(View view, Object object) {
            return view == object;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return (CharSequence) tabsList.keySet().toArray()[position];
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}
        
    };	

    
	

	private void reloadHistoryAddresses() {
		runTaskInBackgroundNoDialog(new GetHistoryAddressesTask());
	}
	
	@Override
	protected void onBackgroundTaskComplete(int taskId, Runnable task) {

		// Only history loads are handled here; super still runs for every task.
		if (task instanceof GetHistoryAddressesTask)
		{
			GetHistoryAddressesTask t=(GetHistoryAddressesTask)task;
			updateDisplayAddresses(t.lastAddresses);
		}
		
		super.onBackgroundTaskComplete(taskId, task);
	}


	
	
	

	/**
	 * Replaces the history list with lastAddresses, then rebuilds favorites by filtering it.
	 * Example: three addresses with only the second favorited give a history of three and a
	 * favorites list of one. Favorites hold the same Address objects as history.
	 */
	protected void updateDisplayAddresses(List<Address> lastAddresses) {
		{
			List<Address> histAddr = historyAddressListAdapter.getAddressList();
			histAddr.clear();
			histAddr.addAll(lastAddresses);
			List<Address> favAddr = favoriteAddressListAdapter.getAddressList();
			favAddr.clear();
			for(Address address : histAddr) {
				if (address.isFavorited())
					favAddr.add(address);
			}
		}
		
		historyAddressListAdapter.notifyDataSetChanged();
		favoriteAddressListAdapter.notifyDataSetChanged();
	}
	
	
	private AdapterView.OnItemClickListener mAddressClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Asks the adapter of whichever list was clicked, so one listener serves both tabs.
			chooseAddress((Address)parent.getAdapter().getItem(position));
		}
	};

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The menu is inflated only for rows drawn as ListItemWidget; other rows get no entries
		// from this fragment.
		if (((AdapterView.AdapterContextMenuInfo) menuInfo).targetView instanceof ListItemWidget) {
			this.getActivity().getMenuInflater().inflate(R.menu.menu_context_pre, menu);
		}		
	}	
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		if (info==null) return super.onContextItemSelected(item);
		// The row view's tag is taken as its Address.
		final Address adr = (Address) info.targetView.getTag();
		if (item.getItemId() == R.id.menu_pre_edit) {
            chooseAndEditAddress(adr);
			return true;
		} else if (item.getItemId() == R.id.menu_pre_delete) {
            // Deletion waits for confirmation. The negative button has no listener, so it only
            // closes the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(R.string.menu_pre_delete_confirm)
                    .setMessage(R.string.menu_pre_delete_confirm_delete)
                    .setPositiveButton(R.string.app_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteAddressFromHistoryAddress(adr);
                                }

                            }
                    )
                    .setNegativeButton(R.string.app_no, null);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
            return true;
		} else {
			return super.onContextItemSelected(item);
		}		
	}
	
	/**
	 * Deletes through the session, then reruns the history task so both tabs are rebuilt from
	 * fresh data.
	 */
	public void deleteAddressFromHistoryAddress(Address ar) {
		getSession().deleteAddressFromHistory(ar);
		reloadHistoryAddresses();
	}
	
	/**
	 * Only Address items reach the activity; any other IAddressListItem is ignored. The host
	 * activity must implement frmRedirectCallbacks, or the cast throws ClassCastException.
	 */
	public void chooseAddress(IAddressListItem ar) {
		if (ar instanceof Address) {
			((frmRedirectCallbacks)getActivity()).onAddressToSelected((Address)ar, choosedIdent);
		}
	}

	public void chooseAndEditAddress(Address ar) {
        frmAddressEdit fragment = frmAddressEdit.newInstance(frmSuggestUlicaOrPlace.SEARCH_TYPE_TO, choosedIdent);
		// The address is written into composeData under choosedIdent before the edit fragment is
		// shown.
		composeData.setAddressEditByIdent(ar, choosedIdent);
		showNestedFragment(fragment);
	}	
	
	public class AddressListAdapter extends BaseAdapter {

		private List<Address> addressList = new ArrayList<Address>();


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
			// Ids are positions, so they shift whenever the list is refilled.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Address address = getItem(position);
			// convertView is passed on so ListItemWidget can reuse a recycled row.
			return ListItemWidget.newInstanceWithChevroneRecycle(getActivity(), address, convertView);
		}

		/**
		 * Returns the live backing list. Callers that change it must then call
		 * notifyDataSetChanged, as updateDisplayAddresses does.
		 */
		public List<Address> getAddressList() {
			return addressList;
		}

		

	}	
	

	@OnClick(R.id.liWithoutAddr) void withoutAddress() {
	    ((frmRedirectCallbacks)getActivity()).onAddressToSelected(Address.NULL_ADDRESS, choosedIdent);
	}	
	
	@OnClick(R.id.flSearch) void gotoManualAddress() {

		// Opens manual search for a destination (SEARCH_TYPE_TO) aimed at the same slot.
		frmSuggestUlicaOrPlace fragment = frmSuggestUlicaOrPlace.newInstance(null, frmSuggestUlicaOrPlace.SEARCH_TYPE_TO, null, choosedIdent);
		showNestedFragment(fragment, null, false);
	}	
	
	
}
