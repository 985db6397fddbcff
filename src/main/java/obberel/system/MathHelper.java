/*
 * Draws bounded random ints from one shared Random.
 */
package obberel.system;

import java.util.Random;

/**
 * 数学工具
 */
public class MathHelper {
	private static final Random RANDOM = new Random();

	/**
	 * @return a random int from min (included) to max (excluded); min when max is not above min
	 */
	public static int getRandomInt(int min, int max) {
		if (max <= min) {
			return min;
		}
		// For min 3 and max 7, nextInt(4) gives 0 to 3, so the result is 3 to 6.
		return min + RANDOM.nextInt(max - min);
	}
}
