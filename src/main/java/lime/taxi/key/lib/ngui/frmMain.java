/*
 * Drives the order-composing screen, which shows and edits the shared ComposingOrderData kept in
 * the session's app state: addresses, time, option, payment type, comment and cost. User actions
 * (bound clicks, popup menus, the date and time pickers) write into that order data. Change events
 * and onResume call updateDisplayState, which redraws every widget from the data; it acts only
 * while the fragment is started and calls updateAddreses to match the address rows to the address
 * map. createOrder checks its preconditions in a fixed order and may first wait in a background
 * task for the check-order result, after which onBackgroundTaskComplete runs createOrder again.
 */
package lime.taxi.key.lib.ngui;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.AddressMapHelper;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.Session;
import lime.taxi.key.lib.service.asynctask.CreateOrderTask;
import lime.taxi.key.lib.service.asynctask.WaitingForCheckOrderComplete;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.EstimCostInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder;
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces;

public class frmMain extends AbstractBaseFragment {


	public static final String TAG = "frmMain";


	public static final int WAITING_OPTION_REQUEST_PROGRESS_ID = 100;

	@Bind(R.id.liOption)ListItemWidget liOption;
	@Bind(R.id.liTime)ListItemWidget liTime;
	@Bind(R.id.tvCostVal)TextView tvCostVal;

	@Bind(R.id.tvCostCaption)TextView tvCostCaption;
	@Bind(R.id.llCost)LinearLayout llCost;
	@Bind(R.id.liPayType) ListItemWidget liPayType;
	@Bind(R.id.edOrderComment)EditText edOrderComment;
	@Bind(R.id.svContainer)ScrollView svContainer;

	@Bind(R.id.btnCreateOrder)Button btnCreateOrder;
	@Bind(R.id.llAddreses)LinearLayout llAddreses;
	@Bind(R.id.llAfterAddresParent)LinearLayout llAfterAddresParent;
	@Bind(R.id.llAddAdress)LinearLayout llAddAdress;

	@Bind(R.id.ivCircleAdd)ImageView ivCircleAdd;

	/**
	 * Created in each onCreateView; it supplies the custom app bar view and is refreshed at the
	 * end of updateDisplayState.
	 */
	private BonusBarController bar;


	private LimeLogger logger = LimeLogger.getLog();

	private Handler handler = new Handler();

	/**
	 * One instance is the listener for the time menu item, then the date picker, then the time
	 * picker, so it carries the flow from one dialog to the next.
	 */
	DateTimeController dateTimeController = new DateTimeController();


	public frmMain() {}


