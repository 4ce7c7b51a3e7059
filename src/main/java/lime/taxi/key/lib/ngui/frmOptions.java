/*
 * Lists the cost estimates for the order being composed and lets the user pick one. onCreateView
 * reads the estimates from the check-order response held in the COMPOSINGORDER state and shows a
 * copy of them through ListAdapter. A tap stores the chosen estimate in the composing order data
 * and asks the host activity to return to the main form.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.taxiclient.webAPIv2.EstimCostInfo;

public class frmOptions extends AbstractBaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmoptions, container, false);
		
		final List<EstimCostInfo> costList = getSession().getAppState().COMPOSINGORDER.getComposingOrderData().getRespCheckOrder().getEstimCostList();
		
		ListView lvOptions = (ListView)res.findViewById(R.id.lvOptions);
		
		ListAdapter listAdapter = new ListAdapter(getActivity());     
		// The adapter gets a copy, while the click handler indexes the original costList.
		// Positions still line up because both hold the same items in the same order, and neither
		// list is changed here.
		listAdapter.setList(new ArrayList<>(costList));
		lvOptions.setAdapter(listAdapter);
		lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				chooseOption(costList.get(position));
			}
			
		});
		return res;
	}

	@Override
	public String getTitle() {
		return getString(R.string.frmoptions_title);
	}

	public void chooseOption(EstimCostInfo ei) {
		getSession().getAppState().COMPOSINGORDER.getComposingOrderData().setEstimCostInfo(ei);
		((frmRedirectCallbacks)getActivity()).gotoFrmMain();
	}
	
	public class ListAdapter extends BaseAdapter {
		private List<EstimCostInfo> optionsList;
		private Context context;
		/**
		 * The formatters are fetched once, when the adapter is constructed.
		 */
		private Formatters f = getSession().getSettings().getFormatters();
		
		
	     public ListAdapter(Context context) {
	         this.context = context;
	     }

	     /**
	      * setList must be called before the list view asks for getCount, because optionsList
	      * starts out null.
	      */
	     public void setList(List<EstimCostInfo> list) {
	    	 this.optionsList = list;
	     }

	     @Override
	     public int getCount() {
	         return optionsList.size();
	     }

	     @Override
	     public EstimCostInfo getItem(int position) {
	         return optionsList.get(position);
	     }
	     @Override
	     public long getItemId(int position) {
	         // Every row reports id 0, so the ids cannot tell rows apart.
	         return 0;
	     }

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			EstimCostInfo r = getItem(position);

			ListItemWidget v2;
			// A recycled row is reused only if it is a ListItemWidget. Otherwise a new one is
			// built.
			if (v != null && v instanceof ListItemWidget) {
				v2 = (ListItemWidget)v;
			}
			else {
				v2 = new ListItemWidget(ListAdapter.this.context, null);
			}
			v2.setFirstLine(r.getOptionname());
			// A cost of 0 shows no price. Otherwise getRequiredto chooses the exact or the
			// estimate wording, and the cost is formatted with the currency formatter.
			if (r.getCost() != 0) {
				int i = r.getRequiredto()?R.string.cost_exact:R.string.cost_estimate;
				v2.setFirstLineAdd(getString(i, f.currFmt.format(r.getCost())));
			}
			else {
				v2.setFirstLineAdd(null);
			}
			String bonusAccInfo = "";
			// Bonus text is added on its own line only when it is non-empty. The second line then
			// reads "tariff name", a newline, then the bonus text; with no bonus it is just the
			// tariff name.
			if (r.getBonusInfo() != null && r.getBonusInfo().getBonusAccInfo() != null && !r.getBonusInfo().getBonusAccInfo().equals("")) bonusAccInfo = "\n"+r.getBonusInfo().getBonusAccInfo();
			v2.setSecondLine(String.format("%s%s", r.getTariffname(), bonusAccInfo));
			return v2;
		}
	}
}
