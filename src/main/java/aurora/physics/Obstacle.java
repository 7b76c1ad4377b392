/*
 * Adds collision shape data to a native body: a radius that resetRadius sets to 8, a half height
 * and a solid flag, each with accessors.
 */
package aurora.physics;

public abstract class Obstacle extends NativeBody{
	protected boolean solid;
	protected float radius;
	protected float halfHeight;
	
	public final void resetRadius(){
		radius=8.0f;
	}

	public final void setHalfHeight(float halfHeight) {
		this.halfHeight = halfHeight;
	}

	public final boolean isSolid() {
		return solid;
	}

	public final void setSolid(boolean solid) {
		this.solid = solid;
	}
	public final float getRadius(){
		return radius;
	}
	public final float getHalfHeight(){
		return halfHeight;
	}
	
}