	/**
	 * Arguments are an empty Bundle; all state comes from the session.
	 */
	public static frmMain newInstance() {

		Bundle args = new Bundle();

		frmMain fragment = new frmMain();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View res = inflater.inflate(R.layout.frmmain, container, false);
		// Binding must come before any @Bind field is touched below, or they are still null.
		ButterKnife.bind(this, res);

		// The watcher copies each edit into the order data, so the comment survives redraws
		// without a separate save step.
		edOrderComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also fires when updateDisplayState calls setText for another comment, writing the
				// shown comment back into the order data.
				getSession().getAppState().COMPOSINGORDER.getComposingOrderData().setCommentRaw(s.toString());
			}
		});

		// The pay type item's second line is drawn in the theme's error color.
		liPayType.setSecondLineTextColor(getResources().getColor(R.color.theme_text_color_error));

		bar = new BonusBarController(getActivity(), inflater, container);


		// These LayoutTransition calls need API 16. A zero delay makes the remaining address rows
		// close up at once when one is removed, and enabling CHANGING animates size changes of the
		// pay type item and of the block below the addresses.
		if (Build.VERSION.SDK_INT>=16){
			llAddreses.getLayoutTransition().setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			liPayType.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
			llAfterAddresParent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
		}


		// Address rows are built as soon as the view exists; the rest of the screen is filled on
		// onResume.
		updateAddreses();


		return res;
	}


	@Override
	public View getCustomAppBarView() {
		// Returns null while the fragment is hidden, so a hidden fragment does not supply the app
		// bar.
		return isVisible() ? bar.bar : null;
	}


	@Override
	public void onPause() {
		super.onPause();

	}


	@Override
	public void onResume() {
		super.onResume();

		updateDisplayState();
	}


	/**
	 * Any change to the composing order redraws the whole screen from the data.
	 */
	public void onEventMainThread(final ComposingOrderData.ComposingOrderChangedEvent event) {
		updateDisplayState();
	}


	public void onEventMainThread(final Settings.CurrentConfigChangedEvent event) {

		updateDisplayState();
	}

	/**
	 * Popup anchored at the time item: the first choice clears the end time, the second starts the
	 * date then time picker chain.
	 */
	@OnClick(R.id.liTime) public void showTimeForm() {
		MenuBuilder bld = new MenuBuilder(getActivity());
		bld.add(getString(R.string.time_now)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				getSession().getAppState().COMPOSINGORDER.getComposingOrderData().setEndTime(null);
				return true;
			}
		});

		bld.add(getString(R.string.time_specify_at)).setOnMenuItemClickListener(dateTimeController);

		MenuPopupHelper hlp = new MenuPopupHelper(getActivity(), bld, liTime);
		hlp.setGravity(Gravity.RIGHT);
		hlp.show();
	}


	/**
	 * The options screen needs a cost estimate; without one the user gets a connection error
	 * toast.
	 */
	@OnClick(R.id.liOption) public void showOptinForm() {
		ComposingOrderData composingOrderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		if (composingOrderData.getEstimCostInfo() !=null){
			Fragment fragment = new frmOptions();
			showNestedFragment(fragment);
		}else{
			ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
		}
	}

	/**
	 * Builds the payment popup. The contract item appears only when the check-order response
	 * offers a contract id, cash is always offered, and the card items plus add card appear only
	 * when the config has pay-by-card info. Each choice resets the other payment mode and saves
	 * the resulting card as the last one used.
	 */
	@OnClick(R.id.liPayType)
	public void showPayTypePopup(){
		final ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

		PayTypeHelper.PayTypeMenuBuilder bld = new PayTypeHelper.PayTypeMenuBuilder(getActivity());

		if (orderData.getRespCheckOrder() != null && orderData.getRespCheckOrder().getPredlagdogovorid() != null) {
			bld.addDogovorMenuItem( orderData.getRespCheckOrder().getPredlagdogovorname(), new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					orderData.setWithdogovor(true);
					// Contract and card are kept exclusive: choosing the contract drops any
					// selected card.
					orderData.setCard(null);
					saveLastUsedCard();
					return true;
				}
			} );
		}
		bld.addCashMenuItem( new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				orderData.setWithdogovor(false);
				orderData.setCard(null);
				saveLastUsedCard();
				return true;
			}
		} );
		if (getSession().getSettings().getCurrentConfig().getPayByCardInfo()!=null){
			bld.addCardsMenuItems( getSession().getSettings().getListCardBinds(), new PayTypeHelper.PayTypeMenuBuilder.CardItemClickListener() {
				@Override
				public void onCardClick(CardBindInfo card) {
					orderData.setWithdogovor(false);
					orderData.setCard(card);
					saveLastUsedCard();
				}
			} );

			bld.addAddCardMenuItem(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					RegisterCardFragment.showWithDialog(frmMain.this);
					return true;
				}
			});
		}


		MenuPopupHelper hlp = new MenuPopupHelper(getActivity(), bld.getMenuBuilder(), liPayType);
		hlp.setGravity(Gravity.RIGHT);
		// Without forcing, popup menus do not show the item icons.
		hlp.setForceShowIcon(true);
		hlp.show();

	}


	/**
	 * Wraps the drawable and tints it with SRC_IN, so the icon keeps its shape but takes the
	 * secondary text color.
	 */
	private MenuItem addMnuItem(MenuBuilder bld, String title, int icon){
		DrawableWrapper d = new DrawableWrapper(getResources().getDrawable(icon));
		d.setTint(getResources().getColor(R.color.theme_text_secondary));
		d.setTintMode(PorterDuff.Mode.SRC_IN);
		return bld.add(title).setIcon(d);
	}


	/**
	 * Checks run in order and the first failing one stops the attempt. They are: connection, then
	 * estimate present, then a blocked contract, then the from address, then the required to
	 * address, then the bonus dialog.
	 */
	@OnClick(R.id.btnCreateOrder) public void createOrder() {

		ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();

		// сохраним карту как последнюю используемую
		saveLastUsedCard();
		if ( getSession().isConnectionProblem() ){
			ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
		} else if ( orderData.getEstimCostInfo() == null ) {
			// With no estimate yet, it waits for the check-order result in the background;
			// onBackgroundTaskComplete calls createOrder again unless the wait timed out.
			runTaskInBackgroundWithDialog(new WaitingForCheckOrderComplete());
		} else if ( orderData.getRespCheckOrder() !=null && orderData.getWithdogovor()&& orderData.getRespCheckOrder().getPredlagdogovorblock() ){
			ToastUtils.showError(getActivity(), getString(R.string.frmmain_cantdogovor, orderData.getRespCheckOrder().getPredlagdogovorcomment()));
		} else if (orderData.getAddressFrom() == Address.NULL_ADDRESS) {
			ToastUtils.showInfo(getActivity(), getString(R.string.frmmain_needspecifyfrom));
			orderData.setAddressFromCheckFailed(true);
			updateDisplayState();
		} else {
			// Runs before the to-address check, so that check works on the shrunk map.
			orderData.shrinkAddressMap();
			if (orderData.getEstimCostInfo().getRequiredto() && orderData.checkAddressToAndSetCheckFailed()){
				ToastUtils.showInfo(getActivity(), getString(R.string.frmmain_needspecifyto));
				updateDisplayState();
			}else if (frmUseBonusDialog.canPayBonus()){
				frmUseBonusDialog.showDialog(getContext(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tryCreateOrder();
					}
				});
			}else {
				tryCreateOrder();
			}

		}

	}

	/**
	 * Shows the nearby-auto chooser only when a check-order response exists, auto choosing is
	 * enabled in the config and the response is not a preorder. Otherwise it sends the order
	 * straight to the server.
	 */
	private void tryCreateOrder(){
		logger.trace();
		logger.verbose("frmMain tryCreateOrder");
		ParamRespCheckOrder resp = getSession().getAppState().COMPOSINGORDER.getComposingOrderData().getRespCheckOrder();
		if(resp != null && getSession().getSettings().getCurrentConfig().isChooseAutoEnabled() && !resp.getIspredvar()){
			logger.verbose("frmMain there are nearest autos");
			frmSearchingForAutoChoose newFragment = new frmSearchingForAutoChoose();
			showNestedFragment(newFragment);
		}else{
			logger.trace();
			logger.verbose("frmMain tryCreateOrderOnServer");
			ComposingOrderData order = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
			// Clears any previously chosen auto so a direct create request carries none.
			order.setToAutoId(null);
			runTaskInBackgroundWithDialog(new CreateOrderTask(order));
		}
	}




	/**
	 * Stores the order's current card, which is null for cash or contract, as the user's last used
	 * card and saves the settings.
	 */
	private void saveLastUsedCard(){
		ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		Settings sett = getSession().getSettings();
		UserInfo userInfo = sett.getUserInfo();
		userInfo.setLastCardUsed(orderData.getCard());
		sett.setAndSaveUserInfo(userInfo);
	}


	/**
	 * When addAddress returns null nothing changes. Otherwise a row is inserted at the position of
	 * the new last entry. For example, after the add the map holds 3 entries, so the ident is
	 * getNthIdent(3) and the row goes in at index 2.
	 */
	@OnClick({R.id.llAddAdress}) public void addAddress(){
		ComposingOrderData od = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		AddressMapHelper.AddressForMainForm ar = od.addAddress();
		if (ar != null) {
			EstimCostInfo estim = null;

			ParamRespCheckOrder checkOrder = od.getRespCheckOrder();
			// The estimate is used only while a check-order response exists; its required-to flag
			// is passed to the new row.
			if (checkOrder !=null) {
				estim = od.getEstimCostInfo();
			}
			String ident = od.getNthIdent(od.getAddressMap().size());

			boolean isAddEnabled    = Session.getInstance().getSettings().getCurrentConfig().isManyAddresesEnabled();
			ListItemMainAddressesWidget widget = ListItemMainAddressesWidget.newInstance(getActivity(), ar, ident, onAddressClick, onDeleteClick, estim != null && estim.getRequiredto(), isAddEnabled);
			llAddreses.addView(widget, od.getAddressMap().size()-1);
			updateDisplayState();
		}
	}

	/**
	 * The delete button's tag holds its row widget. The address is removed from the data by that
	 * row's ident before the row leaves the layout, then the screen is redrawn.
	 */
	public View.OnClickListener onDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ListItemMainAddressesWidget widget = (ListItemMainAddressesWidget) v.getTag();
			String ident = widget.getIdent();
			ComposingOrderData od = Session.getInstance().getAppState().COMPOSINGORDER.getComposingOrderData();
			od.deleteAddress(ident);
			llAddreses.removeView(widget);
			updateDisplayState();
		}
	};

	/**
	 * The tag holds the address ident. The first ident opens the from-address screen, any other
	 * ident opens the to-address screen for that ident, and an ident with no address is ignored.
	 */
	public View.OnClickListener onAddressClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String ident = (String)v.getTag();

			ComposingOrderData od = Session.getInstance().getAppState().COMPOSINGORDER.getComposingOrderData();
			AddressMapHelper.AddressForMainForm ar = od.getAddressByIdent(ident);
			if (ar!=null){
				logger.trace();
				logger.verbose("ar - "+ar);
				if (ident.equals(od.getNthIdent(1))) {
					showNestedFragment(frmFromPre.newInstance());
				}else {
					showNestedFragment(frmToPre.newInstance(ident));
				}
			}

		}
	};

	/**
	 * Walks positions from 1 up to the larger of the row count and the map size, pairing the nth
	 * child with the address of getNthIdent(n). Existing rows are updated and missing ones
	 * created. For example, 2 rows and 3 addresses update positions 1 and 2 and add a row at index
	 * 2. Rows whose position has no address are left untouched.
	 */
	protected void updateAddreses(){
		logger.verbose("call updateAddreses");
		ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
		EstimCostInfo estim = null;

		ParamRespCheckOrder checkOrder = orderData.getRespCheckOrder();
		if (checkOrder !=null) {
			estim = orderData.getEstimCostInfo();
		}
		// Also depends on the add row being visible, which updateDisplayState sets just before
		// calling this.
		boolean isAddEnabled = Session.getInstance().getSettings().getCurrentConfig().isManyAddresesEnabled() && llAddAdress.getVisibility()==View.VISIBLE;
		Map<String, AddressMapHelper.AddressForMainForm> list = orderData.getAddressMap();

		// Counted once before the loop, so rows added inside it do not extend the walk.
		int widgetCount = llAddreses.getChildCount();
		int chIdx = 1;
		while (chIdx <= widgetCount || chIdx<=list.size()) {
			String ident = orderData.getNthIdent(chIdx);

			ListItemMainAddressesWidget widget = (ListItemMainAddressesWidget) llAddreses.getChildAt(chIdx - 1);
			AddressMapHelper.AddressForMainForm ar = orderData.getAddressByIdent(ident);
			if (ar!=null && widget !=null){
				widget.setAddress(ar, ident, onAddressClick, onDeleteClick, estim != null && estim.getRequiredto(), isAddEnabled);
			} else if (ar!=null && widget ==null){
				widget = ListItemMainAddressesWidget.newInstance(getActivity(), ar, ident, onAddressClick, onDeleteClick, estim != null && estim.getRequiredto(), isAddEnabled);
				llAddreses.addView(widget, chIdx-1);
			}

			chIdx++;
		}
		logger.verbose("end updateAddreses");
	}


	/**
	 * Redraws every widget from the order data, but only while started; calls made earlier are
	 * ignored and onResume redraws later.
	 */
	protected void updateDisplayState() {
		logger.verbose("call onUpdateDisplayState (this.isStarted()=" +this.isStarted()+")");
		if (isStarted()) {
			ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
			EstimCostInfo estim = null;
			ParamRespCheckOrder checkOrder = orderData.getRespCheckOrder();
			if (checkOrder !=null) {
				estim = orderData.getEstimCostInfo();
			}
			// The character count of the adr_title_idents string caps how many addresses may
			// exist; at that count the add row is hidden.
			if (getSession().getSettings().getCurrentConfig().isManyAddresesEnabled() && orderData.getAddressMap().size() < getString(R.string.adr_title_idents).length()) {
				llAddAdress.setVisibility(View.VISIBLE);
			}else{
				llAddAdress.setVisibility(View.GONE);
			}

			updateAddreses();

			// For a preorder the first line shows the end time through fmt.shortDate; otherwise
			// the no-preorder text is shown.
			if ( orderData.isPredvar() ) {
				liTime.setFirstLine(fmt.shortDate.format(orderData.getEndTime()));
			} else {
				liTime.setFirstLine(getString(R.string.main_nopredvar));
			}

			if (estim != null){
				liOption.setFirstLine(estim.getOptionname());
				String bonusAccInfo = null;
				// Bonus account text goes on the second line only when it is present and
				// non-empty; null clears the line.
				if (estim != null && estim.getBonusInfo() != null && estim.getBonusInfo().getBonusAccInfo()!=null && !estim.getBonusInfo().getBonusAccInfo().equals("")){
					bonusAccInfo = estim.getBonusInfo().getBonusAccInfo();
				}
				liOption.setSecondLine(bonusAccInfo);
			}else{
				liOption.setFirstLine(getString(R.string.frmmain_calculating));
				liOption.setSecondLine(null);
			}

            // Cost is hidden while the estimate list is updating, when there is no estimate, and
            // when the cost is 0. The caption and format switch between estimate and exact by the
            // required-to flag.
            if (orderData.isEstimCostListUpdateInProgress() || estim == null) {
				llCost.setVisibility(View.GONE);
            } else {
				if (estim.getCost()!=0) {
                        Formatters f = getSession().getSettings().getFormatters();
                    if (!estim.getRequiredto()) {
                        tvCostCaption.setText(R.string.cost_estimate_caption);
                        tvCostVal.setText(getString(R.string.cost_estimate, f.currFmt.format(estim.getCost())));
                    } else {
                        tvCostCaption.setText(R.string.cost_exact_caption);
                        tvCostVal.setText(getString(R.string.cost_exact, f.currFmt.format(estim.getCost())));
                    }
                    llCost.setVisibility(View.VISIBLE);
                }else{
                    llCost.setVisibility(View.GONE);
                }
            }

			bar.updateDisplayState();

			// The pay type row shows only when a contract or card payment is possible. The
			// contract choice wins over a card, and a card wins over cash.
			boolean canDogovor = checkOrder != null && checkOrder.getPredlagdogovorid() != null;
			boolean canPayCard = getSession().getSettings().getCurrentConfig().getPayByCardInfo() != null;
			if (canDogovor || canPayCard){
				liPayType.setVisibility(View.VISIBLE);
				liPayType.setSecondLine(null);
				if (orderData.getWithdogovor()){
					PayTypeHelper.setListItemDogovor(liPayType, checkOrder);
				}else if (orderData.getCard() != null){
					PayTypeHelper.setListItemCard(liPayType, orderData.getCard());
				}else{
					// вот тут кэш
					PayTypeHelper.setListItemCash(liPayType);
				}

			}else{
				liPayType.setVisibility(View.GONE);
			}

			// Compares first, because text the watcher has just stored would otherwise be set
			// again on each redraw, resetting the field during typing.
			if (!edOrderComment.getText().toString().equals(orderData.getComment()))
				edOrderComment.setText(orderData.getComment());

			logger.verbose("end onUpdateDisplayState");
		};
	}


	/**
	 * Adds v at addAtIndex with zero height and grows it over 300 ms toward its measured height.
	 * For example, a target of 120 px gives 60 px at the halfway point. On the last frame it
	 * switches to WRAP_CONTENT and redraws the screen.
	 */
	public void addAndExpand(final View v, final ViewGroup container, int addAtIndex) {
		v.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		final int targetHeight = v.getMeasuredHeight();

		// Set initial height to 0 and show the view
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		container.addView(v, addAtIndex);

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// At the final frame WRAP_CONTENT replaces the fixed height, so later content
				// changes can resize the view.
				v.getLayoutParams().height = interpolatedTime == 1
						? LinearLayout.LayoutParams.WRAP_CONTENT
						: (int)(targetHeight * interpolatedTime);
				v.requestLayout();

				if (interpolatedTime == 1) {
					updateDisplayState();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(300);
		v.startAnimation(animation);
	}


	/**
	 * Shrinks v from its current measured height to nothing over 300 ms. For example, 120 px gives
	 * 90 px at a quarter of the time. On the last frame it hides v and removes it from container.
	 */
	public void collapseAndRemove(final View v, final ViewGroup container) {
		final int initialHeight = v.getMeasuredHeight();

		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if(interpolatedTime == 1){
					v.setVisibility(View.INVISIBLE);
					container.removeView(v);
				}else{
					v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(300);
		v.startAnimation(animation);
	}


	/**
	 * A failed create shows the server message. A check-order wait that timed out shows a
	 * connection error; otherwise createOrder runs again, now with the result in place. The base
	 * class is always called last.
	 */
	@Override
	public void onBackgroundTaskComplete(int taskId, Runnable task) {

		if (task instanceof CreateOrderTask){
			CreateOrderTask ctask = (CreateOrderTask) task;
			ParamRespSucces result = ctask.result;
			if(!result.isSuccess()){
				AlertUtils.showError(getActivity(), result.getMsg());
			}
		}

		if (task instanceof WaitingForCheckOrderComplete) {
			if (((WaitingForCheckOrderComplete) task).timeout) {
				ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
			} else {
				createOrder();
			}
		}

		super.onBackgroundTaskComplete(taskId, task);
	}






	//region Controller for date and time

	class DateTimeController implements MenuItem.OnMenuItemClickListener, CalendarDatePickerDialogFragment.OnDateSetListener, RadialTimePickerDialogFragment.OnTimeSetListener {
		/**
		 * The tags name the picker dialogs in the fragment manager; the X_ keys carry the chosen
		 * date into the time picker's arguments.
		 */
		private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
		private static final String FRAG_TAG_TIME_PICKER = "timePickerDialogFragment";
		private static final String X_YEAR = "x_year";
		private static final String X_MONTH = "x_month";
		private static final String X_DAY = "x_day";


		/**
		 * Preselects the current end time, or today when none is set. The selectable range runs
		 * from now to MAX_PREDVAR_DAYS_IN_FUTURE days ahead.
		 */
		@Override
		public boolean onMenuItemClick(MenuItem item) {

			Calendar selectedCal = Calendar.getInstance();
			ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
			if (orderData.getEndTime() != null) {
				selectedCal.setTime( orderData.getEndTime() );
			}

			Calendar rangeCal = Calendar.getInstance();
			long nowTS = rangeCal.getTimeInMillis();
			rangeCal.add(Calendar.DAY_OF_MONTH, Settings.MAX_PREDVAR_DAYS_IN_FUTURE);
			long maxTS = rangeCal.getTimeInMillis();


			CalendarDatePickerDialogFragment calendarPicker = new CalendarDatePickerDialogFragment();
			calendarPicker.setThemeCustom(R.style.bpDialogs);
			calendarPicker.setOnDateSetListener(this);
			calendarPicker.setDateRange(new MonthAdapter.CalendarDay(nowTS), new MonthAdapter.CalendarDay(maxTS));
			calendarPicker.setPreselectedDate(selectedCal.get(Calendar.YEAR), selectedCal.get(Calendar.MONTH), selectedCal.get(Calendar.DAY_OF_MONTH));
			calendarPicker.show(getFragmentManager(), FRAG_TAG_DATE_PICKER);

			return true;
		}

		/**
		 * The date is stored in the time dialog's arguments because onTimeSet receives only hour
		 * and minute.
		 */
		@Override
		public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

			Calendar selectedCal = Calendar.getInstance();
			ComposingOrderData orderData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
			if (orderData.getEndTime() != null) {
				selectedCal.setTime( orderData.getEndTime() );
			}else{
				// With no end time the start is the next whole hour: 14:37 becomes 15:37 and then
				// 15:00.
				selectedCal.add(Calendar.HOUR, 1);
				selectedCal.set(Calendar.MINUTE, 0);
			}


			RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment();
			rtpd.setThemeCustom(R.style.bpDialogs);
			rtpd.setOnTimeSetListener(this);
			rtpd.setStartTime(selectedCal.get(Calendar.HOUR_OF_DAY), selectedCal.get(Calendar.MINUTE));

			Bundle args = new Bundle();
			args.putInt(X_YEAR,  year);
			args.putInt(X_MONTH, monthOfYear);
			args.putInt(X_DAY,   dayOfMonth);

			rtpd.setArguments(args);

			rtpd.show(getFragmentManager(), FRAG_TAG_TIME_PICKER);


		}

		/**
		 * Joins the saved date with the picked time. Seconds and milliseconds stay those of the
		 * current moment, since set does not clear them. Only a time that is not in the past and
		 * is before now plus 15 days becomes the end time; otherwise a warning toast is shown.
		 */
		@Override
		public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

			Date now = Calendar.getInstance().getTime();


			Calendar calRes = Calendar.getInstance();

			Bundle args = dialog.getArguments();

			calRes.set(args.getInt(X_YEAR), args.getInt(X_MONTH), args.getInt(X_DAY), hourOfDay, minute);

			Date res = calRes.getTime();


			if ( now.after(res) ) {
				ToastUtils.showInfo(getActivity(), R.string.frmtime_warning_dateinpast);
			} else {

				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_MONTH, 15);

				// after(res) being false means res is at or beyond the 15-day limit.
				if ( cal.getTime().after(res) == false ) {
					ToastUtils.showInfo(getActivity(), R.string.frmtime_warning_datetoofar);
				} else {
					ComposingOrderData oi = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
					oi.setEndTime( res );
				}

			}


		}


	}

	//endregion

}
