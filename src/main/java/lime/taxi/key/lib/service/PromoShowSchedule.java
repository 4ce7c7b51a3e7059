/*
 * Chooses which promo activity to offer next by walking a fixed schedule of input-promo and
 * invite-friends items. getNextScheduledPromo resumes just after the last shown index stored in
 * PromoSettings. It skips items whose canBeShown is false and stops at the first showable one.
 * That item is returned only if its day delay since the last show has passed, and then the index
 * and time are saved. gotoLastStep jumps the stored position so only the final item remains.
 */
package lime.taxi.key.lib.service;

import android.app.Activity;

import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.frmInputPromoCode;
import lime.taxi.key.lib.ngui.frmInviteFriends;
import lime.taxi.key.lib.utils.LimeLogger;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

public class PromoShowSchedule
{
    /**
     * 1000*60*60*24 = 86,400,000 ms, which fits in int arithmetic before widening.
     */
    private static final long DAY_IN_MILLIS = 1000*60*60*24;
    private static LimeLogger logger = LimeLogger.getLog();

    // все доступные формы (расписание)
    private static ScheduleItem[] schedule = new ScheduleItem[] {
            new InputPromoScheduleItem(0),// Ввод промокода - сразу
            new InviteFriendsScheduleItem(1),// Еще раз позже
            new InviteFriendsScheduleItem(8),// Еще раз позже
            new InviteFriendsScheduleItem(8),// Еще раз позже
            new InviteFriendsScheduleItem(8),// Еще раз позже
            new InviteFriendsScheduleItem(30)
    };


    /**
     * Returns null at the end of the schedule, when the next showable item is not yet due, or when
     * bonuses are off. In the bonuses-off case the promo settings are also reset through
     * savePromoSettings(null).
     */
    public static ScheduleItem getNextScheduledPromo() {

        logger.trace();

        Settings settings =  Session.getInstance().getSettings();
        if (settings.getCurrentConfig()!=null && !settings.getCurrentConfig().isBonusEnabled()) {
            // Дейтсвия с бонусами отключены! Форма никогда не будет показана
            settings.savePromoSettings( null);
            return null;
        }

        Settings.PromoSettings promoSettings = settings.getPromoSettings();

        ScheduleItem result  = null;
        boolean canShow = false;
        // With no stored index this starts at -1, so the first increment checks index 0, the
        // immediate promo-code form.
        int currentNum = (promoSettings.fromShowLastNum == null) ? -1 : promoSettings.fromShowLastNum;
        while(true) // ищем первую
        {
            // следующий элемент расписания
            currentNum++;
            if (currentNum >= schedule.length) // конец расписания
            {
                logger.verbose("end of schedule");
                break;
            }
            ScheduleItem curItem = schedule[currentNum];
            // A skipped item's index is not saved by itself; it is persisted only as part of a
            // later item that actually gets shown.
            if (!curItem.canBeShown()) // поэтапно переходим к следующим - если текущий недоступен для показа
            {
                continue;
            }

            logger.verbose("currentNum="+currentNum);

            canShow = false;
            if (promoSettings.formShowLastDate == null)
            {
                canShow = true; // Можно показывать хоть когда - еще не показывалось
            }
            else
            { // period in days
                logger.verbose("formShowLastDate="+ promoSettings.formShowLastDate);
                logger.verbose("delayBeforeShowInDays="+ curItem.delayBeforeShowInDays);
                logger.verbose("formShowLastDate+delayBeforeShowInDays="+ (promoSettings.formShowLastDate + curItem.delayBeforeShowInDays *DAY_IN_MILLIS));
                logger.verbose("currentTimeMillis="+System.currentTimeMillis());
                // The comparison is strict. For example, last shown at T and the next item has a
                // delay of 8: it is due only once now > T + 8*86,400,000, and exactly equal is not
                // enough.
                if ((promoSettings.formShowLastDate + curItem.delayBeforeShowInDays *DAY_IN_MILLIS) < System.currentTimeMillis()) {
                    canShow = true;  // можно только после задержки
                }
            }

            if (canShow)
            {
                // Saving the index and time here makes the next call resume after this item and
                // measure the next delay from now.
                promoSettings.formShowLastDate = System.currentTimeMillis();
                promoSettings.fromShowLastNum = currentNum;
                settings.savePromoSettings();
                result  = curItem;
                break;
            }
            else // этот доступен, но еще не время. Думаем, что все последующие тоже нельзя
            {
                // The walk stops at the first showable item even when it is not yet due, so later
                // items are never checked early.
                break;
            }
        }

        return result;
    }

    public static void gotoLastStep() {

        logger.trace();

        Settings settings =  Session.getInstance().getSettings();
        if (settings.getCurrentConfig()!=null && !settings.getCurrentConfig().isBonusEnabled()) {
            // Дейтсвия с бонусами отключены! Форма никогда не будет показана
            return ;
        }

        Settings.PromoSettings promoSettings = settings.getPromoSettings();
        // With six items this stores 4, so the next call looks at index 5, the 30-day item,
        // counted from now.
        promoSettings.fromShowLastNum = schedule.length-2; // на 1 раньше, чем последняя
        promoSettings.formShowLastDate = System.currentTimeMillis();
        settings.savePromoSettings();

    }

    /**
     * The delay is counted from the previous show, not from the start of the schedule.
     */
    public abstract static class ScheduleItem
    {
        public int delayBeforeShowInDays=0; // 0 - для первого действия
        public Class<? extends Activity> activityClass;


        public ScheduleItem(int delayBeforeShowInDaysIn, Class<? extends Activity> activityClassIn)
        {
            this.delayBeforeShowInDays = delayBeforeShowInDaysIn;
            this.activityClass = activityClassIn;
        }
        public boolean canBeShown() {return true;}
    }

    public static class InputPromoScheduleItem extends ScheduleItem
    {
        public InputPromoScheduleItem(int delayBeforeShowInDaysIn) {super(delayBeforeShowInDaysIn, frmInputPromoCode.class);}
        @Override
        public boolean canBeShown()
        {
            Session session = Session.getInstance();
            ParamRespConfig currentConfig = session.getSettings().getCurrentConfig();
            // The promo-code form also needs the client to be able to become a friend; the invite
            // form only needs bonuses and bonus info.
            return currentConfig.isBonusEnabled() && currentConfig.getBonusInfoRef()!=null
                    && currentConfig.getClientInfo().getCanBecomeFriend();
        }
    }

    public static class InviteFriendsScheduleItem extends ScheduleItem
    {
        public InviteFriendsScheduleItem(int delayBeforeShowInDaysIn) {super(delayBeforeShowInDaysIn, frmInviteFriends.class);}
        @Override
        public boolean canBeShown()
        {
            Session session = Session.getInstance();
            ParamRespConfig currentConfig = session.getSettings().getCurrentConfig();
            return currentConfig.isBonusEnabled() && currentConfig.getBonusInfoRef()!=null;
        }
    }
}
