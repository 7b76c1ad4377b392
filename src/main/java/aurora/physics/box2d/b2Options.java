/*
 * Static entry points that load the box2d library, hand the magic-number map to native code and
 * trigger its x speed append.
 */
package aurora.physics.box2d;

import java.util.Map;

public class b2Options {
	private static native void JNIInitialize(Map magicNumbers);
	private static native void JNIAppendXSpeedVector();
	//JNI loading
    static {
        System.loadLibrary("box2d");
    }
	public static void initialize(Map magicNumbers){
		JNIInitialize(magicNumbers);
	}
	public static void appendXSpeedVector(){
		JNIAppendXSpeedVector();
	}
}
