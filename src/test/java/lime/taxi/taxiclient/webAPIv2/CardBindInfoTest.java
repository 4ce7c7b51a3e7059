/*
 * Checks CardBindInfo's expiry test against months counted from today and the card type name that
 * formattedPan puts before the PAN.
 */
package lime.taxi.taxiclient.webAPIv2;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CardBindInfoTest {

	private static CardBindInfo card(String pan, String expiry) {
		return new CardBindInfo("b", pan, expiry);
	}

	/**
	 * Gives the month that lies the given number of months from the current one, as yyyyMM, so the
	 * tests keep working whatever day they run.
	 */
	private static String monthFromNow(int months) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);
		return new SimpleDateFormat("yyyyMM").format(cal.getTime());
	}

	@Test
	public void aCardExpiresWhenItsMonthIsOverAndAnUnreadableExpiryCountsAsExpired() {
		// The current and next month are not expired, last month is; null and "12/30", which is
		// not in yyyyMM form, both count as expired.
		assertFalse(card("4111**1111", monthFromNow(0)).expired());
		assertFalse(card("4111**1111", monthFromNow(1)).expired());
		assertTrue(card("4111**1111", monthFromNow(-1)).expired());
		assertTrue(card("4111**1111", null).expired());
		assertTrue(card("4111**1111", "12/30").expired());
	}

	@Test
	public void theCardTypeComesFromThePansFirstDigits() {
		// The type name is followed by one space and the PAN exactly as given.
		assertEquals("Visa 411111**1111", card("411111**1111", null).formattedPan());
		assertEquals("MasterCard 550000**0004", card("550000**0004", null).formattedPan());
		assertEquals("Maestro 500000**0001", card("500000**0001", null).formattedPan());
		assertEquals("Maestro 676767**0002", card("676767**0002", null).formattedPan());
		// No type name is added for this prefix, only the PAN.
		assertEquals("220000**0003", card("220000**0003", null).formattedPan());
	}
}
