/*
 * Wraps libphonenumber to convert phone numbers between display and stored forms, using the device
 * locale's country as the region for numbers without a leading '+'.
 */
package lime.taxi.key.lib.utils;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

public class PhoneUtils {

    /**
     * Returns the number in international format, country code first with the region's grouping,
     * or the input unchanged if it cannot be parsed.
     */
    public static String internalToDisplay(String intPhone) {
        PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();

        String res = intPhone;

        Phonenumber.PhoneNumber phoneNumber;
        try {
            phoneNumber = phoneUtils.parse(res, Locale.getDefault().getCountry());
            res = phoneUtils.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            // unparseable numbers are returned unchanged
        }

        return res;
    }

    /**
     * Parses the input, drops any extension and returns E.164 form: '+', country code and digits
     * with no separators; unparseable input throws NumberParseException.
     */
    public static String displayToInternal(String dispPhone) throws NumberParseException {
        PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();

        String res = dispPhone;

        Phonenumber.PhoneNumber phoneNumber = phoneUtils.parse(res, Locale.getDefault().getCountry());
        phoneNumber.clearExtension();
        res = phoneUtils.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

        return res;

    }


    public static String reformatPartialDisplay(String dispPhone){
        PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();
        // A fresh formatter per call keeps no digits from earlier calls.
        AsYouTypeFormatter asYouTypeFormatter = phoneUtils.getAsYouTypeFormatter(Locale.getDefault().getCountry());
        String res = dispPhone; // only '+' and digits are fed to the formatter
        // For "+7 (495) 12" the formatter receives +, 7, 4, 9, 5, 1, 2 and the result is its
        // output after the last of these; input with no '+' or digit comes back unchanged.
        for (int i = 0; i < dispPhone.length(); i++) {
            char ch = dispPhone.charAt(i);
            if(ch == '+' || Character.isDigit(ch))
                res = asYouTypeFormatter.inputDigit(ch);
        }
        return res;
    }

    /**
     * False when the string cannot be parsed; otherwise the parsed number goes through
     * libphonenumber's validity check.
     */
    public static boolean isValid(String phone) {
        PhoneNumberUtil phoneUtils = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumber;
        try {
            phoneNumber = phoneUtils.parse(phone, Locale.getDefault().getCountry());
        } catch (NumberParseException e) {
            return false;
        }
        return phoneUtils.isValidNumber(phoneNumber);
    }

}
