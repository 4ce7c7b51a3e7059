/*
 * Runs a card registration flow. A background task asks the server for a registration form URL,
 * which is shown in the inherited web view or, on older Android versions, in an external browser.
 * When the form is done, a second task reloads the card list to find the added card. The card that
 * is in the new list but not in the old one becomes the user's last used card and, while an order
 * is being composed, that order's card. The fragment closes itself after any error and after the
 * card list has been read.
 */
package lime.taxi.key.lib.ngui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.UserInfo;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.appstates.State_COMPOSINGORDER;
import lime.taxi.key.lib.service.asynctask.ReadCardListTask;
import lime.taxi.key.lib.service.asynctask.RegisterCardTask;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;

public class RegisterCardFragment extends AbstractWebViewCardFragment
{
    /**
     * Computed once when the class loads. It is true on API level 19 and below, and then the form
     * goes to an external browser instead of the web view.
     */
    private static boolean needTLS12WrapArround = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    /**
     * Set once the external browser has been launched. onResume clears it and treats the return to
     * the app as the end of registration.
     */
    private boolean needTLS12WrapArround_browserStarted = false;




    /**
     * Asks for confirmation before registering. Only the positive button opens a new fragment,
     * nested in the given parent; cancel just dismisses the dialog.
     */
    public static void showWithDialog(final AbstractBaseFragment parent)
    {
        new AlertDialog.Builder(parent.getActivity())
                .setTitle(R.string.card_register_confirm_title)
                .setMessage(R.string.card_register_confirm_message)
                .setPositiveButton(R.string.card_register_yes_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        parent.showNestedFragment(newInstance());
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    private static RegisterCardFragment newInstance()
    {
        return new RegisterCardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View res = super.onCreateView(inflater, container, savedInstanceState);

        // Registration starts only on a fresh creation, so rebuilding the view from saved state
        // does not repeat the begin event or the server request.
        if (savedInstanceState == null) {
            getSession().getGaTracker().trackCardAddBegin();
            runTaskInBackgroundWithDialog(new RegisterCardTask());
        }

        return res;
    }

    @Override
    public String getTitle() {
        return getString(R.string.registercardfragment_title);
    }

    protected void fillAndLoadUrl(String url) {
        // url - адрес формы регистрации

        if (needTLS12WrapArround) {
            // на старых версиях Android форма открывается во внешнем браузере
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(webIntent);
            needTLS12WrapArround_browserStarted = true;
        }
        else {
            webView.loadUrl(url);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from the external browser counts as completion. The flag is cleared first so
        // that a later resume does not read the card list again.
        if (needTLS12WrapArround && needTLS12WrapArround_browserStarted) {
            needTLS12WrapArround_browserStarted = false;
            onFinishSuccess();
        }
    }

    @Override
    protected void onFinishSuccess() {
        runTaskInBackgroundWithDialog(new ReadCardListTask());
    }

    @Override
    protected void onFinishError() {
        ToastUtils.showError(getActivity(), R.string.card_register_error);
        closeThisFragment();
    }


    @Override
    protected void onBackgroundTaskComplete(final int taskId, final Runnable task)
    {
        if (task instanceof RegisterCardTask) {
            final RegisterCardTask regTask = (RegisterCardTask) task;
            // Success needs a response, a successful result inside it and a non-null form URL. A
            // missing URL counts as failure even when the result is successful.
            final boolean isSucc =
                    regTask.result != null
                            && regTask.result.getResult() != null && regTask.result.getResult().isSuccess()
                            && regTask.result.getUrl() != null;

            if (isSucc)
                fillAndLoadUrl(regTask.result.getUrl());
            else
            {
                // A null response is reported as a connection error; any other failure is reported
                // as a registration error.
                if (regTask.result == null)
                    ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
                else
                    ToastUtils.showError(getActivity(), R.string.card_register_error);

                closeThisFragment();
            }
        }

        if (task instanceof ReadCardListTask) {
            final ReadCardListTask cardTask = (ReadCardListTask) task;

            if (cardTask.newCardList == null)
                ToastUtils.showError(getActivity(), R.string.app_error_connection_desc);
            else {
                getSession().getGaTracker().trackCardAddSuccess();



                // Picks the first card in the new list whose binding id is not in the old list.
                // For example, old ids A, B and new ids A, B, C give C. If there is no old list or
                // no unknown id, no card is picked, no success toast is shown and the settings
                // stay unchanged.
                CardBindInfo newCard = null;
                if (cardTask.oldCardList != null) {
                    for (CardBindInfo card: cardTask.newCardList) {
                        CardBindInfo oldCard = getSession().getSettings().getCardByBindingId(cardTask.oldCardList, card.getBindingId());

                        if (oldCard == null)
                        {
                            newCard = card;
                            break;
                        }
                    }
                }

                if (newCard != null)
                {
                    ToastUtils.showInfo(getActivity(), R.string.card_register_success);

                    UserInfo userInfo = getSession().getSettings().getUserInfo();
                    userInfo.setLastCardUsed(newCard);

                    getSession().getSettings().setAndSaveUserInfo(userInfo);

                    // Only an order that is still being composed receives the new card.
                    if (getSession().getAppState().getCurrentState() instanceof State_COMPOSINGORDER)
                        getSession().getAppState().COMPOSINGORDER.getComposingOrderData().setCard(newCard);
                }
            }
            // Closes after every card list read, whether the read succeeded or not.
            closeThisFragment();
        }

        // Every task is passed on to the base class after it is handled here.
        super.onBackgroundTaskComplete(taskId, task);
    }
}
