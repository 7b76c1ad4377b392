/*
 * Animates a Scroller actor as a textured, tinted runner sprite. draw advances a frame clock from
 * GameSession.elapsedTicks, plays the fourteen shared frame textures forward and then backward,
 * and lifts the quad on a sine bob. loadFrames must run with a GL context before any draw, since
 * draw indexes the static runFrames array. The quad is sized from the actor's wrap distance and
 * limit.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.entity.Scroller;

public final class RunnerSprite extends Sprite
{
	/**
	 * Ticks per animation frame, shared by every instance; each constructor call resets it to 90.
	 */
	public static int frameDelay;
	private static int[] runFrames;
	
	private Scroller actor;
	private static int bobHeight = 50;
	private int frameTime;
	private long lastTick = 0;
	private int frameIndex = 0;
	
	private int spriteWidth;
	private int spriteHeight;
	
	private int vertexCount;
	private FloatBuffer vertexBuffer;
	private IntBuffer texCoordBuffer;

	public RunnerSprite(Scroller scroller) 
	{
		super(1);
		
		actor = scroller;
		frameDelay = 90;
		spriteWidth = actor.getWrapDistance();
		spriteHeight = actor.getLimit();
		
		// The quad is 1.5 times the wrap distance wide and the limit high, with corners in strip
		// order: bottom left, bottom right, top left, top right.
		float[] vertices = {0, 0, 0, spriteWidth * 1.5f, 0, 0, 0, spriteHeight, 0, spriteWidth * 1.5f, spriteHeight, 0};
		
		vertexCount = vertices.length;
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexCount * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
		
	    // GL_FIXED values are 16.16 fixed point, so 65536 is 1.0 and the whole texture maps onto
	    // the quad.
	    int[] texCoords = { 0, 0, 
	    					65536, 0,  
	    					0, 65536, 
	    					65536, 65536}; 
	    
		byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuf.asIntBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
	}
	
	// Loads the frames of animation in memory.
	public static void loadFrames(GL10 gl)
	{
		// The array is allocated once; later calls reload the textures into the same slots. An
		// exception stops loading at that slot, and the remaining entries keep their earlier
		// values.
		if (runFrames == null) runFrames = new int[14];
		
		try
		{
			runFrames[0] = TextureManager.loadTexture(gl, "run1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[1] = TextureManager.loadTexture(gl, "run4", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[2] = TextureManager.loadTexture(gl, "run7", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[3] = TextureManager.loadTexture(gl, "run10", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[4] = TextureManager.loadTexture(gl, "run13", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[5] = TextureManager.loadTexture(gl, "run16", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[6] = TextureManager.loadTexture(gl, "run19", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[7] = TextureManager.loadTexture(gl, "run22", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[8] = TextureManager.loadTexture(gl, "run25", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[9] = TextureManager.loadTexture(gl, "run28", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[10] = TextureManager.loadTexture(gl, "run31", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[11] = TextureManager.loadTexture(gl, "run34", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[12] = TextureManager.loadTexture(gl, "run37", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			runFrames[13] = TextureManager.loadTexture(gl, "run38", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	@Override
	public Tickable getTarget() { return actor; }
	
	@Override
	public void draw(GL10 gl) 
	{
		long timeDiff = GameSession.elapsedTicks - lastTick;
		// Each step is capped at 100 ticks, and a negative gap also counts as 100, so a long pause
		// cannot jump the animation far ahead.
		if (timeDiff > 100 || timeDiff < 0) timeDiff = 100;
		frameTime += timeDiff;
		// One cycle is 28 steps, then the top half is mirrored back: frameTime 1800 with
		// frameDelay 90 gives 20 % 28 = 20, which maps to 14 - 6 - 1 = 7.
		frameIndex = (frameTime / frameDelay) % (runFrames.length * 2);
		
		// Reverse the animation if necessary
		if (frameIndex >= runFrames.length) frameIndex = runFrames.length - ((frameIndex - runFrames.length)) - 1;
		
		// Slight alterations to the colour of the player sprite
		float red = tintRed + 0.30f;
		float green = tintGreen + 0.30f;
		float blue = tintBlue + 0.315f;
		// The tinted channels are capped at 1 to stay inside GL's 0..1 colour range.
		red = red > 1 ? 1 : red;
		green = green > 1 ? 1 : green;
		blue = blue > 1 ? 1 : blue;
		
		// Bobbing sequence
		float offset = (float) (actor.getHeight() + (bobHeight * Math.sin((frameIndex / (float)runFrames.length) * Math.PI)));
		
		gl.glPushMatrix();
		// The height is actor height + 50*sin(pi*frameIndex/14): 0 at frame 0 and near 50 around
		// frame 7, so the sprite rises and falls twice per 28-step cycle.
		gl.glTranslatef(actor.getOffset(), offset - Camera.getInstance().offsetY, 0);
		
		// The colored sprite
		TextureManager.bindTexture(gl, runFrames[frameIndex]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		gl.glColor4f(red, green, blue, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		
		gl.glColor4f(1, 1, 1, 1);
		// Recording the tick after drawing makes the next call measure only the time since this
		// frame.
		lastTick = GameSession.elapsedTicks;
				
		gl.glPopMatrix();
	}

	@Override
	public boolean hitTest(int pointX, int pointY, int width, int height) { return Scroller.active; }
}
