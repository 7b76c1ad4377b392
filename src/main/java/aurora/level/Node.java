/*
 * A point tied to a lane, index and sample; compareTo orders by x, or by y while the shared static
 * sortByY is set.
 */
package aurora.level;

public final class Node implements Comparable {
	public static boolean sortByY = false;
	public float x, y;
	public Lane lane;
	public int index;
	public Sample sample;

	public Node(float pX, float pY, int pIndex) {
		x = pX;
		y = pY;
		index = pIndex;
	}

	@Override
	public final int compareTo(Object pOther) {
		Node other = (Node) pOther;
		return sortByY ? Float.compare(y, other.y) : Float.compare(x, other.x);
	}
}
