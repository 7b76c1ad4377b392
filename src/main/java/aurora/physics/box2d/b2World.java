/*
 * Owns one native physics world, which the constructor creates after the static block has loaded
 * the box2d library. Bodies are registered with native code by their handle and also kept in a
 * Java list, and stepping is delegated entirely to native code. removeBodies deletes each body
 * natively, zeroes its handle and drops it from the list.
 */
package aurora.physics.box2d;

import aurora.physics.NativeBody;
import aurora.physics.PhysicsWorld;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class b2World implements PhysicsWorld {
	
	private static native void JNICreateWorld();
    private static native void JNIAddObject(long SObjectHandle);
	private static native void JNIDeleteObject(long SObjectHandle);
	private static native void JNIStep(long milliseconds);
    
    private List bodies;
    //JNI loading
    static {
        System.loadLibrary("box2d");
    }
    //Constructor for World
    public b2World(){
    	bodies=new ArrayList();
    	JNICreateWorld();
    }
    //step box2d world and handle the physics stuff
    @Override
    public final void step(long milliseconds){
    	JNIStep(milliseconds);    //does the physics stuff
    }
    
    @Override
    public final void addBody(NativeBody nativeBody){
    	// The handle must already exist; each body class shown obtains it in its constructor.
    	JNIAddObject(nativeBody.handle);
    	bodies.add(nativeBody);
    }
    
    @Override
    public final void addBodies(List objects){
    	for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			// Elements that are not a NativeBody are skipped without error.
			if(object instanceof NativeBody)
				addBody((NativeBody)object);
		}
    }
    
    @Override
    public final void removeBodies(List objects){
    	for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if(object instanceof NativeBody){
				NativeBody nativeBody=(NativeBody) object;
				JNIDeleteObject(nativeBody.handle);
		    	// The handle is zeroed after the native delete, so it no longer refers to the
		    	// deleted object.
		    	nativeBody.handle=0;
		    	bodies.remove(object);
			}
		}
    }
}
