/*
 * An obstacle created in native code. Its position lives in a four-float shared buffer, and
 * rebuild repeats the native creation call with the current fields.
 */
package aurora.physics.box2d;

import aurora.physics.Obstacle;

import java.nio.FloatBuffer;

public class b2Obstacle extends Obstacle{
	
    private static native long JNIObstacle(FloatBuffer positions, float radius, float halfHeight);
    
    
	public b2Obstacle(float x , float y, float halfHeight, boolean solid) {
    	super();
    	resetRadius();
    	setHalfHeight(halfHeight);
    	setSolid(solid);
    	allocateBuffer(4);
    	setPosition(x, y);
    	// Radius, half height and position must be set above this call, because their current
    	// values are what it passes to native code.
    	handle=b2Obstacle.JNIObstacle(positions, radius, halfHeight);
	}
	public final void rebuild() {
		handle=b2Obstacle.JNIObstacle(positions, radius, halfHeight);
	}
}
