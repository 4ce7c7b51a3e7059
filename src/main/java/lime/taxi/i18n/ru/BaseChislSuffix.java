/*
 * Maps a count to one of three Russian noun-agreement kinds, which subclasses turn into a word.
 */
package lime.taxi.i18n.ru;

public abstract class BaseChislSuffix implements ChislSuffix {

    /**
     * Last two digits 10–19 give FIVE; otherwise the last digit decides: 112 gives FIVE, 21 ONE,
     * 23 FOUR. Negative n gives FIVE because its remainders are negative.
     */
    protected KIND getKind(int n) {
        KIND kind;
        int ed = n % 10;
        int twoChars = n % 100;
        int dec = twoChars / 10;
        if (dec == 1) {
            kind = KIND.FIVE; // 10-19: рублей
        }
        else {
            switch (ed) {
                case 1:
                    kind = KIND.ONE; // 1, 21, 31...: рубль
                    break;
                case 2:
                case 3:
                case 4:
                    kind = KIND.FOUR; // 2-4, 22-24...: рубля
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 0:
                default:
                    kind = KIND.FIVE; // 0, 5-9, 25-29...: рублей
                    break;
            }
        }
        return kind;
    }

    enum KIND {ONE, FOUR, FIVE}
}
