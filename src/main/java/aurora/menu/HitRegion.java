/*
 * Rectangular touch area with pressed and enabled flags, where contains decides hits and
 * subclasses may replace it.
 */
package aurora.menu;

import aurora.data.Tickable;

public class HitRegion implements Tickable {
    public boolean pressed = false;
    public boolean enabled = true;
    public int x;
    public int y;
    public int width;
    public int height;
    public char shape;

    public HitRegion(int x, int y, int width, int height, char shape) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.shape = shape;
    }

    public boolean contains(int testX, int testY) {
        boolean hit = true;

        // a space shape uses an enlarged touch area around the region
        if (this.shape == ' ') {
            // Here the accepted area extends one full width or height past each side, making it
            // three times the size; x 10 with width 20 accepts -10 through 50.
            if (testX < this.x - this.width || testX > this.x + this.width * 2
                    || testY < this.y - this.height || testY > this.y + this.height * 2) {
                hit = false;
            }
        } else if (testX < this.x || testX > this.x + this.width
                || testY < this.y || testY > this.y + this.height) {
            hit = false;
        }

        return hit;
    }
}
