/*
 * Cases that select word forms: IMENITEL for nominative forms and VINITEL for accusative ones such
 * as копейку.
 */
package lime.taxi.i18n.ru;

public enum Padezh {
    IMENITEL, VINITEL
}
