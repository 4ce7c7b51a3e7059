/*
 * Turns a count into Russian words by cutting it into three-digit groups, from billions down to
 * units. Each non-zero group is spelled by addTriadaWords and followed by its scale word. The last
 * group takes the gender of the caller's unit, and then the unit word itself is appended. All
 * words go into one list in reading order, and empty table slots are dropped.
 */
package lime.taxi.i18n.ru;

import java.util.ArrayList;
import java.util.List;

/**
 * Spells a non-negative count followed by its unit word. The unit's gender (FemaleChislSuffix or
 * not) picks один/одна/одну and два/две; thousands are feminine, millions and billions masculine.
 */
public class NumberByWords {
    /**
     * Indexed by the hundreds digit; slot 0 is empty, so a group under 100 adds no hundreds word.
     */
    private static final String[] HUNDREDS = {"", AllWords.СТО, AllWords.ДВЕСТИ, AllWords.ТРИСТА, AllWords.ЧЕТЫРЕСТА,
        AllWords.ПЯТЬСОТ, AllWords.ШЕСТЬСОТ, AllWords.СЕМЬСОТ, AllWords.ВОСЕМЬСОТ, AllWords.ДЕВЯТЬСОТ};
    /**
     * Slots 0 and 1 are empty because 10 to 19 come from TEENS instead.
     */
    private static final String[] TENS = {"", "", AllWords.ДВАДЦАТЬ, AllWords.ТРИДЦАТЬ, AllWords.СОРОК,
        AllWords.ПЯТЬДЕСЯТ, AllWords.ШЕСТЬДЕСЯТ, AllWords.СЕМЬДЕСЯТ, AllWords.ВОСЕМЬДЕСЯТ, AllWords.ДЕВЯНОСТО};
    private static final String[] TEENS = {AllWords.ДЕСЯТЬ, AllWords.ОДИННАДЦАТЬ, AllWords.ДВЕНАДЦАТЬ,
        AllWords.ТРИНАДЦАТЬ, AllWords.ЧЕТЫРНАДЦАТЬ, AllWords.ПЯТНАДЦАТЬ, AllWords.ШЕСТНАДЦАТЬ, AllWords.СЕМНАДЦАТЬ,
        AllWords.ВОСЕМНАДЦАТЬ, AllWords.ДЕВЯТНАДЦАТЬ};
    private static final String[] ONES = {"", AllWords.ОДИН, AllWords.ДВА, AllWords.ТРИ, AllWords.ЧЕТЫРЕ,
        AllWords.ПЯТЬ, AllWords.ШЕСТЬ, AllWords.СЕМЬ, AllWords.ВОСЕМЬ, AllWords.ДЕВЯТЬ};

    /**
     * Of the scale words only ТЫСЯЧИ is feminine, so 1 and 2 thousand become одна/одну and две.
     */
    private static final ChislSuffix ТЫСЯЧИ = new FemaleChislSuffix(AllWords.ТЫСЯЧА, AllWords.ТЫСЯЧИ, AllWords.ТЫСЯЧ,
        AllWords.ТЫСЯЧУ);
    private static final ChislSuffix МИЛЛИОНЫ = new MaleChislSuffix(AllWords.МИЛЛИОН, AllWords.МИЛЛИОНА,
        AllWords.МИЛЛИОНОВ);
    private static final ChislSuffix МИЛЛИАРДЫ = new MaleChislSuffix(AllWords.МИЛЛИАРД, AllWords.МИЛЛИАРДА,
        AllWords.МИЛЛИАРДОВ);

    public static List<String> numberByWords(int n, ChislSuffix units, Padezh padezh) {
        List<String> result = new ArrayList<>();
        if (n == 0) {
            result.add(AllWords.НОЛЬ);
        } else {
            // An int divided by 1000000000 is at most 2 here.
            addTriada(result, n / 1000000000, МИЛЛИАРДЫ, padezh);
            addTriada(result, n / 1000000 % 1000, МИЛЛИОНЫ, padezh);
            addTriada(result, n / 1000 % 1000, ТЫСЯЧИ, padezh);
            // Example: 2021 with a feminine unit gives две, ТЫСЯЧИ's form for 2, двадцать, одна
            // (одну in VINITEL), then the unit word.
            addTriadaWords(result, n % 1000, units instanceof FemaleChislSuffix, padezh);
        }
        // The unit form depends only on the last three digits, so 1021 asks for the same form as
        // 21; for zero it follows НОЛЬ.
        addWord(result, units.get(n % 1000, padezh));
        return result;
    }

    // a zero group is left out together with its scale word
    private static void addTriada(List<String> result, int triada, ChislSuffix scale, Padezh padezh) {
        if (triada != 0) {
            addTriadaWords(result, triada, scale instanceof FemaleChislSuffix, padezh);
            result.add(scale.get(triada, padezh));
        }
    }

    private static void addTriadaWords(List<String> result, int triada, boolean female, Padezh padezh) {
        addWord(result, HUNDREDS[triada / 100]);
        int dec = triada % 100 / 10;
        int ed = triada % 10;
        // 10 to 19 are a single word that ignores gender, so the ones digit is not spelled
        // separately.
        if (dec == 1) {
            result.add(TEENS[ed]);
            return;
        }
        addWord(result, TENS[dec]);
        // Only 1 and 2 change with gender; ОДНУ is used just in the VINITEL case.
        if (female && ed == 1) {
            result.add(padezh == Padezh.VINITEL ? AllWords.ОДНУ : AllWords.ОДНА);
        } else if (female && ed == 2) {
            result.add(AllWords.ДВЕ);
        } else {
            addWord(result, ONES[ed]);
        }
    }

    private static void addWord(List<String> result, String word) {
        if (!word.isEmpty()) {
            result.add(word);
        }
    }
}
