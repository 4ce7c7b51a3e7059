/*
 * Checks that a ruble amount with kopecks is spelled out in words and formatted in long and short
 * form.
 */
package lime.taxi.i18n;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import lime.taxi.i18n.ru.Localization;

public class CurrencyFormatterTest {

	@Test
	public void rublesWithKopecksInWordsAndFormatted() {
		// The default locale is switched to ru_RU and restored in finally, so a failed assertion
		// does not leave later tests with it.
		Locale saved = Locale.getDefault();
		Locale.setDefault(new Locale("ru", "RU"));
		try {
			ICurrencyFormatter fmt = new Localization().getCurrencyFormatter(CurrenciesEnum.getCurrencyByString("RUB"));
			BigDecimal money = new BigDecimal("121.42");
			assertEquals(Arrays.asList("сто", "двадцать", "один", "рубль", "сорок", "две", "копейки"),
					fmt.currencyByWords(money));
			assertEquals("121,42\u00A0руб", fmt.format(money));
			assertEquals("121,42\u00A0Р", fmt.formatShort(money));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
