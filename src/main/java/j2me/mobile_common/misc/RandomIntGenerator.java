package j2me.mobile_common.misc;

import java.util.Random;

public final class RandomIntGenerator
{
	private Random random = new Random();

	/**
	 * @return a random number from m to n, both included
	 */
	public final int getRandomNumMToN (int m, int n)
	{
		return m + random.nextInt(n - m + 1);
	}
}
