/*
 * Lists past trips and lets the user open one or delete several. GetTripHistoryTask fills the
 * adapter when the view is created, and a tap outside selection mode opens frmTripHistoryRec for
 * the trip's refId. A long press starts a contextual action mode that switches the list to
 * multiple choice. Its delete action drops the checked trips from the adapter at once and runs
 * DeleteTripHistory, whose result again goes through updateDisplayTripList. mActionMode marks
 * whether selection mode is active and is reset when the mode ends.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.HistoryTripHeader;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.service.asynctask.DeleteTripHistory;
import lime.taxi.key.lib.service.asynctask.GetTripHistoryTask;

public class frmTripHistory extends AbstractBaseFragment {

	protected TextView tvEmpty;
	protected ListView listTrip;

	protected TripListAdapter listAdapter = new TripListAdapter();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmtriphistory, container, false);
		listTrip = (ListView)res.findViewById(R.id.listTrip);
		tvEmpty = (TextView)res.findViewById(R.id.tvEmpty);
		listTrip.setAdapter(listAdapter);
		listTrip.setOnItemClickListener(mTripClickListener);
        listTrip.setOnItemLongClickListener(mTripLongClickListener);
		runTaskInBackgroundNoDialog(new GetTripHistoryTask());
		return res;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a selection still open when the view goes away. finish runs onDestroyActionMode,
        // which resets the list and clears mActionMode.
        if(mActionMode != null){
            mActionMode.finish();
        }
    }

    @Override
	protected void onBackgroundTaskComplete(int taskId, Runnable task) {
		if (task instanceof GetTripHistoryTask)
		{
			GetTripHistoryTask t=(GetTripHistoryTask)task;
			updateDisplayTripList(t.result);
		}
        // Delete results are shown the same way as a fresh load, so the list ends up as the task's
        // result, not only the local removal.
        if (task instanceof DeleteTripHistory)
        {
            DeleteTripHistory t=(DeleteTripHistory)task;
            updateDisplayTripList(t.result);
        }
		super.onBackgroundTaskComplete(taskId, task);
	}

	protected void updateDisplayTripList(List<HistoryTripHeader> tripList) {
		// An empty result only swaps visibility to tvEmpty; the adapter is left holding its
		// previous data.
		if (tripList.size() > 0) {
			listTrip.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			listAdapter.setData(tripList);
		} else {
			listTrip.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.VISIBLE);
		}
	}	

    @Override
    public String getTitle() {
        return getString(R.string.frmtriphistory_title);
    }

	public class TripListAdapter extends BaseAdapter {

		private List<HistoryTripHeader> tripList = new ArrayList<HistoryTripHeader>();


		@Override
		public int getCount() {
			return tripList.size();
		}

		@Override
		public HistoryTripHeader getItem(int position) {
			return tripList.get(position);
		}

        public void removeAll(List<HistoryTripHeader> items) {
            tripList.removeAll(items);
            notifyDataSetChanged();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
		public long getItemId(int position) {
			long res;
			try {
				// UUID-formatted refIds are hashed through UUID. A refId that UUID.fromString
				// rejects throws IllegalArgumentException and falls back to the string's own
				// hashCode.
				res=	UUID.fromString(getItem(position).getRefId()).hashCode();
			} catch (Throwable T) {
				res=getItem(position).getRefId().hashCode();
			}
			return res;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HistoryTripHeader header = getItem(position);
			View v;
			// Reuses convertView when given. Every child view is set on each call, so nothing from
			// a recycled row carries over.
			if (convertView == null) {
				v=getActivity().getLayoutInflater().
					inflate(R.layout.triprec, null);
			} else v=convertView;
			TextView tvTime = (TextView)v.findViewById(R.id.tvTime);
			tvTime.setText(fmt.shortDate.format(header.getEndtime()));
			TextView tvFrom1 = (TextView)v.findViewById(R.id.tvFrom1);
			TextView tvFrom2 = (TextView)v.findViewById(R.id.tvFrom2);
			Address from = Address.NULL_ADDRESS;
			// Origin is the first address, and the destination is the last one only when there are
			// at least two. A one-address trip keeps NULL_ADDRESS and hides the destination texts,
			// line1 and circle2.
			if (header.getAddressList().getAddressList().size()>0) from = header.getAddressList().getAddressList().get(0);
			
			Address to = Address.NULL_ADDRESS;
			if (header.getAddressList().getAddressList().size()>1) {
				to = header.getAddressList().getAddressList().get(header.getAddressList().getAddressList().size()-1);
			}
			
			tvFrom1.setText(from.getFirstLine());
			tvFrom2.setText(from.getSecondLine());
			
			TextView tvTo1 = (TextView)v.findViewById(R.id.tvTo1);
			TextView tvTo2 = (TextView)v.findViewById(R.id.tvTo2);

			ImageView line1 = (ImageView)v.findViewById(R.id.line1);
			ImageView circle2 = (ImageView)v.findViewById(R.id.circle2);			
			
			if (to==Address.NULL_ADDRESS) {
				tvTo1.setVisibility(View.GONE);
				tvTo2.setVisibility(View.GONE);

				line1.setVisibility(View.GONE);
				circle2.setVisibility(View.GONE);
			} else {
				tvTo1.setVisibility(View.VISIBLE);
				tvTo2.setVisibility(View.VISIBLE);
				tvTo1.setText(to.getFirstLine());
				tvTo2.setText(to.getSecondLine());
				line1.setVisibility(View.VISIBLE);
				circle2.setVisibility(View.VISIBLE);				
			}


			
			TextView tvgap = (TextView)v.findViewById(R.id.tvgap);
			// Shown only when there are intermediate stops. Example: four addresses show index 0
			// as origin and index 3 as destination, and make tvgap visible.
			tvgap.setVisibility(header.getAddressList().getAddressList().size()>2 ? View.VISIBLE : View.GONE);
			
			return v;
		}

		/**
		 * Copies the entries into the adapter's own list, so later changes to newTripList do not
		 * alter what is displayed.
		 */
		public void setData(List<HistoryTripHeader> newTripList) {
			tripList.clear();
			tripList.addAll(newTripList);
			notifyDataSetChanged();
		}

		
		

	}	

    private AdapterView.OnItemLongClickListener mTripLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            boolean res;
            // Returns false while a selection is already active, so a second long press starts
            // nothing.
            if (mActionMode != null) {
                res = false;
            } else {
                // Start the contextual action bar for multiple selection
                mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
                // Multiple choice is turned on only now, so taps outside selection mode are not
                // tracked as checks.
                listTrip.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listTrip.setItemChecked(position, true);
                res = true;
            }
            return res;
        }
    };

	
	private AdapterView.OnItemClickListener mTripClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no action mode a tap opens the trip. During selection it re-applies the checked
            // state the list already gave the row.
            if(mActionMode == null)
                chooseTrip(listAdapter.getItem(position));
            else {
                listTrip.setItemChecked(position, listTrip.isItemChecked(position));
            }
		}
	};	

	public void chooseTrip(HistoryTripHeader oi) {
		frmTripHistoryRec fragment = frmTripHistoryRec.newInstance(oi.getRefId());
		showNestedFragment(fragment);
	}

    private ActionMode mActionMode = null;
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_triphistory_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean res;
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    ArrayList<HistoryTripHeader> delList =  new ArrayList<HistoryTripHeader>();
                    ArrayList<String> delListRefIds =  new ArrayList<String>();
                    // Keys are positions in the current adapter list. Entries can be false for
                    // rows that were unchecked again, so only true values count.
                    SparseBooleanArray checkedItems = listTrip.getCheckedItemPositions();
                    if (checkedItems != null) {
                        for (int index=0; index<checkedItems.size(); index++) {
                            if (checkedItems.valueAt(index)) {
                                int pos = checkedItems.keyAt(index);
                                HistoryTripHeader item1 = listAdapter.getItem(pos);
                                delList.add(item1);
                                delListRefIds.add(item1.getRefId());
                            }
                        }
                    }
                    // Items are collected before removal because removeAll shifts positions. The
                    // display updates at once, and the task deletes by refId.
                    listAdapter.removeAll(delList);
                    runTaskInBackgroundNoDialog(new DeleteTripHistory(delListRefIds));
                    // finish ends the mode and runs onDestroyActionMode.
                    mode.finish();
                    res = true;
                    break;
                default:
                    res = false;
                    break;
            }
            return res;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            listTrip.clearChoices();
            listTrip.setChoiceMode(ListView.CHOICE_MODE_NONE);
            // Setting the adapter again after clearChoices rebuilds the rows so none still shows
            // as checked. Clearing mActionMode lets the next long press start a new selection.
            listTrip.setAdapter(listAdapter);
            mActionMode = null;
        }
    };
}
