/*
 * A horizontal range with a flip flag; trackLowest keeps the lowest sample position below the
 * starting 1000.
 */
package aurora.level;

public final class Extent {
	public float minX, maxX, range;
	public boolean flipped;
	public float lowest = 1000;

	public final void trackLowest(Sample pSample) {
		if (pSample.position < lowest)
			lowest = pSample.position;
	}
}
