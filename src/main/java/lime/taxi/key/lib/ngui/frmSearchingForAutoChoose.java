/*
 * Lists nearby autos for the order being composed and lets the user pick one, take any auto, or
 * switch to the alternative option. While the fragment is resumed it polls the nearby autos about
 * every 5 seconds, and each result re-renders either the list or the empty-state panel. The first
 * list row is an auto-search entry, and tapping it or the search button creates the order with no
 * target auto. Tapping an auto row opens the confirm fragment in a nested back stack. Row images
 * come from the session's mini image cache, or are fetched by a background task that redraws the
 * row when it still shows that auto.
 */
package lime.taxi.key.lib.ngui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.CreateOrderTask;
import lime.taxi.key.lib.service.asynctask.GetAutoImageTask;
import lime.taxi.key.lib.service.asynctask.GetNearestAutosTask;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class frmSearchingForAutoChoose extends AbstractBaseFragment {

	private RecyclerView lvNearestAutos;
	
	/**
	 * Created with the fragment instance rather than in onCreateView, so it and its list outlive a
	 * recreated view.
	 */
	protected NearestAutosListAdapter listAdapter = new NearestAutosListAdapter();
	/**
	 * Handler() binds to the looper of the creating thread; it only carries the delayed next poll,
	 * and its queue is cleared in onPause and before each reschedule.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Composing order taken from the session; onAutoSearch and onPriority change it in place
	 * before handing it to CreateOrderTask.
	 */
	ComposingOrderData order; 
	private CardView cvAutoSearch;
	private TextView tvAutoSearchOptionName;
	private Button btnAutoSearch;
	private CardView cvPriority;
	private TextView tvPriorityOptionName;
	private Button btnPriority;
	private ScrollView llNoAutos;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmnearestautos2, container, false);
		
		lvNearestAutos = (RecyclerView)res.findViewById(R.id.lvNearestAutos);
		

		lvNearestAutos.setVisibility(View.VISIBLE);
		LinearLayoutManager llm = new LinearLayoutManager(res.getContext());
		lvNearestAutos.setLayoutManager(llm);
		
		lvNearestAutos.setAdapter(listAdapter);
		order = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		
		llNoAutos = (ScrollView)res.findViewById(R.id.llNoAutos);
		// The empty-state panel stays hidden until a poll reports no autos.
		llNoAutos.setVisibility(View.GONE);
		cvAutoSearch = (CardView)res.findViewById(R.id.cvAutoSearch);
		tvAutoSearchOptionName = (TextView)res.findViewById(R.id.tvAutoSearchOptionName);
		btnAutoSearch = (Button) res.findViewById(R.id.btnAutoSearch);
		btnAutoSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onAutoSearch();				
			}
		});
		
		cvPriority = (CardView)res.findViewById(R.id.cvPriority);
		tvPriorityOptionName = (TextView)res.findViewById(R.id.tvPriorityOptionName);
		btnPriority = (Button) res.findViewById(R.id.btnPriority);
		btnPriority.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPriority();
			}
		});
		// Draws the empty state at once only if the fragment already counts as started; otherwise
		// the screen waits for the first poll result.
		updateDisplayData(null);
				
		
		return res;
	}
	
		
	@Override
	public void onResume() {
		super.onResume();
		// Only the first poll shows a progress dialog; once any poll has completed, later resumes
		// poll silently.
		getNearestAutos(!isFirstTaskFinished);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The delayed poll goes with the screen; onResume polls again.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void getNearestAutos(boolean showProgress){
		if(showProgress){
			runTaskInBackgroundWithDialog(new GetNearestAutosTask());
		}
		else{
			runTaskInBackgroundNoDialog(new GetNearestAutosTask());
		}
	}
	
	/**
	 * A null or empty list shows the no-autos panel, titled with the current estimate's tariff
	 * name; the priority card appears only when that estimate has an alternative option id, and it
	 * is labelled with the tariff and option names of that alternative estimate.
	 */
	protected void updateDisplayData(List<AutoInfo> list){
		if(isStarted()){
			if(list == null || list.size() == 0){
				lvNearestAutos.setVisibility(View.GONE);
				llNoAutos.setVisibility(View.VISIBLE);
				tvAutoSearchOptionName.setText(order.getEstimCostInfo().getTariffname());
				if(order.getEstimCostInfo().getAltoptionid() == null){
					cvPriority.setVisibility(View.GONE);
				}
				else{
					cvPriority.setVisibility(View.VISIBLE);
					tvPriorityOptionName.setText(order.getEstimCostInfoById(order.getEstimCostInfo().getAltoptionid()).getTariffname());
					btnPriority.setText(order.getEstimCostInfoById(order.getEstimCostInfo().getAltoptionid()).getOptionname());
				}
			}
			else{
				lvNearestAutos.setVisibility(View.VISIBLE);
				llNoAutos.setVisibility(View.GONE);
			}
			// The adapter receives the list even when it is null or empty; getItemCount then falls
			// back to one or two rows.
			listAdapter.setList(list);
			listAdapter.notifyDataSetChanged();
		}
	}
		
	/**
	 * Set after the first nearby-autos poll completes, whatever its result; onResume and
	 * getItemCount both read it.
	 */
	boolean isFirstTaskFinished = false;

	@Override
	public void onBackgroundTaskComplete(int taskId, Runnable task) {
		if (task instanceof GetNearestAutosTask) {
			List<AutoInfo> listNearestAutos = ((GetNearestAutosTask) task).result;
			// A null result keeps the current display, but the next poll is still scheduled below.
			if(listNearestAutos != null){
				updateDisplayData(listNearestAutos);
			}			
			// Each completed poll schedules the next one in place of any still waiting, so polling
			// forms a single chain that stops once the fragment is no longer resumed when a
			// result arrives.
			if (isResumed()) {
				Runnable taskNextLoop = new Runnable() {
					@Override
					public void run() {
						getNearestAutos(false);
					}
				};
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(taskNextLoop, 5000);
			}
			
			isFirstTaskFinished = true;
		}
		
		if (task instanceof GetAutoImageTask) {
			
			int autoid = ((GetAutoImageTask)task).getAutoid();
			// The target view may have been collected or bound to another row since, so the image
			// is applied only if it still exists and shows this auto. The bytes are read back from
			// the mini image cache by auto id.
			WeakReference<ImageView> ref = ((GetAutoImageTask) task).getImageViewReference();
			if(ref != null && ref.get() != null && Integer.valueOf(autoid).equals(ref.get().getTag())){
				ImageView iv = ref.get();
				byte[] img = getSession().getAutoMiniImageLRUCache().get(autoid);
				if (img != null) {
					Bitmap b = Session.getImageFromByte(img);
					iv.setImageBitmap(b);
				}
			}
		}
		
		// Only a failed order creation is reported here, as an error alert with the server
		// message.
		if (task instanceof CreateOrderTask) {
			ParamRespSucces result = ((CreateOrderTask) task).result;
			if (!result.isSuccess()) {
				AlertUtils.showError(getActivity(), result.getMsg());
			}
		}
		// Every task type is also handed to the base class after the checks above.
		super.onBackgroundTaskComplete(taskId, task);
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.frmsearchingforautochoose_title);
	}
	
	private static final int LISTTYPEIMAGE_AUTOSEARCH = 1;
	private static final int LISTTYPEIMAGE_AUTOINFO = 2;
	
	/**
	 * Clearing the target auto makes the order go to any auto; the first list row and the search
	 * button both end up here.
	 */
	public void onAutoSearch(){
		logger.trace();
		logger.verbose("frmSearchForAutoChoose3 tryCreateOrderOnServer");					
		order.setToAutoId(null);
		runTaskInBackgroundWithDialog(new CreateOrderTask(order));			
	}

	
	/**
	 * Switches the order to the alternative option of the current estimate; the button is
	 * reachable only while the priority card is shown, which requires that option id to be
	 * non-null.
	 */
	public void onPriority(){		
		logger.trace();
		logger.verbose("frmSearchForAutoChoose3 tryCreateOrderOnServer prioritycall");
		order.setOrderOptionById(order.getEstimCostInfo().getAltoptionid());
		runTaskInBackgroundWithDialog(new CreateOrderTask(order));
	}
	
	/**
	 * Rows are offset by one: row 0 is the auto-search entry and row i+1 shows autosList[i]. With
	 * stable ids, auto rows use their getIdx and the search row uses 0.
	 */
	public class NearestAutosListAdapter extends RecyclerView.Adapter<AutoInfoHolder> {
		
		public NearestAutosListAdapter(){
			setHasStableIds(true);
		}
		
		private List<AutoInfo> autosList = new ArrayList<AutoInfo>();
		public AutoInfo getItem(int position){
			return autosList.get(position);
		}

		@Override
		public AutoInfoHolder onCreateViewHolder(ViewGroup parent, int position) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.autoinfo3, parent, false);
	        AutoInfoHolder vh = new AutoInfoHolder(v);
	        return vh;
		}
	
		private static final int TYPE_ROW_AUTOSEARCH = 1;
		private static final int TYPE_ROW_AUTO = 2;
		
		// the first row is always the "auto search" entry, the autos follow it
		private int getTypeRow(int position){
			return (position == 0) ? TYPE_ROW_AUTOSEARCH : TYPE_ROW_AUTO;
		}
		
		@Override
		public void onBindViewHolder(AutoInfoHolder holder, int position) {
			final int typeRow = getTypeRow(position);
			AutoInfo item = null;
			if(typeRow == TYPE_ROW_AUTO){
				// Shift back past the search row, so for example position 3 binds autosList[2].
				item = getItem(position - 1);
			}
			holder.updateData(item, typeRow);
		}

		@Override
		public long getItemId(int position) {
			final int typeRow = getTypeRow(position);
			// The search row keeps id 0.
			long id = 0;
			switch (typeRow) {
			case TYPE_ROW_AUTO:
				id = getItem(position - 1).getIdx();
				break;
			}
			
			return id;
		}

		@Override
		public int getItemCount() {
			// Four autos give 5 rows. With no autos there is 1 row, or 2 once the first poll has
			// finished and the estimate has an alternative option id.
			return (autosList != null && autosList.size() != 0) ? autosList.size() + 1 
					: ((order.getEstimCostInfo() != null && order.getEstimCostInfo().getAltoptionid() != null && isFirstTaskFinished) ? 2 : 1);
		}
		
		public void setList(List<AutoInfo> list){
			// Keeps the caller's reference, which may be null.
			autosList = list; 
		}
		
		public List<AutoInfo> getList(){
			return autosList; 
		}
	}
	
	/**
	 * Remembers the row type and auto from its last bind, so onClick acts on whatever the row
	 * shows now.
	 */
	class AutoInfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView tvAutoInfo;
		private RatingBar ratingBar;
		private TextView tvRatingCnt;
		private TextView tvDistance;
		private TextView tvDescr;
		private ImageView ivAuto;
		private Context ctx;
		private int typeRow;
		private AutoInfo autoInfo;
		private View itemView;

		public AutoInfoHolder(View itemView) {
			super(itemView);
			
			this.itemView = itemView;
			
			ctx = itemView.getContext();
			
			tvAutoInfo = (TextView)itemView.findViewById(R.id.tvAutoInfo);
			ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
			tvRatingCnt = (TextView)itemView.findViewById(R.id.tvRatingCnt);
			tvDistance = (TextView)itemView.findViewById(R.id.tvDistance);
			tvDescr = (TextView)itemView.findViewById(R.id.tvDescr);
			ivAuto = (ImageView)itemView.findViewById(R.id.ivAuto);
			
			itemView.setOnClickListener(this);
            itemView.setTag(this);
		}
	
		public void updateData(AutoInfo info, int typeRow){
			synchronized (this) {
				autoInfo = info;
				this.typeRow = typeRow;
				// The auto id placed on the image view lets a finished image task check that this
				// view still shows the same auto before drawing.
				ivAuto.setTag(info == null ? null : info.getIdx());
				
				switch (typeRow) {
				case NearestAutosListAdapter.TYPE_ROW_AUTOSEARCH:
					ratingBar.setVisibility(View.GONE);
					tvRatingCnt.setVisibility(View.GONE);
					tvDescr.setVisibility(View.GONE);
					ivAuto.setImageResource(R.drawable.autosearch_m);
					
					ViewGroup.LayoutParams layoutParams = ivAuto.getLayoutParams();
					// 64dp converted to pixels for this display, so at density 2.0 the height is
					// 128 px.
					layoutParams.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, ctx.getResources().getDisplayMetrics());					
					ivAuto.setLayoutParams(layoutParams);
					
					tvAutoInfo.setText(R.string.frmsearchingforautochoose_autosearch);
					tvDistance.setVisibility(View.GONE);										
											
					break;
					
				case NearestAutosListAdapter.TYPE_ROW_AUTO:
					ratingBar.setVisibility(View.VISIBLE);
					tvRatingCnt.setVisibility(View.VISIBLE);
					tvDistance.setVisibility(View.VISIBLE);
					tvDescr.setVisibility(View.GONE);
					tvAutoInfo.setText(AutoDisplayUtils.formatAutoChooseInfo(info));
					AutoDisplayUtils.updateRatingInfo(itemView, autoInfo);
					tvDistance.setText(getString(R.string.autochoose_distance_tmpl, info.getDistance()));
					// On a cache hit the image is decoded now. On a miss a GetAutoImageTask is
					// started with this view, and the stub stays until that task completes.
					byte[] img = getSession().getAutoMiniImageLRUCache().get(info.getIdx());
					boolean isSet = false;
					if (img == null) {						
						runTaskInBackgroundNoDialog(new GetAutoImageTask(info.getIdx(), ivAuto, 1));
					}
					else { 
						Bitmap bm = Session.getImageFromByte(img);
						if (bm != null) {
							ivAuto.setImageBitmap(bm);
							isSet = true;
						}
					}
					// The stub covers both a cache miss and bytes that do not decode, so a
					// recycled row never keeps the previous auto's picture.
					if(!isSet){
						ivAuto.setImageDrawable(getResources().getDrawable(R.drawable.carstub)); 
					}
					
					layoutParams = ivAuto.getLayoutParams();
					// Auto rows use a taller 100dp image, for example 200 px at density 2.0.
					layoutParams.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, ctx.getResources().getDisplayMetrics());					
					ivAuto.setLayoutParams(layoutParams);
					
					break;
				}				
			}
		}

		@Override
		public void onClick(View v) {
			
			switch (typeRow) {
			case NearestAutosListAdapter.TYPE_ROW_AUTOSEARCH:
				onAutoSearch();
				break;
				
			case NearestAutosListAdapter.TYPE_ROW_AUTO:
				logger.trace();
				logger.verbose("frmSearchForAutoChoose3 tryCreateOrderOnServerToAuto - " + autoInfo.getIdx());
				
				// The confirm screen is pushed under CHOOSESTACK, and its own success dialog pops
				// back through that name.
				frmSearchingForAutoChooseConfirm newFragment = frmSearchingForAutoChooseConfirm.newInstance(autoInfo);

				showNestedFragment(newFragment, frmSearchingForAutoChooseConfirm.CHOOSESTACK, true);
				
				break;
			default:
				break;
			}
		}
		
	}
}
