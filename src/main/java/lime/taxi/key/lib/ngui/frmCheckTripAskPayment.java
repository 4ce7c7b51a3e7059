/*
 * Shows the trip summary and lets the rider pay by a bound card with an optional tip, or confirm
 * paying cash. The tip is kept as a 1-based button index in tipChoosed and survives recreation.
 * The card starts as the last one used and is changed through a popup, which also stores the
 * choice. Paying runs PayByCardTask in the background, and on completion onPayByCardResult shows
 * success, opens a 3-D Secure fragment or shows the error.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.ngui.utils.AlertUtils;
import lime.taxi.key.lib.service.asynctask.PayByCardTask;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo;
import lime.taxi.taxiclient.webAPIv2.ParamRespPayCardBind;
import lime.taxi.taxiclient.webAPIv2.PayByCardInfo;

public class frmCheckTripAskPayment extends frmCheckTripBase {
    private static final String KEY_TIP_CHOOSED = "tip";

    /**
     * 1-based position of the selected tip button, matching each button's tag; the default 1
     * selects the first variant.
     */
    int tipChoosed = 1;
    /**
     * Null until onCreateView loads the last used card; payByCard starts a payment only when it is
     * non-null.
     */
    CardBindInfo selectedCard = null;

    LinearLayout llPay;
    Button btnPay;
    Button btnPayCash;

    ListItemWidget liPayType;
    LinearLayout llTips;
    LinearLayout llTipsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored before onCreateView uses it to pre-select a button; if the key is absent,
            // getInt gives 0 and no button matches i == -1.
            tipChoosed = savedInstanceState.getInt(KEY_TIP_CHOOSED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_TIP_CHOOSED, tipChoosed);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View res = initViews(inflater, container);
        tvBonusPay = (TextView) res.findViewById(R.id.tvBonusPay);
        tvBonusAcc = (TextView) res.findViewById(R.id.tvBonusAcc);
        tvBonusStatus = (TextView) res.findViewById(R.id.tvBonusStatus);
        llPay = (LinearLayout) res.findViewById(R.id.llPay);
        btnPay = (Button) res.findViewById(R.id.btnPay);
        btnPayCash = (Button) res.findViewById(R.id.btnPayCash);
        liPayType = (ListItemWidget) res.findViewById(R.id.liPayType);

        //TODO сделать проверку pay или нет вообще
        //пока всегда возможно
        llPay.setVisibility(View.VISIBLE);
        // Captured once for the pay click handler, so the tracked cost is the one from view
        // creation.
        final ParamRespOrderInfo oi = getSession().getAppState().getDisplayDataIfCorrectState();
        // Only the "not chosen" prompt uses the second line, so it renders in the error colour; a
        // selected card clears it.
        liPayType.setSecondLineTextColor(getResources().getColor(R.color.theme_text_color_error));
        liPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCardListPopup();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before the card check, so a click with no card selected still counts;
                // the long cast drops the fraction, e.g. 249.90 becomes 249.
                getSession().getGaTracker().trackCardPaymentSubmit((
                        (long) oi.getTripInfo().getCostWithoutBonus()));
                payByCard();
            }
        });

        btnPayCash.setOnClickListener((view) -> {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.paycash_confirm_title)
                    .setMessage(R.string.paycash_confirm_descr)
                    .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only Yes acts; No has no listener and just closes the dialog.
                            getSession().getAppState().payByCash();
                        }
                    })
                    .setNegativeButton(R.string.app_no, null).show();
        });

        llTipsList = (LinearLayout) res.findViewById(R.id.llTipsList);
        llTips = (LinearLayout) res.findViewById(R.id.llTips);

        PayByCardInfo payByCardInfo = getSession().getSettings().getCurrentConfig().getPayByCardInfo();
        if (payByCardInfo != null && payByCardInfo.getTipMode() != PayByCardInfo.TIPMODE_NO) {
            llTips.setVisibility(View.VISIBLE);
            Formatters f = getSession().getSettings().getFormatters();

            boolean isPerc = payByCardInfo.getTipMode() == PayByCardInfo.TIPMODE_PERCENT;
            String[] tipsArr = payByCardInfo.getTipVariants().split(",");

            // The layout already holds two tip buttons, so only length minus 2 are created, each
            // inserted before the last child. For example, "0,5,10,15" adds two, giving four
            // buttons.
            for (int i = 0; i < tipsArr.length - 2; i++) { //уже есть 2 кнопки в гриде
                TipButton b = new TipButton(new ContextThemeWrapper(getActivity(), R.style.TipButton), null, 0);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                b.setLayoutParams(lp);
                llTipsList.addView(b, llTipsList.getChildCount()-1, lp);
            }

            // After the loop above, the child count equals the number of variants, so button i
            // shows variant i. In percent mode, "10" becomes 0.1 for percFmt; otherwise it is a
            // short currency amount.
            for (int i = 0; i < llTipsList.getChildCount(); i++) {
                TipButton button = (TipButton) llTipsList.getChildAt(i);
                BigDecimal tips = new BigDecimal(tipsArr[i]);
                button.setText(isPerc ? f.percFmt.format(tips.divide(new BigDecimal(100))) :
                        f.currFmt.formatShort(tips));
                // 1-based to match tipChoosed; the click listener copies it back.
                button.setTag(i + 1);
                button.setOnClickListener(btnTipClick);
                if (i == tipChoosed - 1) {
                    button.setIsButtonSelected(true);
                    button.setPressed(true);
                }
            }
        } else {
            llTips.setVisibility(View.GONE);
        }

        // The initial card is shown by updatePayFields when onResume runs.
        selectedCard = getSession().getSettings().getUserInfo().getLastCardUsed() ;

        return res;
    }


    /**
     * Clears every tip button, then marks the clicked one and stores its tag, so one button
     * appears selected.
     */
    private View.OnClickListener btnTipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < llTipsList.getChildCount(); i++) {
                TipButton c = (TipButton) llTipsList.getChildAt(i);
                c.setIsButtonSelected(false);
                c.setPressed(false);
            }
            TipButton b = (TipButton) v;
            b.setIsButtonSelected(true);
            b.setPressed(true);

            tipChoosed = (Integer) b.getTag();
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.frmchecktripaskpayment_title);
    }

    private void showCardListPopup() {
        PayTypeHelper.PayTypeMenuBuilder bld = new PayTypeHelper.PayTypeMenuBuilder(getActivity());
        bld.addCardsMenuItems(
                getSession().getSettings().getListCardBinds(),
                (card) -> {
                    // The picked card becomes the selection and is saved as last used, so the next
                    // visit starts with it.
                    selectedCard = card;
                    saveLastUsedCard(card);
                    updatePayFields();
                }
        );
        bld.addAddCardMenuItem((item) -> {
            RegisterCardFragment.showWithDialog(frmCheckTripAskPayment.this);
            return true;
        });
        MenuPopupHelper hlp = new MenuPopupHelper(getActivity(), bld.getMenuBuilder(), liPayType);
        hlp.setGravity(Gravity.RIGHT);
        hlp.setForceShowIcon(true);
        hlp.show();
    }

    //Добавляет пункт меню
    private MenuItem addMnuItem(MenuBuilder bld, String title, int icon) {
        // Wrapping allows tinting with the secondary text colour; SRC_IN keeps the icon's shape
        // and replaces its colour.
        DrawableWrapper d = new DrawableWrapper(
                getResources().getDrawable(icon));
        d.setTint(getResources().getColor(R.color.theme_text_secondary));
        d.setTintMode(PorterDuff.Mode.SRC_IN);
        return bld.add(title).setIcon(d);
    }

    private void saveLastUsedCard(CardBindInfo card) {
        Settings sett = getSession().getSettings();
        UserInfo userInfo = sett.getUserInfo();
        userInfo.setLastCardUsed(card);
        sett.setAndSaveUserInfo(userInfo);
    }

    private void payByCard() {
        if (selectedCard != null) {
            // Passes the binding id and the 1-based tip index; the result arrives in
            // onBackgroundTaskComplete.
            runTaskInBackgroundWithDialog(new PayByCardTask(selectedCard.getBindingId(), tipChoosed));
        } else {
            // With no card, no task starts; the refresh shows the choose-card prompt in error
            // colour.
            updatePayFields();
        }
    }

    protected void updatePayFields() {
        if (selectedCard != null) {
            liPayType.setSecondLine(null);
            PayTypeHelper.setListItemCard(liPayType, selectedCard);
        } else {
            liPayType.setFirstLine(getString(R.string.frmchecktripaskpayment_choosecard));
            liPayType.setSecondLine(getString(R.string.frmchecktripaskpayment_notchoosed));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePayFields();
    }

    @Override
    public boolean onBackPressed() {
        // Back launches the home screen as a new task instead of leaving this screen.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        return true;
    }

    @Override
    public void onBackgroundTaskComplete(int taskId, Runnable task) {
        // Only PayByCardTask results are handled here; super still runs for every task,
        // afterwards.
        if (task instanceof PayByCardTask) {
            PayByCardTask payTask = (PayByCardTask) task;
            onPayByCardResult(payTask.result);
        }
        super.onBackgroundTaskComplete(taskId, task);
    }

    private void onPayByCardResult(ParamRespPayCardBind result) {
        // A null result is neither success nor 3DS, so it falls to the error branch with the
        // connection-error text.
        boolean succ = result != null && result.success == ParamRespPayCardBind.SUCCESCODE_SUCCESS;
        boolean need3ds = result != null && result.success == ParamRespPayCardBind.SUCCESCODE_NEEDMOREAUTH;
        if (succ) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.paycard_succ_title)
                    .setMessage(R.string.paycard_succ_descr)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (need3ds) {
            // The response is handed to a nested fragment that collects the extra card
            // authentication.
            Input3DSFragment newFragment = Input3DSFragment.newInstance(result);
            showNestedFragment(newFragment);
            getSession().getGaTracker().trackCardPayment3DS();
        } else {
            String s = (result == null)
                    ? getString(R.string.app_error_connection_desc)
                    : result.errorMessage;
            AlertUtils.showError(getActivity(), s);
            updatePayFields();
            getSession().getGaTracker().trackCardPaymentFail();
        }
    }
}
