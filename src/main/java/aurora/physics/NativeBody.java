package aurora.physics;

import aurora.data.Targetable;
import aurora.data.Tickable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//A body placed in a native physics world; its state is shared through a direct float buffer
public abstract class NativeBody implements Tickable, Targetable {
	/**
	 * This is the native body handle; it is zero after removal from a world.
	 */
	public long handle;
	/**
	 * Index 0 is x and index 1 is y, written by both Java and native code.
	 */
	protected FloatBuffer positions;
	public boolean enabled=true;
	
	public final void setPosition(float x, float y){
		positions.put(0, x);
		positions.put(1, y);
	}
		
	/**
	 * size is counted in floats; it must be at least 4 for isActive to read index 3.
	 */
	protected final void allocateBuffer(int size){
    	ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        positions = byteBuffer.asFloatBuffer();
	}
	
	@Override
	public final float getX() {
		return positions.get(0);
	}
	@Override
	public final float getY() {
		return positions.get(1);
	}
	public final boolean isActive(){
		//index 3 of the shared buffer holds the activeness flag
		return positions.get(3)!=0.0f;
	}
	
	@Override
	protected void finalize(){
		positions.clear();
	}
	
	
}
