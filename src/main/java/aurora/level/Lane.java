/*
 * An ordered list of Node objects with width, closed flag and bounds; sortNodes orders it by x, or
 * by y when Node.sortByY is set.
 */
package aurora.level;

import java.util.ArrayList;
import java.util.Collections;

public final class Lane {
	private ArrayList nodes; // list of Node
	public float width;
	public boolean closed;
	public Extent bounds;

	public Lane() {
		nodes = new ArrayList();
	}

	public final ArrayList getNodes() {
		return nodes;
	}

	public final void addNode(Node pNode) {
		nodes.add(pNode);
	}

	public final void sortNodes() {
		Collections.sort(nodes);
	}
}
