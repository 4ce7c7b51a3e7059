package lime.taxi.i18n;

/**
 * Each constant carries how many fraction digits its amounts keep; only BYN has two.
 */
public enum CurrenciesEnum {
    UNKNOWN(0),
    RUB(0),
    UAH(0),
    BYN(2); // byn всегда с копейками

    public int fractionDigits;

    CurrenciesEnum(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    /**
     * do not rely on Ordinal enum property as it could change in any further!
     */
    public static CurrenciesEnum getCurrencyByString(String currencyCode) {
        CurrenciesEnum ce;
        if (currencyCode == null) {
            ce = UNKNOWN;
        } else {
            try {
                // valueOf matches only the exact constant name, so "rub" or "Rub" falls back to
                // UNKNOWN.
                ce = CurrenciesEnum.valueOf(currencyCode);
            } catch (IllegalArgumentException e) {
                ce = UNKNOWN;
            }
        }
        return ce;
    }
}
