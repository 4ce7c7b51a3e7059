/*
 * Russian word constants for spelling amounts: currency and subunit names, numerals, scale words
 * and time units, each in the case and number forms needed for agreement.
 */
package lime.taxi.i18n.ru;

public class AllWords {
    /**
     * Ruble forms for counts ending in 1, in 2–4, and in 0, 5–9 or 11–19, in the order of the ONE,
     * FOUR and FIVE kinds of BaseChislSuffix; the kopeck and hryvnia triples follow the same
     * order.
     */
    public static final String РУБЛЬ = "рубль";
    public static final String РУБЛЯ = "рубля";
    public static final String РУБЛЕЙ = "рублей";
    public static final String КОПЕЙКА = "копейка";
    public static final String КОПЕЙКИ = "копейки";
    public static final String КОПЕЕК = "копеек";
    public static final String ГРИВНА = "гривна";
    public static final String ГРИВНЫ = "гривны";
    public static final String ГРИВЕН = "гривен";
    /**
     * Accusative singular forms, which FemaleChislSuffix uses in the VINITEL case for a count
     * ending in 1.
     */
    public static final String КОПЕЙКУ = "копейку";
    public static final String ГРИВНУ = "гривну";

    /**
     * Units 0 through 9, with ОДНА, ДВЕ and ОДНУ as the feminine and feminine accusative variants
     * that go before feminine nouns such as гривна or копейка.
     */
    public static final String НОЛЬ = "ноль";
    public static final String ОДИН = "один";
    public static final String ОДНА = "одна";
    public static final String ОДНУ = "одну";
    public static final String ДВА = "два";
    public static final String ДВЕ = "две";
    public static final String ТРИ = "три";
    public static final String ЧЕТЫРЕ = "четыре";
    public static final String ПЯТЬ = "пять";
    public static final String ШЕСТЬ = "шесть";
    public static final String СЕМЬ = "семь";
    public static final String ВОСЕМЬ = "восемь";
    public static final String ДЕВЯТЬ = "девять";

    /**
     * Teens, tens and hundreds, each a single word in Russian.
     */
    public static final String ДЕСЯТЬ = "десять";
    public static final String ОДИННАДЦАТЬ = "одиннадцать";
    public static final String ДВЕНАДЦАТЬ = "двенадцать";
    public static final String ТРИНАДЦАТЬ = "тринадцать";
    public static final String ЧЕТЫРНАДЦАТЬ = "четырнадцать";
    public static final String ПЯТНАДЦАТЬ = "пятнадцать";
    public static final String ШЕСТНАДЦАТЬ = "шестнадцать";
    public static final String СЕМНАДЦАТЬ = "семнадцать";
    public static final String ВОСЕМНАДЦАТЬ = "восемнадцать";
    public static final String ДЕВЯТНАДЦАТЬ = "девятнадцать";

    public static final String ДВАДЦАТЬ = "двадцать";
    public static final String ТРИДЦАТЬ = "тридцать";
    public static final String СОРОК = "сорок";
    public static final String ПЯТЬДЕСЯТ = "пятьдесят";
    public static final String ШЕСТЬДЕСЯТ = "шестьдесят";
    public static final String СЕМЬДЕСЯТ = "семьдесят";
    public static final String ВОСЕМЬДЕСЯТ = "восемьдесят";
    public static final String ДЕВЯНОСТО = "девяносто";

    public static final String СТО = "сто";
    public static final String ДВЕСТИ = "двести";
    public static final String ТРИСТА = "триста";
    public static final String ЧЕТЫРЕСТА = "четыреста";
    public static final String ПЯТЬСОТ = "пятьсот";
    public static final String ШЕСТЬСОТ = "шестьсот";
    public static final String СЕМЬСОТ = "семьсот";
    public static final String ВОСЕМЬСОТ = "восемьсот";
    public static final String ДЕВЯТЬСОТ = "девятьсот";

    /**
     * Scale words in the same three-form pattern, plus ТЫСЯЧУ as the accusative singular of the
     * feminine тысяча; the trillion forms are declared in a different order from the others.
     */
    public static final String ТЫСЯЧА = "тысяча";
    public static final String ТЫСЯЧИ = "тысячи";
    public static final String ТЫСЯЧ = "тысяч";
    public static final String ТЫСЯЧУ = "тысячу";
    public static final String МИЛЛИОН = "миллион";
    public static final String МИЛЛИОНА = "миллиона";
    public static final String МИЛЛИОНОВ = "миллионов";
    public static final String МИЛЛИАРД = "миллиард";
    public static final String МИЛЛИАРДА = "миллиарда";
    public static final String МИЛЛИАРДОВ = "миллиардов";
    public static final String ТРИЛЛИОНОВ = "триллионов";
    public static final String ТРИЛЛИОН = "триллион";
    public static final String ТРИЛЛИОНА = "триллиона";

    /**
     * Hour and minute forms in the same pattern, with МИНУТУ as the accusative singular.
     */
    public static final String ЧАС = "час";
    public static final String ЧАСА = "часа";
    public static final String ЧАСОВ = "часов";
    public static final String МИНУТА = "минута";
    public static final String МИНУТ = "минут";
    public static final String МИНУТЫ = "минуты";
    public static final String МИНУТУ = "минуту";

}
