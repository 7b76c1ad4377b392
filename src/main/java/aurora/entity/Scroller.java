/*
 * Advances a horizontal offset from -220 through move; once it passes the camera's view width it
 * wraps to -wrapDistance, sets wrapped and clears the shared static active flag.
 */
package aurora.entity;

import aurora.data.Camera;
import aurora.data.Tickable;

public final class Scroller implements Tickable {
	public static boolean active = false;
	public boolean wrapped = false;
	private float offset = -220;
	private float height = 300;
	private int screenWidth, screenHeight, wrapDistance, limit;

	public Scroller() {
		screenWidth = Camera.getInstance().getViewWidth();
		screenHeight = Camera.getInstance().getViewHeight();
		wrapDistance = 120;
		limit = 700;
	}

	public final void reset() {
		offset = -220;
	}

	/**
	 * Example: view width 800, offset 790, move(20) gives 810, which wraps to -120; wrapped stays
	 * set, as nothing here clears it.
	 */
	public final void move(float pX) {
		offset += pX;
		if (offset > screenWidth) {
			active = false;
			offset = -wrapDistance;
			wrapped = true;
		}
	}

	public final float getOffset() {
		return offset;
	}

	public final void resetHeight() {
		height = 300;
	}

	public final float getHeight() {
		return height;
	}

	public final int getWrapDistance() {
		return wrapDistance;
	}

	public final int getLimit() {
		return limit;
	}
}
