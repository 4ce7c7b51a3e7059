package lime.taxi.i18n;

/**
 * container entity for localization cluster
 */
public interface ILocalization {
    /**
     * @param currency currency to format
     * @return formatter for the currency
     */
    ICurrencyFormatter getCurrencyFormatter(CurrenciesEnum currency);

    /**
     * @return ISO 639 Alpha-2 or Alpha-3 language code
     */
    String getLanguageCode();
}
