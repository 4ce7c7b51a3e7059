/*
 * Hosts the app's main screen: a drawer menu beside one fragment container whose content follows
 * the app state kept by the session. doRedirect maps that state to a separate activity, to
 * finishing, or to one fragment pushed under the "top" back-stack name. Drawer items and the
 * frmRedirectCallbacks methods push nested fragments above it or pop back to it. Every back-stack
 * change, drawer open or close, resume, and config or order event runs updateDisplayState, which
 * rebuilds the action bar and the config-dependent menu rows. Between onResume and onPause a
 * handler loop shows or hides the connection badge once a second.
 */
package lime.taxi.key.lib.ngui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import lime.taxi.key.lib.R;
import lime.taxi.key.lib.dao.ComposingOrderData;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.i18n.Formatters;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.BuildingAddress;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.PlaceAddress;
import lime.taxi.key.lib.ngui.utils.ToastUtils;
import lime.taxi.key.lib.service.appstates.AbstractState;
import lime.taxi.key.lib.service.appstates.AppStateManager;
import lime.taxi.key.lib.service.appstates.State_REGISTERING;
import lime.taxi.taxiclient.webAPIv2.UrlAddInfo;

/**
 * Основная форма приложения
 *
 * Она содержит левое выдвигающееся меню и переключает фрагменты
 * в зависимости от состояния приложения.
 *
 */
public class frmRedirect extends AbstractBaseActivity implements frmRedirectCallbacks {

