package aurora.entity;

import aurora.data.Tickable;

/**
 * A cliff at a hole: its x, and resettable defaults: y 1000, width 100, height 250.
 */
public final class ScoreRules implements Tickable {
	private int x, y, width, height;

	public ScoreRules(int pX) {
		x = pX;
		y = 1000;
		width = 100;
		height = 250;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int pX) {
		x = pX;
	}

	public final void resetY() {
		y = 1000;
	}

	public final int getY() {
		return y;
	}

	public final void resetWidth() {
		width = 100;
	}

	public final int getWidth() {
		return width;
	}

	public final void resetHeight() {
		height = 250;
	}

	public final int getHeight() {
		return height;
	}
}
