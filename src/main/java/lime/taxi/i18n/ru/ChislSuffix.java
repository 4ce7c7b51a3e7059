/*
 * Chooses the unit word form for a number and case.
 */
package lime.taxi.i18n.ru;

public interface ChislSuffix {
    String get(int chislitelnoeTriada, Padezh padezh);
}
