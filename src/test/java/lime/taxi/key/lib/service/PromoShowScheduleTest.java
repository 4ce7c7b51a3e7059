package lime.taxi.key.lib.service;

import android.app.Activity;

import org.junit.Test;

import lime.taxi.key.lib.AppTest;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.ngui.frmInputPromoCode;
import lime.taxi.key.lib.ngui.frmInviteFriends;
import lime.taxi.taxiclient.webAPIv2.ParamReqAuthRec;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PromoShowScheduleTest extends AppTest {

    private static final long DAY = 24 * 3600 * 1000L;

    /** The district's config from the server, as a client that can (or can no longer) become a friend. */
    private void useDistrict(int idx, boolean canBecomeFriend) {
        ParamRespConfig config = session().getRestApi().getConfig(new ParamReqAuthRec("", "", idx, null, null, null));
        config.getClientInfo().setCanBecomeFriend(canBecomeFriend);
        session().getSettings().setAndSaveCurrentConfig(config);
    }

    /** The screen the schedule offers after the last one was shown the given number of days ago. */
    private Class<? extends Activity> nextAfter(double days) {
        Settings.PromoSettings promo = session().getSettings().getPromoSettings();
        if (promo.formShowLastDate != null) {
            promo.formShowLastDate = System.currentTimeMillis() - (long) (days * DAY);
        }
        PromoShowSchedule.ScheduleItem item = PromoShowSchedule.getNextScheduledPromo();
        return item == null ? null : item.activityClass;
    }

    @Test
    public void thePromoCodeComesFirstThenInvitationsEachAfterItsDelayUntilTheScheduleEnds() {
        useDistrict(1, true);
        assertEquals(frmInputPromoCode.class, nextAfter(0));
        assertNull(nextAfter(0.9));
        assertEquals(frmInviteFriends.class, nextAfter(1.1));
        assertNull(nextAfter(7.9));
        assertEquals(frmInviteFriends.class, nextAfter(8.1));
        // a friend invited: the schedule jumps to its last step, 30 days later
        PromoShowSchedule.gotoLastStep();
        assertNull(nextAfter(29.9));
        assertEquals(frmInviteFriends.class, nextAfter(30.1));
        assertNull(nextAfter(365));
    }

    @Test
    public void aClientWhoCannotBecomeAFriendIsOnlyInvitedAndADistrictWithoutBonusesOffersNothingAndStartsAnew() {
        useDistrict(1, false);
        assertEquals(frmInviteFriends.class, nextAfter(0));
        useDistrict(2, true);
        assertNull(nextAfter(100));
        // the schedule was reset there, so back with bonuses it begins with the promo code again
        useDistrict(1, true);
        assertEquals(frmInputPromoCode.class, nextAfter(0));
    }
}
