/*
 * Checks that numbers turn into Russian words whose numeral and noun forms follow the noun's
 * gender and the grammatical case.
 */
package lime.taxi.i18n.ru;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class NumberByWordsTest {

	@Test
	public void wordsFollowGenderAndCase() {
		ChislSuffix rub = new MaleChislSuffix(AllWords.РУБЛЬ, AllWords.РУБЛЯ, AllWords.РУБЛЕЙ);
		// Kopeck takes a fourth form, used in the accusative singular: 21 becomes одну копейку.
		ChislSuffix kop = new FemaleChislSuffix(AllWords.КОПЕЙКА, AllWords.КОПЕЙКИ, AllWords.КОПЕЕК, AllWords.КОПЕЙКУ);
		assertEquals(Arrays.asList("две", "тысячи", "двадцать", "один", "рубль"),
				NumberByWords.numberByWords(2021, rub, Padezh.IMENITEL));
		assertEquals(Arrays.asList("двадцать", "одна", "копейка"), NumberByWords.numberByWords(21, kop, Padezh.IMENITEL));
		assertEquals(Arrays.asList("двадцать", "одну", "копейку"), NumberByWords.numberByWords(21, kop, Padezh.VINITEL));
		assertEquals(Arrays.asList("две", "копейки"), NumberByWords.numberByWords(2, kop, Padezh.VINITEL));
		// The noun form follows the number: 21 takes the first form, 2 the second and 18 the
		// third.
		assertEquals(Arrays.asList("восемнадцать", "копеек"), NumberByWords.numberByWords(18, kop, Padezh.IMENITEL));
	}
}
