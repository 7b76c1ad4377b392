/*
 * A profile sample with kind, flags and links; ordering uses position alone, so equal positions
 * compare equal.
 */
package aurora.level;

import java.util.ArrayList;

public final class Sample implements Comparable {
	public float start;
	public float position;
	public float height;
	public char kind;
	public int index;
	public boolean peak;
	public boolean visible;
	public ArrayList links;

	@Override
	public final int compareTo(Object pOther) {
		Sample other = (Sample) pOther;
		return Float.compare(position, other.position);
	}
}
