package aurora.physics.box2d;

import aurora.physics.Player;
import aurora.physics.PlayerState;

import java.nio.FloatBuffer;

public class b2Player extends Player{
    private static native long JNIPlayer(FloatBuffer positions, float halfWidth, float halfHeight);
    private static native void JNIYikes(long PMHandle);
    private static native void JNIBounce(long PMHandle);

    public b2Player(){
    	this.lastY=935f;
    	this.halfWidth=20f;
    	this.halfHeight=63f;
    	this.state=PlayerState.FREEROAM;
		// Eight floats, because setTouch writes indices 3 and 4 beyond the position.
		allocateBuffer(8);
		setPosition(80f, 935f);
		handle=JNIPlayer(positions,halfWidth,halfHeight);
	}
	@Override
	public final void hitByEnemy() {
		JNIYikes(handle);
	}
	@Override
	public final void setTouch(float touch){
		// Sets the flag at index 3 and the touch at index 4, for the native side to pick up.
		positions.put(3, 1f);
		positions.put(4, touch);
	}		
	@Override
	public final void setStateOrdinal(short ordinal){	//special pass-through method for passing things from C into java

		// Velocity is the change in y since the previous call, so it depends on how often native
		// code reports the state.
		this.verticalVelocity=getY()-this.lastY;
		PlayerState old=state;
		//setting the state proper based on vertical velocity
		if((verticalVelocity>this.jumpThreshold || verticalVelocity<-jumpThreshold) && (PlayerState.values()[ordinal]==PlayerState.FREEFALL)){
			if(verticalVelocity>0)
				state=PlayerState.FREEFALL;
			else
				state=PlayerState.JUMPING;
		}else{
			// A FREEFALL report within the threshold keeps the previous state.
			if(PlayerState.values()[ordinal]!=PlayerState.FREEFALL)
		state=PlayerState.values()[ordinal];
		}
		lastY=getY();		
		if(old!=state)
			this.stateChanged=true;
	}

	@Override
	public final void bounce() {
		JNIBounce(handle);
	}

}
