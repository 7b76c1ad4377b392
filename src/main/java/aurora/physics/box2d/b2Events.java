/*
 * Reads per-step event data that native code writes into an eight-short buffer, registered once in
 * the constructor. Slots 0 to 5 are flags where nonzero means set, slot 6 holds a player state
 * ordinal and slot 7 holds an x speed scaled by 10000. The getters only read; nothing here clears
 * a slot.
 */
package aurora.physics.box2d;

import com.lanlatro.skywardrun.Launcher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class b2Events {
    //JNI methods
    private static native void JNIEvents(ShortBuffer events);
	
    private ShortBuffer eventBuffer;
	
	public b2Events(){
    	//a buffer of eight shorts shared with the native side
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(16);
        byteBuffer.order(ByteOrder.nativeOrder());
        eventBuffer = byteBuffer.asShortBuffer();
        JNIEvents(eventBuffer);
	}
	public final boolean isJumpStarted(){
		return (eventBuffer.get(0)!=0);
	}
	public final boolean isIceCracking(){
		return (eventBuffer.get(1)!=0);
	}
	public final boolean isIceDropping(){
		return (eventBuffer.get(2)!=0);
	}
	public final boolean isPickedUp(){
		return (eventBuffer.get(3)!=0);
	}
	public final boolean isHurt(){
		return (eventBuffer.get(4)!=0);
	}
	public final boolean isHit(){
		return (eventBuffer.get(5)!=0);
	}
	public final short getPlayerState(){
		return eventBuffer.get(6);
	}

	//falls back to the configured speed when the native side reports none
	public final float getXSpeedVector() {
		float f;
		// Example: a stored 2500 gives 0.25. A zero or negative slot falls back to the
		// xSpeedVector entry of Launcher.magicNumbers, which must be a String that parses as a
		// float.
		if (eventBuffer.get(7) > 0) {
			f = eventBuffer.get(7) / 10000F;
		} else {
			f = Float.parseFloat((String) Launcher.magicNumbers.get("xSpeedVector"));
		}
		return f;
	}
}
