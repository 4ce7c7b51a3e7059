/*
 * Shows the car found for the current order and lets the user confirm or cancel it. onCreateView
 * binds the views, fills the car details and waiting time from the session's display data,
 * registers a local receiver for "AutoImageLoaded" broadcasts and, on first creation, scrolls to
 * the bottom. The initial call and each broadcast reload the driver picture from the session's
 * image cache. Confirming runs ApproveOrderTask, whose outcome is reported in
 * onBackgroundTaskComplete, and the receiver is unregistered in onDestroy.
 */
package lime.taxi.key.lib.ngui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.ApproveOrderTask;
import lime.taxi.key.lib.utils.SoundUtil;
import lime.taxi.taxiclient.webAPIv2.AutoInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;

public class frmAutoConfirm extends AbstractDisplayOrderChangedAwareFragment {
	
	@Bind(R.id.tvWaiting)
	TextView tvWaiting;
	@Bind(R.id.ivOrder)
	ImageView ivOrder;
	@Bind(R.id.ivOrderDump)
	ImageView ivOrderDump;
	@Bind(R.id.view_flipper)
	ViewFlipper flipper;
	@Bind(R.id.svContainer)
	ScrollView svContainer;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmautoconfirm, container, false);
		ButterKnife.bind(this, res);

		ParamRespOrderInfo oi = getSession().getAppState().getDisplayDataIfCorrectState();
		AutoInfo auto = oi.getAutoinfo();
		AutoDisplayUtils.updateDisplayInfo(auto, res);

		tvWaiting.setText(String.format(getString(R.string.waiting_info), auto.getWaiting()));

		// Registered before the first image lookup so that an image arriving later still triggers
		// a refresh; it stays registered until onDestroy.
		localBroadcastManager.registerReceiver(mAutoImageLoadedReceiver, new IntentFilter("AutoImageLoaded"));
		updateVoditelImage();

		if (savedInstanceState == null) {
			// Scroll to bottom.
			// Tips: use callback to call scrollTo() only after layout is finished
			svContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Posting delays the scroll until the current layout pass ends. The listener
					// goes after the first layout, so later layouts keep the user's scroll.
					svContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					svContainer.post(new Runnable() {
						@Override
						public void run() {
							if (isVisible()) {
								// ScrollView clamps the target to its maximum scroll, so the large
								// y offset lands at the bottom whatever the content height. The
								// isVisible check skips the scroll if the fragment is no longer
								// shown when the posted runnable runs.
								svContainer.scrollTo(0, 100000);
							}
						}
					});
				}
			});
		}


		return res;
	}

	private BroadcastReceiver mAutoImageLoadedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isAdded guards against a broadcast that arrives while the fragment is detached from
			// its activity.
			if (frmAutoConfirm.this.isAdded()) {
				updateVoditelImage();
			}
		}
	};

	private void updateVoditelImage() {
		ParamRespOrderInfo si = getSession().getAppState().getDisplayDataIfCorrectState();

		// The cached bytes are looked up by the order's refId. A null bitmap leaves the views
		// unchanged until the next AutoImageLoaded broadcast.
		Bitmap img = Session.getImageFromByte(getSession().getImageHash().get(si.getRefId()));

		if( img != null ) {
			// ViewFlipper keeps its non-displayed children GONE, so a GONE ivOrder means another
			// child is still shown. In that case the bitmap is set and the flipper crossfades to
			// the next child over one second, the old child fading out while the new one fades in.
			// Later images only replace the bitmap.
			if(ivOrder.getVisibility() == View.GONE)	{
				ivOrder.setImageBitmap(img);

				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.f);
				alpha.setDuration(1000);
				flipper.setOutAnimation(alpha);

				alpha = new AlphaAnimation(0.0f, 1.f);
				alpha.setDuration(1000);
				flipper.setInAnimation(alpha);

				flipper.showNext();
			}
			else	{
				ivOrder.setImageBitmap(img);
			}
		}
	}
	
	@Override
	public String getTitle() {
		return this.getString(R.string.frmautoconfirm_foundcar);
	}

	@Override
	protected void onDisplayDataChanged() {
	}
	
	@Override
	public void onDestroy() {
		localBroadcastManager.unregisterReceiver(mAutoImageLoadedReceiver);
		super.onDestroy();
	}

	@OnClick(R.id.btnCancelOrder)
	void onCancelClick(View v) {
		askCancel();
	}

	@OnClick(R.id.btnConfirmOrder)
	public void onConfirmClick(View v) {
		// Sound playback is cancelled before the approval task runs behind a progress dialog.
		SoundUtil.cancelPlaySound();
		runTaskInBackgroundWithDialog(new ApproveOrderTask());
	}

	@Override
	public void onBackgroundTaskComplete(int idTask, Runnable task) {
		if (task instanceof ApproveOrderTask) {
			if (((ApproveOrderTask) task).result) {
				ToastUtils.showInfo(getActivity(), getString(R.string.frmautoconfirm_approved));
			} else {
				ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
			}
		}

		super.onBackgroundTaskComplete(idTask, task);
	}

	@Override
	public boolean onBackPressed() {
		// Back behaves like the cancel button, and returning true marks the press handled.
		onCancelClick(null);
		return true;
	}

}
