/*
 * A rectangle whose position and size come from the constructor and setters, plus a separate size
 * value that starts at 32 and that resetSize restores.
 */
package aurora.entity;

import aurora.data.Tickable;

public final class Tile implements Tickable {
	private int x, y, size = 32, width, height;

	public Tile(int pX, int pY, int pWidth, int pHeight) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
	}

	public final int getX() {
		return x;
	}

	public final void setX(int pX) {
		x = pX;
	}

	public final int getY() {
		return y;
	}

	public final void setY(int pY) {
		y = pY;
	}

	public final void resetSize() {
		size = 32;
	}

	public final void setWidth(int pWidth) {
		width = pWidth;
	}

	public final int getSize() {
		return size;
	}

	public final void setHeight(int pHeight) {
		height = pHeight;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
