/*
 * Creates an immovable body in native code. Speeds, rotation and spin are zero, the half extents
 * are stored twice as current and initial values, and filterMask is set to 4. Corners are computed
 * before the native constructor runs. rebuild recomputes the corners and requests a new handle
 * from the current fields.
 */
package aurora.physics.box2d;

import aurora.physics.BaseBody;

import java.nio.FloatBuffer;

public class b2StaticBody extends BaseBody {
    private static native long JNIStaticBody(FloatBuffer positions, float speedX, float speedY, float rotation,
    		float halfWidth, float halfHeight, float initialHalfWidth, float initialHalfHeight, float spin, char filterMask);

    public char category;
    public char filterMask;
	
	/**
	 * Note that halfHeight comes before halfWidth in this parameter list.
	 */
	public b2StaticBody(float x, float y, float halfHeight,
			float halfWidth, char category) {
    	super();
    	speedX=0;
    	speedY=0;
    	rotation=0;
    	this.halfWidth=halfWidth;
    	this.halfHeight=halfHeight;
    	initialHalfWidth=halfWidth;
    	initialHalfHeight=halfHeight;
    	spin=0;
    	filterMask='\4';
    	this.category=category;
    	allocateBuffer(4);
    	setPosition(x, y);
    	computeCorners();
    	handle=b2StaticBody.JNIStaticBody(positions,speedX, speedY, rotation,
    			this.halfWidth, this.halfHeight, initialHalfWidth, initialHalfHeight, spin, filterMask);
	}
	
	public final void rebuild() {
		computeCorners();
		handle=b2StaticBody.JNIStaticBody(positions,speedX, speedY, rotation,
    			halfWidth, halfHeight, initialHalfWidth, initialHalfHeight, spin, filterMask);
	}
}
