/*
 * Round hit area inscribed in the rectangle given to HitRegion, replacing its bounds test with a
 * distance test.
 */
package aurora.menu;

public final class CircleRegion extends HitRegion {
    private float centerX;
    private float centerY;
    private float radius;

    public CircleRegion(int x, int y, int width, int height, char shape) {
        super(x, y, width, height, shape);

        this.centerX = (float)x + (float)height * 0.5f;
        this.centerY = (float)y + (float)width * 0.5f;
        this.radius = (float)width / 2.0f;
    }

    @Override
    public final boolean contains(int testX, int testY) {
        float differenceX = (float)testX - this.centerX;
        float differenceY = (float)testY - this.centerY;

        // The test is strictly less than, so a point exactly on the rim misses. Example: x 100, y
        // 50, size 60 gives centre (130, 80) and radius 30.
        return differenceX *  differenceX + differenceY * differenceY < this.radius * this.radius;
    }
}
