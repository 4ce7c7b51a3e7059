/*
 * Shows one chosen auto and asks the user to confirm sending the order to it. The auto travels
 * through the fragment arguments as a Jackson JSON string and is parsed back in onCreateView. The
 * screen shows details, distance and the best image in the cache (large first, then mini), and
 * scrolls to the bottom on first creation. Confirming sets the target auto on the session's
 * composing order and runs CreateAndOfferOrderTask. Success shows a dialog and a beep, and its OK
 * button pops the choose stack. Failure shows the server message as a toast.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fasterxml.jackson.databind.ObjectMapper;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.CreateAndOfferOrderTask;
import lime.taxi.key.lib.service.asynctask.GetAutoImageTask;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class frmSearchingForAutoChooseConfirm extends AbstractBaseFragment {
	@Bind(R.id.ivOrder) ImageView ivOrder;
	@Bind(R.id.tvDistance) TextView tvDistance;
	@Bind(R.id.svContainer) ScrollView svContainer;

	private static String AUTOINFO = "autoinfo";
	private AutoInfo auto;
	
	/**
	 * Back stack name shared with the list fragment that pushes this screen and with the pop done
	 * after a successful offer.
	 */
	public static String CHOOSESTACK = "choosestack";
	
	/**
	 * A null info leaves the key absent. A failed serialization stores null under it. In both
	 * cases auto is not set when the view is created.
	 */
	public static frmSearchingForAutoChooseConfirm newInstance(AutoInfo info) {
		Bundle args = new Bundle();
		if(info != null){
			String json = null;
			ObjectMapper jsonMapper = new ObjectMapper();
			try {
				json = jsonMapper.writeValueAsString(info);
			} catch (Exception e) {
				LimeLogger.getLog().warning("error searialization to json", e);
			}
			args.putString(AUTOINFO, json);
		}
		
		frmSearchingForAutoChooseConfirm fragment = new frmSearchingForAutoChooseConfirm();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmautochooseconfirm, container, false);		
		ButterKnife.bind(this, res);
		
		Bundle args = getArguments();
		String json = args.getString(AUTOINFO);
		if(json != null){
			try {
				ObjectMapper jsonMapper = new ObjectMapper();
				auto = jsonMapper.readValue(json, AutoInfo.class);
			} catch (Exception e) {
				logger.warning("error parsing json", e);
			}
		}
		
		// When this fetch completes, onBackgroundTaskComplete calls updateVoditelImage to pick up
		// the newly cached image.
		runTaskInBackgroundNoDialog(new GetAutoImageTask(auto.getIdx(), ivOrder, 2));
		
		AutoDisplayUtils.updateDisplayInfo(auto, res);
		tvDistance.setText(getString(R.string.autoconfirm_distance_tmpl, auto.getDistance()));
		
		// Draws whatever image is already cached, before the fetch finishes.
		updateVoditelImage();

	    // Skipped on restore, so a saved scroll position is not overridden.
	    if (savedInstanceState == null) {
	    	// scroll to the bottom once the layout is ready
	    	svContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	            	// Removed on the first layout, so the scroll runs once.
	            	svContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            	// Posted so the scroll runs after this layout pass. ScrollView clamps the
	            	// large y to the bottom, and isVisible skips the scroll if the screen has
	            	// gone.
	            	svContainer.post(new Runnable() {
	            	    @Override
	            	    public void run() { 
	            	    	if (isVisible())
	            	    		svContainer.scrollTo(0, 100000); 
	            	    }
	            	});
	            }
	        });
	    }

		return res;
	}
	
	/**
	 * Once the large image has been drawn it is never replaced, and the flag is never reset.
	 */
	private boolean imageloaded = false;	
	/**
	 * The large image wins over the mini one. For example, the mini image shows first, and the
	 * large one replaces it when a later image task fills the large cache.
	 */
	private void updateVoditelImage() {
		Bitmap img = Session.getImageFromByte(getSession().getAutoBigImageLRUCache().get(auto.getIdx()));
		if (img == null) {
			Bitmap imgMini = Session.getImageFromByte(getSession().getAutoMiniImageLRUCache().get(auto.getIdx()));
			if (imgMini != null) {
				ivOrder.setImageBitmap(imgMini);
			}
		} else {
			if (!imageloaded) ivOrder.setImageBitmap(img);
			imageloaded = true;
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.frmsearchingforautochooseconfirm_title);
	}
	
	@OnClick(R.id.btnConfirmOrder)
	void onConfirmClick(View view){
		// Changes the shared composing order in place, naming this auto as the target.
		ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		orderData.setToAutoId(auto.getIdx());
		
		runTaskInBackgroundWithDialog(new CreateAndOfferOrderTask(orderData), getString(R.string.autoconfirm_progress));
	}
			
	@Override
	public void onBackgroundTaskComplete(int taskId, Runnable task) {
		if (task instanceof GetAutoImageTask) {
			
			updateVoditelImage();
		}
		
		if (task instanceof CreateAndOfferOrderTask) {
			ParamRespSucces res = ((CreateAndOfferOrderTask) task).result;
			
			// A null result is ignored; success and failure are handled separately.
			if(res != null){
				if (res.isSuccess()) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog
						.setTitle(R.string.autoconfirm_rejectbyauto_title)
						.setMessage(R.string.autoconfirm_rejectbyauto_desc)
						.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// POP_BACK_STACK_INCLUSIVE also removes the CHOOSESTACK entry
								// itself, leaving the screen that was below the confirm fragment.
								getFragmentManager().popBackStack(CHOOSESTACK, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
						})
						.show();
					getSession().playBeep(1);
				}
				else {
					ToastUtils.showInfo(getActivity(), res.getMsg());
				}
			}
		}
		super.onBackgroundTaskComplete(taskId, task);
	}
	
	
}
