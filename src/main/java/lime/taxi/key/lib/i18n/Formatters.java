/*
 * Builds one set of formatters for numbers, percentages, times of day, date-time stamps and one
 * currency. The currency is chosen by the constructor argument, and every formatter is created
 * once and exposed as a final field.
 */
package lime.taxi.key.lib.i18n;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import lime.taxi.i18n.CurrenciesEnum;
import lime.taxi.i18n.ICurrencyFormatter;
import lime.taxi.i18n.LocalizationFactory;

public class Formatters {

    public final Format numFmt;
    public final Format percFmt;
    public final Format timeFmt;
    public final Format shortDate;
    public final ICurrencyFormatter currFmt;

    public Formatters(CurrenciesEnum currency) {
        // The pattern "0.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints
        // "2" and 3.456 prints "3.46".
        numFmt = new DecimalFormat("0.##");
        percFmt = NumberFormat.getPercentInstance();

        timeFmt = new SimpleDateFormat("HH:mm:ss");
        TimeZone tz = TimeZone.getTimeZone("GMT+0");
        ((SimpleDateFormat)timeFmt).setTimeZone(tz);

        shortDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        currFmt = LocalizationFactory.getLocalization().getCurrencyFormatter(currency);

    }

}
