/*
 * Keeps released objects in a list and hands them back oldest first; obtain returns null when the
 * list is empty, so callers build a fresh object.
 */
package aurora.pool;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPool {

    private List objects = new ArrayList();

    public final Object obtain() {
        Object last = null;

        if(!objects.isEmpty()) {
            last = objects.get(0);
            objects.remove(last);
        }

        return last;
    }

    public final void release(Object last) {
        objects.add(last);
    }

    public final List getObjects() {
        return objects;
    }
}
