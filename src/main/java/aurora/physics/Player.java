/*
 * Holds the player's physics-side state on top of a native body: half extents, a state value,
 * vertical velocity and movement flags. Subclasses supply the native actions and state updates.
 * consumeStateChanged returns true once for each raised stateChanged flag and clears it, so a
 * caller sees each change a single time.
 */
package aurora.physics;

public abstract class Player extends NativeBody{
	
	public float jumpThreshold=0.5f;
	protected float lastY;
	protected float halfWidth;
	protected float halfHeight;
	protected PlayerState state;
	protected boolean stateChanged=false;
	public float verticalVelocity=0;
	public boolean hitZ=false;
	public boolean hanging=false;
	public boolean climbing=false;
	private boolean hurt;	
	
	public abstract void hitByEnemy();
	public abstract void setTouch(float touch);
	public abstract void setStateOrdinal(short ordinal);
	public final void setHurt(boolean hurt) {
		this.hurt=hurt;
	}
	public abstract void bounce();
	public final float getHalfWidth() {
		return halfWidth;
	}
	public final float getHalfHeight() {
		return halfHeight;
	}
	public final boolean isHurt() {
		return hurt;
	}
	public final PlayerState getState(){
		return state;
	}
	public final boolean consumeStateChanged(){
		boolean toRet=false;
		if(stateChanged){
			stateChanged=false;
			toRet=true;
		}
		return toRet;
	}
}
