/*
 * Abstract sprite that starts with an empty, untyped ArrayList of children exposed to subclasses.
 */
package aurora.render;

import java.util.ArrayList;
import java.util.List;

public abstract class ComponentGroup extends Sprite {
	protected List children;

	public ComponentGroup(int priority) {
		super(priority);
		children = new ArrayList();
	}
}
