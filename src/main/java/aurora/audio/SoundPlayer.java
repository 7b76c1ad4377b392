/*
 * Plays the game's sound effects through one shared SoundPool, holding the samples that init loads
 * under string keys. getInstance builds the single instance, and init must run before any play so
 * that the context and AudioManager are set. playSound turns a base name such as "step" or "jump"
 * into one key by picking a random variant and adjusting volume and priority. Some effects keep
 * their last stream ID so a new one can cut the old one off. keep records every started stream in
 * a ring of eight for stopAll.
 */
package aurora.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.lanlatro.skywardrun.R;

public final class SoundPlayer {
	private AudioManager audioManager;
	/**
	 * Static, so the mute switch can be set before getInstance; playSound checks it first and does
	 * nothing while muted.
	 */
	private static boolean muted;
	private SoundPool soundPool;
	/**
	 * Stream ID of the latest step, stopped before the next step starts; the value 0 skips the
	 * stop.
	 */
	private int stepStreamId;

	private int jumpStreamId;
	private static SoundPlayer instance;
	private Context context;
	private Map sounds;
	/**
	 * 0 means no variant picked yet; picks run from 1 upward, so the first pick is always
	 * accepted.
	 */
	private int lastStepIndex = 0, lastPickupIndex = 0, lastJumpIndex = 0;
	private int pickupStreamId;
	private int iceStreamId;
	/**
	 * The eight slots match the eight-stream limit given to the SoundPool.
	 */
	private final int[] streamIds = new int[8];
	private int streamCount;
	
