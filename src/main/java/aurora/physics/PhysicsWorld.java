/*
 * Contract for a physics world: advance it by milliseconds, and add or remove bodies singly or
 * from lists.
 */
package aurora.physics;

import java.util.List;

/**
 * Interface to a physics world.
 *
 */
public interface PhysicsWorld {

	public abstract void step(long milliseconds);

	public abstract void addBody(NativeBody nativeBody);
	
	public abstract void addBodies(List objects);
	
	public abstract void removeBodies(List objects);

}
