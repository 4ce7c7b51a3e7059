/*
 * Lists the user's bound cards and lets them add or delete one. The list is rebuilt from the
 * session settings on every resume and whenever a CardBindListChangedEvent arrives, and a
 * ReadCardListTask starts in the background on first creation. A long press on a card opens a
 * contextual action mode whose tag holds the pressed widget. Its delete item runs a DeleteCardTask
 * for the card stored in that widget's tag. Adding goes through RegisterCardFragment from either
 * the menu or the add button.
 */
package lime.taxi.key.lib.ngui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.asynctask.DeleteCardTask;
import lime.taxi.key.lib.service.asynctask.ReadCardListTask;
import lime.taxi.taxiclient.webAPIv2.CardBindInfo;

public class frmCardSetup extends AbstractBaseFragment {

    public static frmCardSetup getInstance() {
        return new frmCardSetup();
    }

    @Bind(R.id.llCards)
    LinearLayout llCards;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    /**
     * Mirrors the cards shown in llCards; it is rebuilt together with the views in updateCardViews
     * and decides the empty state.
     */
    private List<CardBindInfo> cardsList = new ArrayList<CardBindInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.frmcardchoose, container, false);
        ButterKnife.bind(this, res);
        // The read task starts only on a fresh creation; after recreation onResume shows the cards
        // already held in settings.
        if (savedInstanceState == null) {
            runTaskInBackgroundNoDialog(new ReadCardListTask());
        }
        return res;
    }


    @Override
    public void onDestroyView() {
        // Finishing the action mode runs onDestroyActionMode, which deselects the cards while
        // llCards is still bound.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        updateCardViews();
    }

    /**
     * Receives card list changes and rebuilds the views.
     */
    public void onEventMainThread(Settings.CardBindListChangedEvent event) {
        updateCardViews();
    }

    private View.OnLongClickListener cardLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only one action mode runs at a time: while one is open, returning false leaves the
            // long press unhandled.
            if (mActionMode != null) {
                return false;
            }

            // Start the CAB using mActionModeCallback
            mActionMode = ((AppCompatActivity)getActivity()).startSupportActionMode(mActionModeCallback);
            // The tag keeps the pressed widget so the delete action knows which card was chosen.
            mActionMode.setTag(v);
            ((CardBindItemWidget) v).setCardSelected(true);
            return true;
        }
    };
    private ActionMode mActionMode = null;
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_cardchoose_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Chevron animation stops on every card while the mode is open and restarts in
            // onDestroyActionMode.
            for (int i=0; i<llCards.getChildCount(); i++) {
                final View v = llCards.getChildAt(i);
                if (v instanceof CardBindItemWidget) {
                    ((CardBindItemWidget)v).chevronAnimate(false);
                }
            }
            return true;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean res = false;
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    final View v = (View) mActionMode.getTag();
                    // The card is read from the widget's own tag. If none is attached nothing is
                    // deleted, but the mode still closes.
                    CardBindInfo card = (CardBindInfo) v.getTag();
                    if (card != null) {
                        runTaskInBackgroundWithDialog(new DeleteCardTask(card));
                    }
                    mode.finish(); // Action picked, so close the CAB
                    res = true;
                    break;
                default:
                    break;
            }
            return res;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // Cleared first so that a later long press can start a new mode; every card is then
            // deselected and unpressed.
            mActionMode = null;
            for (int i=0; i<llCards.getChildCount(); i++) {
                final View v = llCards.getChildAt(i);
                if (v instanceof CardBindItemWidget) {
                    ((CardBindItemWidget)v).setCardSelected(false);
                    v.setPressed(false);
                    ((CardBindItemWidget)v).chevronAnimate(true);
                }
            }
        }
    };

    @Override
    public String getTitle() {
        return getString(R.string.frmcardsetup_title);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cardchoose, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The && short-circuits, so addCard runs only for menu_addcard. Since addCard always
        // returns true, that item is reported handled and every other item is not.
        return item.getItemId() == R.id.menu_addcard && addCard();
    }

    @OnClick(R.id.btnAdd)
    void onBtnAddClick() {
        addCard();
    }

    protected void updateCardViews() {
        // Views and cardsList are both cleared and refilled from settings, so each call shows one
        // widget per stored card. An empty list shows tvEmpty instead.
        llCards.removeAllViews();
        cardsList.clear();

        for (CardBindInfo i : getSession().getSettings().getListCardBinds()) {
            cardsList.add(i);
            CardBindItemWidget item = CardBindItemWidget.newInstanceRecycle(getActivity(), i, null, false, R.layout.cardbinditemfront);
            item.setOnLongClickListener(cardLongClickListener);
            llCards.addView(item);
        }

        if (cardsList.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    private boolean addCard() {
        RegisterCardFragment.showWithDialog(frmCardSetup.this);
        return true;
    }

    @Override
    public void onBackgroundTaskComplete(int idTask, Runnable task) {
        if (task instanceof DeleteCardTask) {
            DeleteCardTask delTask = (DeleteCardTask) task;
            // A null result and an unsuccessful one both show the delete error. On success the
            // views are rebuilt at once.
            if (delTask.result != null && delTask.result.isSuccess()) {
                ToastUtils.showInfo(getActivity(), R.string.card_delete_success);
                updateCardViews();
            } else {
                ToastUtils.showError(getActivity(), R.string.card_delete_error);
            }
        } else if (task instanceof ReadCardListTask) {
        }

        // super runs for every task type after this fragment's own handling.
        super.onBackgroundTaskComplete(idTask, task);
    }

}