	private SoundPlayer() {
		// At most eight streams play at once; past that the SoundPool stops a lower-priority
		// stream to start a new one.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		sounds = new HashMap();
	}
	
	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}
	
	private void loadSound(String aDescription, int afd) {
		// SoundPool.load returns a sample ID, stored under the key that playSound looks up.
		sounds.put(aDescription, soundPool.load(context, afd, 1));
	}
	
	public static void setMuted(boolean muted) {
		SoundPlayer.muted = muted;
	}

	public static boolean isMuted() {
		return muted;
	}
		
	/**
	 * Keys are a base name plus a variant number, matching the names that playSound builds from
	 * the base name and a random index.
	 */
	public void init(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		loadSound("scream1", R.raw.scream01);
		loadSound("scream2", R.raw.scream1);
		
		loadSound("wing1", R.raw.wing1);
		loadSound("wing2", R.raw.wing2);
		loadSound("wing3", R.raw.wing3);
		
		loadSound("hit1", R.raw.hit1);
		loadSound("hit2", R.raw.hit2);
		
		loadSound("ice_crackle1", R.raw.ice_crackle1);
		loadSound("ice_crackle2", R.raw.ice_crackle2);
		loadSound("ice_crackle3", R.raw.ice_crackle3);

		loadSound("icedrop1", R.raw.icedrop1);
		loadSound("icedrop2", R.raw.icedrop2);
		loadSound("icedrop3", R.raw.icedrop3);

		loadSound("jump1", R.raw.jump1);
		loadSound("jump2", R.raw.jump2);
		loadSound("jump3", R.raw.jump3);
		loadSound("jump4", R.raw.jump4);
		loadSound("jump5", R.raw.jump5);
		
		loadSound("pickup1", R.raw.pickup1);
		loadSound("pickup2", R.raw.pickup2);
		loadSound("pickup3", R.raw.pickup3);
		
		loadSound("step1", R.raw.step01);
		loadSound("step2", R.raw.step2);
		loadSound("step3", R.raw.step3);
		loadSound("step4", R.raw.step4);
		loadSound("step5", R.raw.step5);
		loadSound("step6", R.raw.step6);
		loadSound("step7", R.raw.step7);
		loadSound("step8", R.raw.step8);
		loadSound("step9", R.raw.step9);
		loadSound("step10", R.raw.step10);
		loadSound("step11", R.raw.step11);
		loadSound("step12", R.raw.step12);
		loadSound("step13", R.raw.step13);
		
		loadSound("vipunen_approach1", R.raw.vipunen_approach1);
		loadSound("vipunen_approach2", R.raw.vipunen_approach2);
		loadSound("vipunen_approach3", R.raw.vipunen_approach3);
		loadSound("vipunen_approach0", R.raw.vipunen_approach01);
		
		loadSound("drop1", R.raw.drop1);
		loadSound("drop2", R.raw.drop2);
		loadSound("drop3", R.raw.drop3);
		
		loadSound("collected", R.raw.collected);
		
		loadSound("splash",  R.raw.splash);
		
		loadSound("enough", R.raw.enough3);
		
		loadSound("hum_approach1", R.raw.vip_hum_approach1);
		loadSound("hum_approach2", R.raw.vip_hum_approach2);
		
		loadSound("hum_depart1", R.raw.vip_hum_depart1);
		loadSound("hum_depart2", R.raw.vip_hum_depart2);
		
		loadSound("hum_smash1", R.raw.vip_hum_smash1);
		loadSound("hum_smash2", R.raw.vip_hum_smash2);
		
		loadSound("aurora_die", R.raw.aurora_die);

		loadSound("menu_button", R.raw.menu_button);
		
	}
	
	public void play(String aName) {
		playSound(aName, 1, 1, 1.0F);
	}
	
	public void playSound(String aName, float aLeftVolume, float aRightVolume, float aSpeed) {
	    if(!muted) {
	    	
        	int soundId;
        	// Scales effects by the music stream's current level; at 10 of 15 this gives 0.667,
        	// and the factors below multiply it further.
        	float aVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        	
        	int aPlayLoop = 0;
        	int aPriority = 1;
	    	// The branches match the names callers pass as literals; "hit" becomes "hit1" or
	    	// "hit2", and at level 0.667 the hit volume drops to 0.2.
	    	if (aName == "hit") {
        		int injured = (int) (Math.random() * 2 + 1);
	    		aName += injured;
	    		aVolume *= 0.30; // Hackish way to change the volume
	    		aPriority = 2;
	    	}

	    	if (aName == "jump") {
	    		int lastIndex;
				// Draws again while the variant equals the previous one, so two jumps in a row
				// never use the same sample.
				do {
					lastIndex = (int) (Math.random() * 5 + 1);
				} while (lastIndex == this.lastJumpIndex);
				
				this.lastJumpIndex = lastIndex;
	    		aName += lastIndex;
	    		aVolume *= 0.35; // TODO: adjust to suit
	    		aPriority = 2;
	    		
	    		// Cuts off the previous jump so jumps never overlap.
	    		if (jumpStreamId > 0) {
	    			soundPool.stop(jumpStreamId);
	    		}
	    		
	    		soundId = (int) sounds.get(aName);
	    		// The early return skips the shared path at the end, so the jump keeps the
	    		// priority and volume set here.
	    		jumpStreamId = keep(soundPool.play(soundId, aLeftVolume * aVolume, aRightVolume * aVolume, aPriority, aPlayLoop, aSpeed));
	    		return;
	    	}	    	
    		
	    	if (aName == "pickup") {
	    		int lastIndex;
				do {
					lastIndex = (int) (Math.random() * 3 + 1);
				} while (lastIndex == this.lastPickupIndex);
				
				this.lastPickupIndex = lastIndex;
	    		aName += lastIndex;
	    		aVolume *= 0.25;
	    		aPriority = 1;
	    		
	    		if (pickupStreamId > 0) {
	    			soundPool.stop(pickupStreamId);
	    		}
	    		
	    		soundId = (int) sounds.get(aName);
	    		pickupStreamId = keep(soundPool.play(soundId, aLeftVolume * aVolume, aRightVolume * aVolume, aPriority, aPlayLoop, aSpeed));
	    		return;
	    	}
	    	
	    	if (aName == "collected") {
	    		aPriority = 2;
	    	}
	    	
	    	if (aName == "scream") {
	    		int index = (int) (Math.random() * 2 + 1);
	    		aName += index;
	    		aPriority = 2;
	    	}
	    	
	    	if (aName == "step") {
	    		int lastIndex;
				do {
					// Out of 13 steps; if the last was step 4 and 4 is drawn again, the loop draws
					// once more.
					lastIndex = (int) (Math.random() * 13 + 1);
				} while (lastIndex == this.lastStepIndex);
				
				this.lastStepIndex = lastIndex;
	    		aName += lastIndex;
	    		
	    		if (stepStreamId > 0) {
	    			soundPool.stop(stepStreamId);
	    		}
	    		
	    		soundId = (int) sounds.get(aName);
	    		stepStreamId = keep(soundPool.play(soundId, aVolume * aLeftVolume, aVolume * aRightVolume, aPriority, aPlayLoop, aSpeed));
	    		return;
	    	}
	    	
	    	if (aName == "drop") {
	    		int index = (int) (Math.random() * 3 + 1);
	    		aName += index;
	    		aVolume *= 0.50;
	    	}
	    	
	    	if (aName == "vipunen_approach1" || aName == "vipunen_approach0") {
	    	    aPriority = 2;
	    		aVolume *= 0.50;
	    	}
	    	
	    	if (aName == "vipunen_approach2") {
	    		aPriority = 2;
	    		aVolume *= 0.75;
	    	}
	    	
	    	if (aName == "vipunen_approach3") {
	    		aPriority = 2;
	    	}
	    	
	    	
	    	// A new ice drop stops the latest crackle, then plays through the shared path below;
	    	// its own stream is not kept in iceStreamId.
	    	if (aName == "icedrop") {
	    		int index = (int) (Math.random() * 3 + 1);
	    		aName += index;
	    		if (iceStreamId > 0) {
	    			soundPool.stop(iceStreamId);
	    		}
	    	}
	    	
	    	if (aName == "ice_crackle") {
	    		int index = (int) (Math.random() * 3 + 1);
	    		aName += index;
	    		
	    		soundId = (int) sounds.get(aName);
		    	
		    	// The crackle's stream is kept so that the next "icedrop" can stop it.
		    	iceStreamId = keep(soundPool.play(soundId, aVolume * aLeftVolume, aVolume * aRightVolume, aPriority, aPlayLoop, aSpeed));
	    		
		    	return;
	    	}
	    	
	    	if (aName == "wing") {
	    		int index = (int) (Math.random() * 3 + 1);
	    		aName += index;
	    	}
	    	
	    	if (aName == "splash") {
	    		aPriority = 2;
	    	}
	    	
	    	if (aName == "enough") {
	    		aPriority = 2;
	    	}
	    	
	    	if (aName == "hum_smash" || aName == "hum_approach" || aName == "hum_depart") {
	    		// The cast gives 1 or 2, picking one of the two loaded variants.
	    		aName += (int) (Math.random() * 2 + 1);
	    		aPriority = 2;
	    	}
	    	
	    	// "start_game_button" plays the menu_button sample at the given speed, while
	    	// "menu_button" itself plays 1.49828 times faster.
	    	if (aName == "start_game_button") {
	    	    aName = "menu_button";
	    	    aPriority = 2;
	    	} else if (aName == "menu_button") {
	    	    aPriority = 2;
	    	    aSpeed *= 1.49828F;
	    	}
	    	
	    	try { // TODO: Maybe have a "sound_enabled" from settings as a param for this method (one place for switch.)
		    	// Names with no variant logic, such as "collected", are looked up unchanged. A
		    	// name with no loaded sample gets null from the map, so unboxing throws and the
		    	// error is only logged.
		    	soundId = (int) sounds.get(aName);
		    	keep(soundPool.play(soundId, aLeftVolume * aVolume, aRightVolume * aVolume, aPriority, aPlayLoop, aSpeed));
	    	} catch (Exception e) {
	    		Log.e("SoundManager", "SoundManagers play caused an error.");
	    	}
	    }
	}
	
	public void stopAll() {
		// At most 8 streams play at once, so the last 8 started hold every one still playing.
		for (int streamId : streamIds) {
			// Slots never written still hold 0.
			soundPool.stop(streamId);
		}
	}

	/** Keeps a started stream's ID for stopAll. */
	private int keep(int streamId) {
		// Overwrites the oldest slot, so the ninth stream (count 8) lands in slot 0.
		streamIds[streamCount++ % streamIds.length] = streamId;
		return streamId;
	}
	
	/**
	 * Stops the sounds still playing at the end of a run; the samples stay loaded for the menu.
	 */
	public void release() {
		// autoPause pauses every active stream but leaves the loaded samples in the pool.
		soundPool.autoPause();
	}
	
	@Override
	protected void finalize() {
		soundPool.release();
	}
}
