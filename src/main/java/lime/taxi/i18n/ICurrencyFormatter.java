package lime.taxi.i18n;

import java.math.BigDecimal;
import java.util.List;

/**
 * Formats amounts of one currency in one language, as a list of words, with the full unit name, or
 * with the short sign.
 */
public interface ICurrencyFormatter {
    /**
     * encode currency value consisting of main and (optionally) subunits to its
     * representation by words, returned as a list of words
     */
    List<String> currencyByWords(BigDecimal theMoney);

    /**
     * @param theMoney BigDecimal
     * @return string, обозначающая сумму: 3,5 руб
     */
    String format(Object theMoney);

    /**
     * @param theMoney BigDecimal
     * @return string, обозначающая сумму: 3,5 Р
     */
    String formatShort(Object theMoney);
}
