package lime.taxi.i18n.ru;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Spells an amount as main units followed by subunits. When centUnits is null, the subunits are
 * left out.
 */
public class CurrencyByWords {
    private final ChislSuffix mainUnits;
    private final ChislSuffix centUnits;

    public CurrencyByWords(ChislSuffix mainUnits, ChislSuffix centUnits) {
        this.mainUnits = mainUnits;
        this.centUnits = centUnits;
    }

    public List<String> currencyByWords(BigDecimal theMoney) {
        // Negative amounts are rejected before any words are produced.
        if (theMoney.signum() < 0) {
            throw new IllegalArgumentException("theMoney should not be negative");
        }
        List<String> result = new ArrayList<>();
        Padezh sentencePadezh = Padezh.IMENITEL;
        int intPart = theMoney.intValue();// по стандартному соглашению отбрасывается дробная часть
        // Subunits are the fractional part rounded to two digits, e.g. 12.50 gives 12 and 50.
        int fractPart = (int) (Math.round((theMoney.doubleValue() - intPart) * 100d));
        // From .995 up the subunits round to 100, which is carried to the next whole unit.
        if (fractPart == 100) {
            intPart++;
            fractPart = 0;
        }
        boolean needIntPart = (intPart > 0);
        boolean needFractPart = centUnits != null && (fractPart != 0);
        // zero amount is still spelled out with main units
        if (!needIntPart && !needFractPart) {
            needIntPart = true;
        }
        if (needIntPart) {
            result.addAll(NumberByWords.numberByWords(intPart, mainUnits, Padezh.IMENITEL));
        }
        if (needFractPart) {
            result.addAll(NumberByWords.numberByWords(fractPart, centUnits, sentencePadezh));
        }
        return result;
    }
}