    /**
     * These fields are filled by ButterKnife.bind in onCreate, so nothing may use them before
     * setContentView and bind have run.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    //контейнер дополнительных пунктов меню
    @Bind(R.id.llAddItems)
    LinearLayout llAddItems;
    /**
     * Links the action-bar home icon to the drawer; updateActionBar turns its indicator off
     * whenever a back arrow is shown instead.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    //бейджик "Отсутствует соединение"
    @Bind(R.id.connErrorMsg) View tvConnErrorMsg;

    /**
     * The handler is created together with the activity on the main thread, so the loop below runs
     * there and may change views directly.
     */
    private Handler checkConnectionHandler = new Handler();
    //цикл каждую секунду проверяет соединение
    Runnable checkConnectionLoop = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the activity is destroyed; onPause also removes any
            // pending run, and onResume starts it again with a direct call.
            if (!is_Destroyed()) {
                if (getSession().isConnectionProblem()) {
                    tvConnErrorMsg.setVisibility(View.VISIBLE);
                } else {
                    tvConnErrorMsg.setVisibility(View.GONE);
                }
                // Re-posting the same Runnable keeps exactly one pending run, as long as only
                // onResume starts the loop.
                checkConnectionHandler.postDelayed(checkConnectionLoop, 1000);
            }
        }
    };

    /**
     * Name of the back-stack entry holding the state fragment chosen by doRedirect; popping to it
     * with flag 0 keeps that entry, and with POP_BACK_STACK_INCLUSIVE removes it too.
     */
    private static final String TAG_TOP_FRAGMENT = "top";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ButterKnife.bind, which finds the annotated views in
        // it.
        setContentView(R.layout.frmredirect);

        ButterKnife.bind(this, this);        //инициализируем ButterKnife

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Opening or closing the drawer refreshes the options menu and reruns updateDisplayState,
        // so the title and icon match the fragment visible under it.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
                updateDisplayState(); //toggle the display buttons
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
                updateDisplayState(); //toggle the display buttons
            }
        };
        // syncState sets the indicator to the drawer's current open or closed state; registering
        // the toggle as the drawer listener keeps it in step afterwards.
        mDrawerToggle.syncState();
        drawerLayout.setDrawerListener(mDrawerToggle);

        //если активити восстановлена в состоянии EXIT, эмулируем стандартный запуск приложения
        AppStateManager appState = getSession().getAppState();
        // A recreation with saved state in any other app state skips the redirect, and the
        // fragment manager brings back the earlier fragments instead.
        if ( appState.getCurrentState() == appState.EXIT ) {
            logger.verbose("frmRedirect restored within EXIT state. Emulating standard app run...");
            //удаляем все фрагменты
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSession().getAppState().restoreState();
        } else if (savedInstanceState == null) {
            // a new activity while the process and its state go on (the task was removed)
            doRedirect();
        }

        //смотрим все изменения в backstack фрагментов
        getSupportFragmentManager().addOnBackStackChangedListener(backStackChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the front rebuilds the action bar and the menu rows from the current
        // config and back stack.
        updateDisplayState();
        //запускаем цикл проверки соединения
        checkConnectionLoop.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message of this handler, which stops the
        // connection loop until the next onResume.
        checkConnectionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Клик по кнопке "Новый заказ" в левом меню
     * Открываем диалог подтверждения и если не отказались, начинаем новый заказ
     */
    @OnClick(R.id.liNewOrder)
    void menuNewOrderClick(){
        //дополнительно закрываем меню
        drawerLayout.closeDrawers();

        //диалог запроса на новый заказ
        int stringId = (getSession().getAppState().getCurrentState() == getSession().getAppState().COMPOSINGORDER)?
            R.string.app_asknewordernotwork_desc : R.string.app_askneworderwork_desc;
        // Only the positive button calls newOrder on the app state; the cancel button has no
        // listener, so it just closes the dialog and the state is untouched.
        new AlertDialog.Builder(frmRedirect.this)
            .setTitle(R.string.app_askneworder_title)
            .setMessage(stringId)
            .setPositiveButton(R.string.app_askneworder_yes_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    getSession().getAppState().newOrder();
                }
            })
            .setNegativeButton(R.string.app_cancel, null)
            .show();
    }

    /**
     * Клик в меню "Избранное"
     */
    @OnClick(R.id.liFavorites)
    void menuFavoritesClick(){
        // Only closes the drawer; this item opens no screen.
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "История поездок"
     */
    @OnClick(R.id.liHistory)
    void menuTripHistoryClick() {
        // showNestedFragment pushes the screen above the state fragment, so back or the home arrow
        // returns to that fragment.
        showNestedFragment(new frmTripHistory());
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "Банковские карты"
     */
    @OnClick(R.id.liCardsInfo)
    void menuCardsInfoClick(){
        showNestedFragment(frmCardSetup.getInstance());
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "Бонусный счет"
     */
    @OnClick(R.id.liBonusAccount)
    void menuBonusAccountClick(){
        frmUseBonusDialog.bonusClick(this);
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "Пригласить друга"
     */
    @OnClick(R.id.liBonusInviteFriends)
    void menuBonusInviteFriendClick(){
        // gotoInviteFriends starts a separate activity and closes the drawer itself as well.
        gotoInviteFriends();
        drawerLayout.closeDrawers();
    }
    /**
     * Клик в меню "Зарегистрировать промокод"
     */
    @OnClick(R.id.liBonusRegisterPromocode)
    void menuBonusRegisterPromocodeClick(){
        gotoInputPromoCode();
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "О тарифах"
     */
    @OnClick(R.id.liAboutTarrifs)
    void menuAboutTarrifsClick(){
        // The drawer closes even when no tariffs URL is configured, and in that case the click
        // does nothing else.
        drawerLayout.closeDrawers();
        //открываем в окне браузера страничку с тарифами
        if (getSession().getSettings().getCurrentConfig().getUrl_abouttarrifs()!=null) {
                // The browser fragment gets the menu item's title and the configured tariffs URL.
                frmBrowser newFragment = frmBrowser.newInstance(
                    getString(R.string.frmredirect_abouttarifs),
                    getSession().getSettings().getCurrentConfig().getUrl_abouttarrifs());
                showNestedFragment(newFragment);
        }

    }

    /**
     * Клик в меню "Об программе"
     */
    @OnClick(R.id.liAboutProggram)
    void menuAboutProgramClick(){
        showNestedFragment(new frmAboutProgram());
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "Обратная связь"
     */
    @OnClick(R.id.liFeedback)
    void menuFeedbackClick(){
        Settings s = getSession().getSettings();
        // Without a feedback address in the current config no mail is composed, and only the
        // drawer closes.
        String emailAddr = s.getCurrentConfig().getFeedback_email();
        if (emailAddr != null) {
            // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle mail
            // addresses.
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", emailAddr, null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
            // The body template is filled, in this order, with the user's phone, the account name,
            // the app version and the device model.
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    getString(R.string.feedback_email_body_template,
                            s.getUserInfo().getPhone(),
                            s.getAccountName(),
                            s.getAppVersion(),
                            s.getDeviceModel()));

            // If no app can handle the chooser intent, the exception is swallowed and the click
            // has no visible effect apart from closing the drawer.
            try {
                startActivity(Intent.createChooser(
                        emailIntent,
                        getString(R.string.feedback_choose_app_title)));

            } catch ( ActivityNotFoundException ex ) {
                //no any email app
            }
        }

        drawerLayout.closeDrawers();

    }

    /**
     * Клик в меню "Настройки"
     */
    @OnClick(R.id.liPreferences)
    void menuPreferencesClick(){
        showNestedFragment(new frmPrefs());
        drawerLayout.closeDrawers();
    }

    /**
     * Клик в меню "Выйти из программы"
     */
    @OnClick(R.id.liExit)
    void menuExitClick(){

        drawerLayout.closeDrawers();


        // exit only changes the app state; doRedirect is the code that finishes this activity once
        // it sees EXIT.
        getSession().getAppState().exit();
    }

    /**
     * Переход на форму/активити приглашения друга
     */
    private void gotoInviteFriends(){
        //переходим на активити приглашения друга
        Intent intent = new Intent(this, frmInviteFriends.class);
        startActivity(intent);
        drawerLayout.closeDrawers();
    }

    /**
     * Переход на форму/активити ввода промокода
     */
    private void gotoInputPromoCode(){
        //переходим на активити ввода промокода
        Intent intent = new Intent(this, frmInputPromoCode.class);
        startActivity(intent);
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener keeps later back-stack changes from calling updateDisplayState on
        // a destroyed activity.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackChangeListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Besides a new activity's onCreate, doRedirect is invoked only from here, so screens
        // follow the app state only when a new intent arrives, not on resume.
        doRedirect();
    }

    private void doRedirect() {
        AppStateManager stMan = getSession().getAppState();
        AbstractState state = stMan.getCurrentState();
        // The state is logged on every redirect so each decision below can be traced.
        logger.Log(true, "call redirectToForm, stateInfo = " + state);

        //при первом запуске перекидываем на активити первого запуска
        if ( state == stMan.FIRSTRUN )  {
            // The first three states leave for a dedicated activity; CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance of it in the task and removes the activities above it,
            // rather than stacking a copy.
            Intent intent = new Intent(this, FirstRunActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        } else if ( state == stMan.REGISTERING ) {
            Intent intent = new Intent(this, frmRegister.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        } else if ( state == stMan.WRONGAPIVERSION ) {
            Intent intent = new Intent(this, WrongApiVersionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.startActivity(intent);
        } else if ( state == stMan.EXIT ) {
            // In EXIT the activity finishes without touching its fragments.
            finish();
        } else {
            // Every remaining state is served by a fragment. newFragment stays null when the
            // container already holds the right class or the state has no fragment here, and then
            // nothing changes.
            Fragment newFragment = null;
            // The current fragment is read by container id, so a nested screen pushed by
            // showNestedFragment counts as the old fragment; for example, SEARCHINGAUTO while
            // frmTripHistory is shown yields a new frmSearchingForAuto.
            Fragment oldFragment  = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            boolean doAnimation = true;

            //фрагмент формы ввода адреса
            if (state == stMan.COMPOSINGORDER &&
                    (oldFragment == null || oldFragment.getClass() != frmFromMap.class)) {
                newFragment = frmFromMap.newInstance();
            }

            //фрагмент формы поиска авто
            if (state == stMan.SEARCHINGAUTO &&
                    (oldFragment == null || oldFragment.getClass() != frmSearchingForAuto.class)) {
                newFragment = new frmSearchingForAuto();
            }

            //фрагмент формы подтверждения авто
            if (state == stMan.AUTOCONFIRM &&
                    (oldFragment == null || oldFragment.getClass() != frmAutoConfirm.class)) {
                newFragment = new frmAutoConfirm();
            }


            //фрагмент формы прибытия авто
            if ( (state == stMan.AUTOARRIVING || state == stMan.AUTOARRIVED) &&
                    (oldFragment == null || oldFragment.getClass() != frmAutoArrive.class)) {
                // Both arrival states share frmAutoArrive, so going from AUTOARRIVING to
                // AUTOARRIVED keeps the fragment already shown.
                newFragment = new frmAutoArrive();
            }

            //фрагмент формы поездки
            if (state == stMan.PROGRESSTRIP &&
                    (oldFragment == null || oldFragment.getClass() != frmProgressTrip.class)) {
                newFragment = new frmProgressTrip();
            }

            //фрагмент формы просмотра окончания заказа
            if (state == stMan.CHECKTRIP &&
                    (oldFragment == null || oldFragment.getClass() != frmCheckTrip.class)) {
                newFragment = new frmCheckTrip();
            }

            //фрагмент формы запроса оплаты
            if (state == stMan.CHECKTRIP_ASKPAYMENT &&
                    (oldFragment == null || oldFragment.getClass() != frmCheckTripAskPayment.class)) {
                newFragment = new frmCheckTripAskPayment();
            }

            //фрагмент формы о том, что оплата была произведена успешно
            if (state == stMan.CHECKTRIP_PAYMENTSUCCESS &&
                    (oldFragment == null || oldFragment.getClass() != frmCheckTripPaymentSuccess.class)) {
                newFragment = new frmCheckTripPaymentSuccess();
                // The payment-success screen replaces the previous one without the slide
                // animation.
                doAnimation = false;
            }

            //фрагмент формы отмененного заказа
            if (state == stMan.CANCELEDORDER &&
                    (oldFragment == null || oldFragment.getClass() != frmCanceledOrder.class)) {
                newFragment = new frmCanceledOrder();
            }

            logger.verbose("oldFragment=" + oldFragment + ", newFragment=" + newFragment);
            //если фрагмент установлен, то заменяем и добавляем в backstack
            if (newFragment != null) {
                //очищаем backstack (  replace удаляет текущий фрагмент в транзакции)
                getSupportFragmentManager().popBackStack(TAG_TOP_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // The popBackStack call above is queued and runs before this transaction. It
                // removes the old top entry and every nested screen above it, so afterwards the
                // stack holds a single top entry with the new fragment.
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_content, newFragment).addToBackStack(TAG_TOP_FRAGMENT);

                // An empty container means nothing slides, e.g. on the first redirect after
                // launch.
                if (doAnimation && oldFragment != null) {
                    tr.setCustomAnimations(
                            R.anim.fragment_slide_left_enter,
                            R.anim.fragment_slide_left_exit,
                            R.anim.fragment_slide_right_enter,
                            R.anim.fragment_slide_right_exit);
                }

                // Unlike showNestedFragment, this uses plain commit, which throws if the activity
                // has already saved its state.
                tr.commit();
            }
        }
    }

    /**
     * While the hamburger is shown, the toggle consumes the home click and opens or closes the
     * drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //drawer active mode
        if ( mDrawerToggle.isDrawerIndicatorEnabled()
                && mDrawerToggle.onOptionsItemSelected(item) )
            return true;

        //under drawer mode (show BACK button)
        if (item.getItemId() == android.R.id.home &&
            getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // With the back arrow shown, home pops one entry only when something sits above the
            // base entry. With a count of 2 the nested screen goes and the state fragment returns;
            // with a count of 1 the click falls through to the superclass.
            if (getSupportFragmentManager().popBackStackImmediate())
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // A fragment derived from AbstractBaseFragment gets the first chance to consume back; any
        // other fragment is treated as not handling it.
        if (frag instanceof AbstractBaseFragment) {
           handled = ((AbstractBaseFragment)frag).onBackPressed();
        }
        if (!handled) {
            // Back pops a nested screen while more than one entry exists; on the base entry it
            // asks the app state to exit rather than finishing the activity directly.
            if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                getSession().getAppState().exit();
            }
        }
    }

    /**
     * Runs on every push and pop, so the title, back arrow, drawer lock and menu rows follow the
     * new top fragment.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangeListener =
            new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            updateDisplayState();
        }
    };


    /**
     * Shared refresh used by drawer events, resume, back-stack changes and the order and config
     * events.
     */
    private void updateDisplayState() {
        updateActionBar();
        updateMenuItems();
    }

    /**
     * обновляем верхний экшн бар в соответствии с отображаемым фрагментом
     */
    public void updateActionBar() {


        ActionBar ab = getSupportActionBar();
        String title = getString(R.string.config_app_name);

        View customAppBarView = null;

        FragmentManager fm = getSupportFragmentManager();

        // The back stack is written to the verbose log as " > entry > entry" for tracing.
        StringBuilder stack = new StringBuilder();
        for (int i=0; i<fm.getBackStackEntryCount(); i++) {
            stack.append(" > ");
            stack.append(fm.getBackStackEntryAt(i).toString());
        }
        logger.verbose("frmRedirect backstack: " + stack.toString());

        boolean isFrmMainOnTop = false;
        // With an empty back stack the title stays the app name and no custom view is set.
        if (fm.getBackStackEntryCount() >= 1) {

            Fragment topFragment = fm.findFragmentById(R.id.fragment_content);
            if (topFragment instanceof AbstractBaseFragment) {
                AbstractBaseFragment _topFragment = (AbstractBaseFragment) topFragment;

                // Only a fragment derived from AbstractBaseFragment supplies the title and custom
                // view; any other top fragment keeps the app-name title.
                title = _topFragment.getTitle();

                customAppBarView = _topFragment.getCustomAppBarView();

            }
            //если frmMain на вершине, то всегда отображаем меню
            if (topFragment instanceof frmMain) {
                isFrmMainOnTop = true;
            }

        }

        // Count 1 gives the hamburger. Count 2 with frmTripHistory on top gives the back arrow.
        // Count 2 with frmMain on top gives the hamburger again.
        boolean showBackButton = (fm.getBackStackEntryCount() > 1
                && !isFrmMainOnTop);

        //в зависимости от того, отображается ли кнопка BACK или иконка гамбургера
        // меняем варианты работы левого меню
        if ( showBackButton ) {
            // Locking the drawer closed while the arrow is shown stops a swipe from opening the
            // menu over a nested screen.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // update the drawer toggle according to the back button visibility
        mDrawerToggle.setDrawerIndicatorEnabled(!showBackButton);

        // A null custom view clears any earlier one, and custom display is turned on only when a
        // view exists.
        ab.setCustomView(customAppBarView);
        ab.setDisplayShowCustomEnabled(customAppBarView != null);
        ab.setTitle(title);

    }

    /**
     * Обновляем динамические пункты в меню
     */
    public void updateMenuItems() {

        // The session's formatters supply the number format used for the bonus balance below.
        Formatters f = getSession().getSettings().getFormatters();

        ListItemWidget bonusItem = (ListItemWidget) drawerLayout.findViewById(R.id.liBonusAccount);
        ListItemWidget bonusInviteItem = (ListItemWidget) drawerLayout.findViewById(R.id.liBonusInviteFriends);
        ListItemWidget bonusEnterPromoItem = (ListItemWidget) drawerLayout.findViewById(R.id.liBonusRegisterPromocode);
        View vDividerBonus = drawerLayout.findViewById(R.id.vDividerBonus);

        // The bonus rows and their divider show only when bonuses are enabled; the invite and
        // promocode rows also need a non-null bonus info reference.
        if (getSession().getSettings().getCurrentConfig().isBonusEnabled()) {
            String s = String.format(getString(R.string.menu_bonus_balance), f.numFmt.format(getSession().getSettings().getCurrentConfig().getClientInfo().getBonusSum()));
            bonusItem.setFirstLine(s);
            bonusItem.setVisibility(View.VISIBLE);
            if (getSession().getSettings().getCurrentConfig().getBonusInfoRef()!=null) {
                bonusInviteItem.setVisibility(View.VISIBLE);
                bonusEnterPromoItem.setVisibility(View.VISIBLE);
            } else {
                bonusInviteItem.setVisibility(View.GONE);
                bonusEnterPromoItem.setVisibility(View.GONE);
            }
            vDividerBonus.setVisibility(View.VISIBLE);
        } else {
            bonusItem.setVisibility(View.GONE);
            bonusInviteItem.setVisibility(View.GONE);
            bonusEnterPromoItem.setVisibility(View.GONE);
            vDividerBonus.setVisibility(View.GONE);
        }

        ListItemWidget liCardsInfo = (ListItemWidget) drawerLayout.findViewById(R.id.liCardsInfo);
        // The cards row shows only when the current config carries card payment info.
        if ( getSession().getSettings().getCurrentConfig().getPayByCardInfo() != null ) {
            liCardsInfo.setVisibility(View.VISIBLE);
        } else {
            liCardsInfo.setVisibility(View.GONE);
        }

        //обновляем список дополнительных пунктов меню
        // This runs on every display update, so the container is cleared first: no duplicate
        // rows, and no rows of a district chosen before.
        llAddItems.removeAllViews();
        if (getSession().getSettings().getCurrentConfig().getUrlAddInfoList() != null
                && getSession().getSettings().getCurrentConfig().getUrlAddInfoList().size() > 0) {

                // Each configured link becomes one row whose only text is its name, with no icon
                // and no second line. Tapping the row opens the URL in a browser fragment titled
                // with the same name.
                for (final UrlAddInfo urlAddInfo : getSession().getSettings().getCurrentConfig().getUrlAddInfoList()) {

                    ListItemWidget item = ListItemWidget.newInstance(this, new IAddressListItem(){
                        @Override
                        public Integer getIcon() {
                            return null;
                        }
                        @Override
                        public String getFirstLine() {
                            return urlAddInfo.getName();
                        }

                        @Override
                        public String getSecondLine() {
                            return null;
                        }
                    });

                    item.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // urlAddInfo is a fresh final variable on each iteration, so every
                            // row's listener opens its own link.
                            frmBrowser newFragment = frmBrowser.newInstance(urlAddInfo.getName(), urlAddInfo.getUrl());
                            showNestedFragment(newFragment);
                        }
                    });

                    // The secondary text color sets these link rows apart from the fixed menu
                    // items.
                    item.setFirstLineTextColor(getResources().getColor(R.color.theme_text_secondary));

                    llAddItems.addView(item);
                }
        }
    }

    /**
     * EventBus calls this on the main thread when a registration-completed event is posted to it.
     */
    public void onEventMainThread(State_REGISTERING.RegistrationCompletedEvent event) {
        showRegisteredMsg();

        //отвязываем событие, иначе оно будет вызываться при каждом возврате на фрагмент
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Composing-order and config changes both rerun the full display refresh, since either can
     * change the title, custom bar view or menu rows.
     */
    public void onEventMainThread(ComposingOrderData.ComposingOrderChangedEvent event) {
        updateDisplayState();
    }

    public void onEventMainThread(Settings.CurrentConfigChangedEvent event) {
        updateDisplayState();
    }


    private void showRegisteredMsg(){
        ToastUtils.showInfo(this, R.string.register_complete_succ);
    }

    /**
     * Show a nested fragment within the active activity.
     */
    protected void showNestedFragment(Fragment fragment) {
        // The default back-stack name is the runtime class's simple name. These entries sit above
        // the top entry, so popping to TAG_TOP_FRAGMENT removes them.
        showNestedFragment(fragment, getClass().getSimpleName());
    }

    protected void showNestedFragment(Fragment fragment, String stackTag) {

        // Each nested screen replaces the container content and adds one back-stack entry, so
        // popping it brings back the previous screen with the reverse slide.
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.fragment_slide_left_enter,
                        R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_right_exit)
                .replace(R.id.fragment_content, fragment)
                .addToBackStack(stackTag);

        // commitAllowingStateLoss does not throw after the state was saved, but the change can
        // then be lost if the activity is recreated.
        tr.commitAllowingStateLoss();

    }

    ///frmRedirectCallbacks методы

    @Override
    public void gotoFrmMain() {

        final String FRAGMENT_TAG = "frmMain";

        FragmentManager fm = getSupportFragmentManager();

        //пробуем вернуться на frmMain из backstack
        boolean popped = fm.popBackStackImmediate(FRAGMENT_TAG, 0);
        // With flag 0 the named frmMain entry is kept and only entries above it go. When nothing
        // was popped, the stack is cut back to the state fragment's entry and a new frmMain is
        // pushed under its own name, so a later call can find it.
        if ( ! popped ) {

            //очищаем backstack   (  replace удаляет текущий фрагмент в транзакции)
            fm.popBackStackImmediate(TAG_TOP_FRAGMENT, 0);

            showNestedFragment(frmMain.newInstance(), FRAGMENT_TAG);

        }

    }

    public void gotoFrmFromMap() {
        // Keeps the top entry and drops every nested screen above it, so the state fragment is
        // shown again.
        getSupportFragmentManager().popBackStackImmediate(TAG_TOP_FRAGMENT, 0);
    }


    private void gotoFrmFromDetail(){

        // The ident passed is the first character of getAdrIdents, so that string must not be
        // empty, or substring throws.
        showNestedFragment( frmAddressDetail.newInstance(
                frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM,
                getSession().getSettings().getAdrIdents().substring(0, 1)
        ));
    }

    private void gotoFrmFromComment() {

        frmAddressComment newFragment = frmAddressComment.newInstance(
                frmSuggestUlicaOrPlace.SEARCH_TYPE_FROM,
                getSession().getSettings().getAdrIdents().substring(0, 1)
        );
        showNestedFragment(newFragment);
    }

    @Override
    public void onAddressFromSelected(Address addr) {

        // An address that already has a comment is accepted as is; any other address first goes
        // through the detail or comment step.
        if ( addr.hasComment() ) {
            setFromAddressFinal(addr);
        } else {
            editCommentFromAddress(addr);
        }
    }

    @Override
    public void onAddressToSelected(Address addr, String ident) {

        // The destination is stored under the given ident, written to the address history, and
        // then frmMain is shown.
        ComposingOrderData composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        composeData.setAddressByIdent(addr, ident);
        getSession().writeAddressToHistory(addr);

        gotoFrmMain();

    }

    //устанавливаем начальный адрес и анализируем, нужно ли ещё уточнять адрес
    private void setFromAddressFinal(Address addr) {
        ComposingOrderData composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        composeData.setAddressFrom(addr);
        getSession().writeAddressToHistory(addr);

        // If the pickup address no longer needs the map step, the user goes to frmMain; otherwise
        // the stack pops back to the state fragment.
        if ( composeData.isSelectFromAddressOnMapFinished() ){
            gotoFrmMain();
        } else {
            gotoFrmFromMap();
        }
    }

    private void editCommentFromAddress(Address ar){
        ComposingOrderData composeData = getSession().getAppState().COMPOSINGORDER.getComposingOrderData();
        // The address is stored as the one under edit before any screen opens. Building addresses
        // always get a detail or comment step. Places with no detail list skip the comment and are
        // accepted at once. Any other kind of address goes to the comment screen.
        composeData.setAddressFromEdit(ar);

        //если конкретный адрес, то переходим к его детализации или комментарию
        if ( ar instanceof BuildingAddress ) {
            // hasDetailList decides between the detail list and the plain comment screen for a
            // building.
            if ( getSession().getSettings().getAddressEngine().hasDetailList(ar) ) {
                gotoFrmFromDetail();
            } else {
                gotoFrmFromComment();
            }
        } else if ( ar instanceof PlaceAddress ) {
            if ( getSession().getSettings().getAddressEngine().hasDetailList(ar) ) {
                gotoFrmFromDetail();
            } else {
                setFromAddressFinal(ar);
            }
        } else {
            gotoFrmFromComment();
        }
    }


}
