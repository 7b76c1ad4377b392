/*
 * A collectable body created in native code: a four-float shared buffer holds its position, and
 * rebuild requests a fresh handle from the same data.
 */
package aurora.physics.box2d;

import aurora.physics.SizedBody;

import java.nio.FloatBuffer;

public class b2Collectable extends SizedBody {
	private static native long JNICollectable(FloatBuffer positions, float size);
	
	public b2Collectable(int x, int y){
		size=8.0f;
    	allocateBuffer(4);
    	setPosition(x, y);
    	handle=JNICollectable(positions, size);
	}
	public final void rebuild() {
		handle=JNICollectable(positions, size);
	}

}
