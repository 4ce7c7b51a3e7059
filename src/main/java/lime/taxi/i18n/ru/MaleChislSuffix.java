/*
 * Masculine unit words chosen only by the count's kind; padezh is ignored because these masculine
 * forms are the same in both cases.
 */
package lime.taxi.i18n.ru;

public class MaleChislSuffix extends BaseChislSuffix {
    final String imenitelOne;
    final String imenitelFour;
    final String imenitelFive;

    public MaleChislSuffix(String imenitelOne, String imenitelFour, String imenitelFive) {
        this.imenitelOne = imenitelOne;
        this.imenitelFour = imenitelFour;
        this.imenitelFive = imenitelFive;
    }

    @Override
    public String get(int chislitelnoeTriada, Padezh padezh) {
        // Example: 1 and 21 give imenitelOne, 3 gives imenitelFour, and 11 and 0 give
        // imenitelFive; a null padezh causes no error here.
        KIND senseTriada = getKind(chislitelnoeTriada);
        String result;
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
        return result;
    }
}
