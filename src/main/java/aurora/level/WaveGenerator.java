/*
 * Builds a table of heights over a 5000-unit run by summing six sine layers under a half-sine
 * envelope, then shaping the sum by a kind token. configure must run first: it draws the periods
 * from the seed, raises the gain with depth and marks the table stale. fillTable then builds it
 * once, and sampleAt reads entries from it.
 */
package aurora.level;

import java.util.Random;

public final class WaveGenerator { // builds a height table from layered sine waves
	private static Object KIND_NONE = new Object();
	public static final Object KIND_BUMP = new Object();
	private static Object KIND_RISE = new Object();
	private static Object KIND_PLATEAU = new Object();
	public static final Object KIND_DIP = new Object();
	private static Object KIND_FLAT = new Object();
	public static final Object KIND_PEAK = new Object();
	private static Object KIND_FALL = new Object();
	private float[] table;
	private float resolution = 50;
	private Object kind;
	private Random random;
	private float scale;
	private float gain;
	private boolean inverted;
	private boolean built;
	private float periodA, periodB, periodC, periodD, periodE, periodF;

	/**
	 * Position 120 reads entry 2, as 120 / 50 is truncated; the 101 entries cover positions 0 to
	 * 5049.
	 */
	public final float sampleAt(int pInt) {
		return table[(int) (pInt / resolution)];
	}

	public final void fillTable() {
		if (!built) {
			table = new float[(int) (Math.ceil(5000 / resolution)) + 1];
			for (int index = 0; index < table.length; index++) {
				float progress = index * resolution;
				// The envelope is 0 at both ends and -1 at the middle, so amplitude and the kind
				// offsets are largest at the centre.
				float envelope = -(float) Math.sin(progress / 5000 * Math.PI);
				float layerA = inverted ? -(float) Math.sin(progress
						/ periodA) : ((float) Math.sin(progress / periodA));
				float layerB = (float) (-Math.sin(progress / periodB) * 0.2f);
				float layerC = (float) (-Math.sin(progress / periodC) * 0.2f);
				float layerD = (float) (-Math.sin(progress / periodD) * 0.3f);
				float layerE = (float) (-Math.sin(progress / periodE) * 0.2f);
				float layerF = (float) (-Math.sin(progress / periodF) * 0.1f);
				float amplitude = gain * envelope;
				float carrier = (layerA + layerB + layerC + layerD + layerE + layerF) / 2;
				float level;
				if (kind == KIND_FLAT) {
					level = carrier * amplitude * 250 + 250;
				} else if (kind == KIND_PEAK) {
					// Base height is 250 at the centre and 1000 at the ends, which the step below
					// lowers to 925.
					level = carrier * amplitude * 250 + (1000 + envelope * 750);
					if (level > 925)
						level = level - 75;
				} else if (kind == KIND_PLATEAU) {
					level = carrier * amplitude * 250 + (1250 + envelope * 0);
				} else if (kind == KIND_DIP) {
					// Base is 1250 at the centre and 1000 at the ends; anything under 1150 is
					// raised by 150, so the ends become 1150.
					level = carrier * amplitude * 250 + (1000 - envelope * 250);
					if (level < 1150)
						level = level + 150;
				} else if (kind == KIND_RISE) {
					level = carrier * amplitude * 500 + (1000 + envelope * 500);
					if (level > 925)
						level = level - 75;
				} else if (kind == KIND_BUMP) {
					level = carrier / 2 * amplitude * 750 + 1000;
					// Heights within 75 of 1000 are pushed 75 further away, clearing a band around
					// it; exactly 1000 is left alone.
					if (Math.abs(level - 1000) < 75) {
						if (level < 1000)
							level = level - 75;
						else if (level > 1000)
							level = level + 75;
						if (level > 1425)
							level = 1425;
					}
				} else if (kind == KIND_FALL) {
					level = 850;
				} else {
					// Any other kind, KIND_NONE included, gives a flat 1000; kinds are matched by
					// identity.
					level = 1000;
				}
				table[index] = level;
			}
			built = true;
		}
	}

	public final void configure(Object pKind, int pSeed, int pDepth) {
		random = new Random(pSeed);
		scale = 0.36f;
		gain = 0.2f;
		// Each depth step takes 0.01 from scale and adds 0.2 to gain; depth 4 brings gain to its
		// cap of 1, and scale floors at 0.2 from depth 16.
		for (int i = 0; i < pDepth; i++) {
			scale = scale - 0.01f;
			gain = gain + 0.2f;
		}
		scale = Math.max(scale, 0.2f);
		gain = Math.min(gain, 1.0f);
		built = false;
		kind = pKind;
		// The draw order is fixed, so the same seed, kind and depth rebuild the same table.
		inverted = random.nextFloat() > 0.5;
		periodA = 300 * scale + (random.nextFloat() - 0.5f) * 100;
		periodB = periodA + (random.nextFloat() - 0.5f) * 100 * scale;
		periodC = 150 * scale + (random.nextFloat() - 0.5f) * 20;
		periodD = periodC + (random.nextFloat() - 0.5f) * 50 * scale;
		periodE = periodD + (random.nextFloat() - 0.5f) * 50 * scale;
		periodF = periodE + (random.nextFloat() - 0.5f) * 50 * scale;
	}
}
