/*
 * Russian localization that builds one formatter per currency, pairing a word speller with full
 * and short MessageFormat patterns. Lookup goes through a map keyed by currency and falls back to
 * the unknown-currency formatter.
 */
package lime.taxi.i18n.ru;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lime.taxi.i18n.CurrenciesEnum;
import lime.taxi.i18n.ICurrencyFormatter;
import lime.taxi.i18n.ILocalization;

public class Localization implements ILocalization {
    /**
     * Empty unit words, so the unknown currency is spelled without a unit name.
     */
    private ChislSuffix unknown = new MaleChislSuffix("", "", "");
    private ChislSuffix рубли = new MaleChislSuffix(AllWords.РУБЛЬ, AllWords.РУБЛЯ, AllWords.РУБЛЕЙ);
    private ChislSuffix гривны = new FemaleChislSuffix(AllWords.ГРИВНА, AllWords.ГРИВНЫ, AllWords.ГРИВЕН, AllWords.ГРИВНУ);
    private ChislSuffix копейки = new FemaleChislSuffix(AllWords.КОПЕЙКА, AllWords.КОПЕЙКИ, AllWords.КОПЕЕК, AllWords.КОПЕЙКУ);
    /**
     * A null subunit speller makes CurrencyByWords skip the fractional part, so only whole units
     * are spelled.
     */
    private CurrencyFormatter currUnknown = new CurrencyFormatter(new CurrencyByWords(unknown, null),
        new MessageFormat("{0,number,0.##}"), new MessageFormat("{0,number,0.##}")
    );
    /**
     * 0.## prints up to two decimals and drops trailing zeros, so 3.50 shows as 3.5 with the
     * default locale's separator. The non-breaking space keeps the amount and unit on one line.
     */
    private CurrencyFormatter currRUB = new CurrencyFormatter(new CurrencyByWords(рубли, копейки),
        new MessageFormat("{0,number,0.##}\u00A0руб"), new MessageFormat("{0,number,0.##}\u00A0Р")
    );
    private CurrencyFormatter currUAH = new CurrencyFormatter(new CurrencyByWords(гривны, копейки),
        new MessageFormat("{0,number,0.##}\u00A0грн"), new MessageFormat("{0,number,0.##}\u00A0₴")
    );
    /**
     * BYN always prints two decimals, so 3.5 becomes 3.50, matching its two fraction digits in
     * CurrenciesEnum; it reuses the ruble words.
     */
    private CurrencyFormatter currBYN = new CurrencyFormatter(new CurrencyByWords(рубли, копейки),
        new MessageFormat("{0,number,0.00}\u00A0руб"), new MessageFormat("{0,number,0.00}\u00A0Р")
    );

    /**
     * Field initializers run top to bottom, so this map must stay below the formatter fields it
     * reads, or it would store nulls.
     */
    Map<CurrenciesEnum, CurrencyFormatter> currFmts = new HashMap<CurrenciesEnum, CurrencyFormatter>() {{
        put(CurrenciesEnum.UNKNOWN, currUnknown);
        put(CurrenciesEnum.RUB, currRUB);
        put(CurrenciesEnum.UAH, currUAH);
        put(CurrenciesEnum.BYN, currBYN);
    }};

    @Override
    public ICurrencyFormatter getCurrencyFormatter(CurrenciesEnum currency) {
        // A null or unmapped currency gets the unknown formatter instead of null.
        ICurrencyFormatter res = currFmts.get(currency);
        if (res == null) {
            res = currUnknown;
        }
        return res;
    }

    @Override
    public String getLanguageCode() {
        return "ru";
    }

    static class CurrencyFormatter implements ICurrencyFormatter {
        public final CurrencyByWords currencyByWords;
        public final MessageFormat currencyFormatter;
        public final MessageFormat currencyShortFormatter;

        CurrencyFormatter(CurrencyByWords currencyByWords, MessageFormat currencyFormatter, MessageFormat currencyShortFormatter) {
            this.currencyByWords = currencyByWords;
            this.currencyFormatter = currencyFormatter;
            this.currencyShortFormatter = currencyShortFormatter;
        }

        @Override
        public List<String> currencyByWords(BigDecimal theMoney) {
            return currencyByWords.currencyByWords(theMoney);
        }

        /**
         * MessageFormat reads its arguments from an array, so the value is wrapped as element 0 to
         * fill {0}.
         */
        @Override
        public String format(Object theMoney) {
            return currencyFormatter.format(new Object[] {theMoney});
        }

        @Override
        public String formatShort(Object theMoney) {
            return currencyShortFormatter.format(new Object[] {theMoney});
        }
    }
}
