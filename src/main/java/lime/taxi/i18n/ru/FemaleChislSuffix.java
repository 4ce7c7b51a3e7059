/*
 * Feminine unit words chosen by count kind and case; the accusative differs from the nominative
 * only for counts ending in 1.
 */
package lime.taxi.i18n.ru;

public class FemaleChislSuffix extends BaseChislSuffix {
    final String imenitelOne;
    final String imenitelFour;
    final String imenitelFive;
    /**
     * Accusative singular, such as копейку; the FOUR and FIVE kinds reuse the nominative forms in
     * both cases.
     */
    final String vinitelOne;

    public FemaleChislSuffix(String imenitelOne, String imenitelFour, String imenitelFive, String vinitelOne) {
        this.imenitelOne = imenitelOne;
        this.imenitelFour = imenitelFour;
        this.imenitelFive = imenitelFive;
        this.vinitelOne = vinitelOne;
    }

    @Override
    public String get(int chislitelnoeTriada, Padezh padezh) {
        KIND senseTriada = getKind(chislitelnoeTriada);
        String result;
        // A null padezh makes this enum switch throw NullPointerException before any branch runs.
        switch (padezh) {
            case IMENITEL:
                switch (senseTriada) {
                    case ONE:
                        result = imenitelOne;
                        break;
                    case FOUR:
                        result = imenitelFour;
                        break;
                    case FIVE:
                        result = imenitelFive;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            // Example: 21 in VINITEL gives kind ONE and so vinitelOne, while 22 gives
            // imenitelFour.
            case VINITEL:
                switch (senseTriada) {
                    case ONE:
                        result = vinitelOne;
                        break;
                    case FOUR:
                        result = imenitelFour;
                        break;
                    case FIVE:
                        result = imenitelFive;
                        break;
                    default:
                        throw new IllegalStateException();
                }
                break;
            // Unreachable for the two Padezh values, but it keeps result definitely assigned for
            // the compiler.
            default:
                throw new IllegalStateException();
        }
        return result;
    }
}
