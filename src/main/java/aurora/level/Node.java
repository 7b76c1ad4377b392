package aurora.level;

public final class Node implements Comparable {
	/**
	 * Static, so changing it affects every Node comparison, including sorts already running.
	 */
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
		// The difference is truncated to int, so nodes less than 1 apart on the chosen axis
		// compare as equal.
		return sortByY ? (int) (y - other.y) : (int) (x - other.x);
	}
}
