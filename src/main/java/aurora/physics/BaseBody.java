package aurora.physics;

/**
 * A body with a motion and a size; halfWidth is its length to the right of (x, y) and halfHeight
 * its thickness downward.
 */
public abstract class BaseBody extends NativeBody {
	public float speedX, speedY, rotation, spin;
	public float halfWidth, halfHeight, initialHalfWidth, initialHalfHeight;
	public boolean dynamic, sensor, bullet;
	/**
	 * Corners of the drawn quad relative to getX() and getY(): top left, top right, bottom left,
	 * bottom right.
	 */
	public float x0, y0, x1, y1, x2, y2, x3, y3;

	/**
	 * Sets the corners from the current size.
	 */
	protected final void computeCorners() {
		// The left and top coordinates are not set here. With their default 0, the quad runs from
		// (x, y) halfWidth to the right and halfHeight down.
		x1 = x3 = halfWidth;
		y2 = y3 = halfHeight;
	}
}
