/*
 * Maps language codes to localizations that are built on first request and then cached. Russian is
 * the only registered entry and also the fallback for any other code, whether the caller passes a
 * code or uses the JVM default locale's language.
 */
package lime.taxi.i18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import lime.taxi.i18n.ru.Localization;

public class LocalizationFactory {
    private static Logger logger = Logger.getLogger(LocalizationFactory.class.getName());
    private static Map<String, LazyInit<ILocalization>> localizations = new HashMap<String, LazyInit<ILocalization>>() {
        {
            put("ru", new LazyInit<ILocalization>() {
                @Override
                protected ILocalization build() {
                    return new Localization();
                }
            });
        }
    };

    public static ILocalization getLocalization() {
        return getLocalization(Locale.getDefault().getLanguage());
    }

    public static ILocalization getLocalization(String languageCode) {
        // A null or unregistered code finds no entry and falls to the Russian localization, so
        // this method never returns null.
        LazyInit<ILocalization> lazyloc = localizations.get(languageCode);
        ILocalization localization;
        if (lazyloc != null) {
            localization = lazyloc.get();
        }
        else {
            // warn and use russian to survive
            logger.warning("language " + languageCode + " not found. Falling back to Russian");
            localization = localizations.get("ru").get();
        }
        return localization;
    }

    /**
     * Holds the instance made by build on the first get and returns it on later calls; build runs
     * again only if it returned null.
     */
    abstract static class LazyInit<T> {
        T instance;

        public T get() {
            if (instance == null) {
                instance = build();
            }
            return instance;
        }

        protected abstract T build();
    }
}
