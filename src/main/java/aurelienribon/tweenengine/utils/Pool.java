/*
 * Keeps freed objects for reuse. free stores an object unless it is already held. get returns the
 * most recently freed object, or calls the subclass's getNew when the pool is empty.
 */
package aurelienribon.tweenengine.utils;

import java.util.ArrayList;

abstract public class Pool {
	
	private final ArrayList objects;

	public Pool (int initialCapacity) {
		objects = new ArrayList(initialCapacity);
	}

	public void clear () {
		objects.clear();
	}

	public void free (Object i) {
		if (!objects.contains(i)) objects.add(i);
	}

	public Object get () {
		return objects.isEmpty() ? getNew() : objects.remove(objects.size() - 1);
	}
	
	abstract protected Object getNew ();

	public int size () {
		return objects.size();
	}
}
