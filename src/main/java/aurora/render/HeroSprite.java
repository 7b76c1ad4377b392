/*
 * Turns a Player's state into animated quads drawn from two textures: a 512 by 256 run atlas of 64
 * by 85 cells and a 256-wide water-splash strip. The constructor builds every vertex and
 * texture-coordinate buffer once. Each draw call then advances a millisecond clock from
 * GameSession.elapsedTicks, resets the animation when the player reports a state change, picks a
 * frame, and draws one triangle strip. FREEROAM draws also spawn dust particles through
 * PlatformSpawner and set the player's hanging and hitZ flags. The hitTest result turns false once
 * the splash animation has finished.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.entity.ParticleEmitter;
import aurora.errors.AuroraException;
import aurora.physics.Player;
import aurora.physics.PlayerState;
import aurora.pool.PlatformSpawner;

/**
 * Defines the graphical elements of the hero
 * into a single OpenGL-assembled forms
 * 
 */
public final class HeroSprite extends Sprite {

	/**
	 * Index into whichever frame list the current state draws from; the single-frame states rely
	 * on it being reset to 0 on every state change.
	 */
	private int frameIndex = 0;

	/**
	 * Run frame shown before the latest advance, used to detect when the run cycle crosses a
	 * footfall frame.
	 */
	private int lastFrame = 0;

	/**
	 * Milliseconds per run frame; static, so each new HeroSprite resets it for all instances.
	 */
	public static int frameDuration;

	/**
	 * Tick value at the end of the last completed draw; blinked-out calls return early and leave
	 * it unchanged.
	 */
	private long lastTime = 0;

	/**
	 * Milliseconds accumulated toward the next frame, or since death began when the hero is above
	 * the water line.
	 */
	private int elapsed = 0;

	private boolean blinking = false;

	/**
	 * Cleared once the splash reaches its last frame, which makes hitTest return false.
	 */
	private boolean visible = true;

	/** Defines the texture atlas for the hero entity's parts */
	private static int runTexture;

	/** Defines the texture atlas for the hero's water splash */
	private static int waterTexture;

	/** References the hero in the scene */
	private Player hero;

	/** Defines the vertices associated with the hero sprite shape */
	private FloatBuffer quadVertices;

	/**
	 * Wider quad used for the splash, reaching left and below the hero's origin.
	 */
	private FloatBuffer fallVertices;

	/** Defines the number of vertex coordinates in the quad */
	private int quadVertexCount;

	/** Defines the number of texture coordinates per frame */
	private int texCoordCount;

	/**
	 * Sixteen run frames, taken from rows one and two of the atlas.
	 */
	private List runFrames;

	private List jumpFrames;

	private List fallFrames;

	private List hitFrames;

	/**
	 * Three dying frames, the third covering two atlas cells.
	 */
	private List dyingFrames;

	private List splashFrames;

	/**
	 * Creates a new hero entity to render within the game
	 * 
	 * @param hero Specifies the hero being rendered
	 */
	public HeroSprite(Player hero) {
		super(1 * 8);
		this.hero = hero;
		timestamp = this.hero.handle;
		frameDuration = 1000/20;
		
		runFrames = new ArrayList();
		jumpFrames = new ArrayList();
		fallFrames = new ArrayList();
		hitFrames = new ArrayList();
		dyingFrames = new ArrayList();
		splashFrames = new ArrayList();

		buildBuffers();
	}

	/**
	 * Builds the buffers once, so draw only selects among them.
	 */
	private void buildBuffers() {
		
		// Scaling the half-extents makes the drawn quad 1.5 times the half-width and 1.1 times the
		// half-height; with a half-width of 20, the quad is 30 wide.
		float width2D = hero.getHalfWidth() * 1.5f;
		float height2D = hero.getHalfHeight() * 1.1f;
		
		// Create the triangle strip coordinates
		float vertices[] = 
			{
				+0.0f, +0.0f, +0.0f, // 2D: 0, 0, 0
				+width2D, +0.0f, +0.0f, // 2D: 1, 0, 0
				+0.0f, +height2D, +0.0f, // 2D: 0, 1, 0
				+width2D, +height2D, +0.0f // 2D: 1, 1, 0
			};

		quadVertexCount = vertices.length;
		ByteBuffer vBB = ByteBuffer.allocateDirect(quadVertexCount * Float.SIZE / Byte.SIZE);
		vBB.order(ByteOrder.nativeOrder());
		quadVertices = vBB.asFloatBuffer();
		quadVertices.put(vertices);
		quadVertices.position(0);

		// For a width of 30, the splash quad spans x from -20 to 52.5, and y from minus half the
		// height up to the full height.
		vertices = new float[] 
		     {
				-width2D / 1.5f, -height2D / 2f, 0f, // 2D: 0, 0, 0
				width2D * 1.75f, -height2D / 2f, 0f, // 2D: 1, 0, 0
				-width2D / 1.5f, height2D, 0f, // 2D: 0, 1, 0
				width2D * 1.75f, height2D, 0f // 2D: 1, 1, 0
             }; 	
		
		vBB = ByteBuffer.allocateDirect(quadVertexCount * Float.SIZE / Byte.SIZE);
		vBB.order(ByteOrder.nativeOrder());
		fallVertices = vBB.asFloatBuffer();
		fallVertices.put(vertices);
		fallVertices.position(0);
		
		// Generate the UV (or ST) texture coordinates
		float[] texCoordData;
		
		// Rows 1 and 2 fill runFrames, and row 3 supplies the single-pose frames. For i=1 and j=2,
		// u runs from 0.125 to 0.25 and v from 0 to about 0.332.
		for (int i = 1; i < 4; i++) {
			for (int j = 1; j < 9; j++) {
				if (i != 3) {
					texCoordData = new float[] 
							{
						(j - 1) * 64f / 512f, (i - 1) * 85f / 256f,
						(j) * 64f / 512f, (i - 1) * 85f / 256f,
						(j - 1) * 64f / 512f, (i) * 85f / 256f,
						(j) * 64f / 512f, (i) * 85f / 256f
							};
					texCoordCount = texCoordData.length;

					ByteBuffer bb = ByteBuffer.allocateDirect(texCoordCount * Float.SIZE / Byte.SIZE);
					bb.order(ByteOrder.nativeOrder());
					FloatBuffer texCoords = bb.asFloatBuffer();
					texCoords.put(texCoordData);
					texCoords.position(0);

					runFrames.add(texCoords);
				}
				else {
					// Create the texture coordinate data
					if (j != 6) {
						texCoordData = new float[] 
								{
							(j - 1) * 64f / 512f, (i - 1) * 85f / 256f,
							(j) * 64f / 512f, (i - 1) * 85f / 256f,
							(j - 1) * 64f / 512f, (i) * 85f / 256f,
							(j) * 64f / 512f, (i) * 85f / 256f
								};
					}
					else {
						// Column 6 spans two cells, 128 pixels, so the quad is stretched
						// horizontally when this frame is drawn.
						texCoordData = new float[] 
								{
							(j - 1) * 64f / 512f, (i - 1) * 85f / 256f,
							(j + 1) * 64f / 512f, (i - 1) * 85f / 256f,
							(j - 1) * 64f / 512f, (i) * 85f / 256f,
							(j + 1) * 64f / 512f, (i) * 85f / 256f
								};
					}

					// Row 3 reuses texCoordCount set by rows 1 and 2, which is always 8.
					ByteBuffer bb = ByteBuffer.allocateDirect(texCoordCount * Float.SIZE / Byte.SIZE);
					bb.order(ByteOrder.nativeOrder());
					FloatBuffer texCoords = bb.asFloatBuffer();
					texCoords.put(texCoordData);
					texCoords.position(0);

					// The switch keeps only columns 1 to 6 of row 3.
					switch (j) {

					// Jumping
					case 1:
						jumpFrames.add(texCoords);
						break;

						// Falling
					case 2:
						fallFrames.add(texCoords);
						break;

						// Hit
					case 3:
						hitFrames.add(texCoords);
						break;

						// Dying
					case 4:
					case 5:
					case 6:
						dyingFrames.add(texCoords);
						break;
					}
				}
			}
		}

		// Generate splash UV (or ST) texture coordinates
		for (int j = 1; j < 10; j++) {
			// Nine splash cells, each 20 pixels wide, run across the full height of the strip; j=1
			// gives u from 0 to 0.078125.
			float left = (j - 1) * 20f / 256f;
			float top = 0f;
			float right = (j) * 20f / 256f;
			float bottom = 1f;

			texCoordData = new float[] 
					{
					left, top,
					right, top,
					left, bottom,
					right, bottom
					};

			texCoordCount = texCoordData.length;

			ByteBuffer bb = ByteBuffer.allocateDirect(texCoordCount * Float.SIZE / Byte.SIZE);
			bb.order(ByteOrder.nativeOrder());
			FloatBuffer texCoords = bb.asFloatBuffer();
			texCoords.put(texCoordData);
			texCoords.position(0);

			splashFrames.add(texCoords);
		}
	}

	/**
	 * Loads the hero texture atlas
	 * 
	 * @param gl The iconic OpenGL ES reference
	 */
	public static void loadTextures(GL10 gl) {
		try {
			runTexture = 
				TextureManager.loadTexture(gl, "aurora_run", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			
			waterTexture = 
				TextureManager.loadTexture(gl, "ilmarinen_water", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		}
		catch (AuroraException ae) {
			ae.printStackTrace();
		}
	}

	/** 
	 * Returns the updatable hero object
	 *  
	 * @return A <code>Tickable</code> entity
	 */
	@Override
	public final Tickable getTarget() {
		return hero;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void draw(GL10 gl) {
		// A negative gap, or one above 100 ms, counts as 100 ms, so a pause cannot skip many
		// frames at once.
		long diff = GameSession.elapsedTicks - lastTime;

		diff = diff > 100 || diff < 0 ? 100 : diff;

		elapsed += diff;

		// The state-change check comes before frame stepping, so a new state always starts at
		// frame 0 with a cleared clock.
		if (hero.consumeStateChanged()) {
			elapsed = 0;
			lastFrame = 0;

			switch (hero.getState()) {
			
			case FREEROAM:
				hero.climbing = false;
				
				ParticleEmitter fx = PlatformSpawner.getInstance().obtainEmitter((int)(hero.getX() + hero.getHalfWidth() / 2f), 
						(int)(hero.getY() + hero.getHalfHeight()), (int)(hero.getHalfWidth() * 1.2));
				
				fx.configure(10f, 200f, 400);
				fx.resetColor();
				
				hero.hanging = true;
				frameIndex = 0;
				break;
				
			case FREEFALL:
				hero.climbing = false;
				frameIndex = 0;
				break;
				
			case HITZ:
				frameIndex = 0;
				break;
				
			case JUMPING:
				hero.climbing = false;
				frameIndex = 0;
				break;
				
			default:
				frameIndex = 0;
				break;
			}
		}

		switch (hero.getState()) {
		case FREEROAM:
			// With elapsed at 120 and a duration of 50, the index moves ahead 2 frames and 20 ms
			// carry over; past frame 15 it returns to 0.
			if (elapsed >= frameDuration) {
				lastFrame = frameIndex;
				frameIndex += elapsed / frameDuration;
				elapsed -= elapsed / frameDuration * frameDuration;

				if (frameIndex >= runFrames.size()) {
					frameIndex = 0;
				}
			}
			break;

		case DYING:
			// Below the water line the splash animation plays
			if (hero.getY() > 1500f) {
				// Splash frames last 125 ms, and the index stops at the last frame instead of
				// wrapping.
				if (elapsed >= frameDuration * 2.5)  {
					frameIndex += elapsed / (frameDuration * 2.5);
					elapsed -= elapsed / (frameDuration * 2.5) * (frameDuration * 2.5);

					if (frameIndex >= splashFrames.size()) {
						frameIndex = splashFrames.size() - 1;
						visible = false;
					}
				}
			}
			else {
				// Above the water, the dying pose is chosen by time since death: frame 0 until
				// 1800 ms, frame 1 until 3675 ms, then frame 2.
				if (elapsed < 1800) {
					frameIndex = 0;
				}
				else if (elapsed < 3675) {
					frameIndex = 1;
				}
				else {
					frameIndex = 2;
				}
			}

			break;

		}

		// Because && binds tighter than ||, this is (HITZ and not climbing) or (hurt and not
		// dying). Each matching call toggles blinking and skips drawing on alternate calls.
		if (hero.getState().equals(PlayerState.HITZ) && 
				!hero.climbing||hero.isHurt()&&!hero.getState().equals(PlayerState.DYING)) {
			blinking = !blinking;

			if (blinking) {
				return;
			}
		}

		// Positions are world coordinates, so the camera offset is subtracted to reach screen
		// space.
		gl.glPushMatrix();
		gl.glTranslatef(hero.getX() - Camera.getInstance().offsetX, 
				hero.getY() - Camera.getInstance().offsetY, 0f);

		switch (hero.getState()) {

		case FREEROAM:
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
			TextureManager.bindTexture(gl, runTexture);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)runFrames.get(frameIndex));

			// Crossing frame 5 or 13 in one advance marks a footfall. Setting lastFrame here stops
			// a second burst in the same frame.
			if (lastFrame < 5 && frameIndex >= 5 || lastFrame < 13 && frameIndex >= 13) {
				lastFrame = frameIndex;

				ParticleEmitter fx = PlatformSpawner.getInstance().obtainEmitter((int)(hero.getX() + hero.getHalfWidth() * 1.2), 
						(int)(hero.getY() + hero.getHalfHeight()), (int)hero.getHalfWidth() / 5);

				fx.configure(4f, 120f, 550);
				fx.resetColor();

				hero.hitZ = true;
			}

			break;

		case DYING:
			if (hero.getY() > 1500f) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fallVertices);
				TextureManager.bindTexture(gl, waterTexture);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)splashFrames.get(frameIndex));	
			}
			else {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
				TextureManager.bindTexture(gl, runTexture);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)dyingFrames.get(frameIndex));

				// Doubling x matches the two-cell width of the third dying frame.
				if (frameIndex == 2) {
					gl.glScalef(2f, 1f, 1f);
				}
			}
			break;

		case HITZ:
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);

			// While climbing, the HITZ state reuses the fall pose above jumpThreshold and the jump
			// pose otherwise, each at frameIndex 0.
			if (hero.climbing) {
				if (hero.verticalVelocity > hero.jumpThreshold) {
					TextureManager.bindTexture(gl, runTexture);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)fallFrames.get(frameIndex));		
				}
				else {
					TextureManager.bindTexture(gl, runTexture);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)jumpFrames.get(frameIndex));	
				}
			}
			else {
				TextureManager.bindTexture(gl, runTexture);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)hitFrames.get(frameIndex));	
			}
			break;

		case JUMPING:
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
			TextureManager.bindTexture(gl, runTexture);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)jumpFrames.get(frameIndex));
			break;

		case FREEFALL:
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
			TextureManager.bindTexture(gl, runTexture);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, (FloatBuffer)fallFrames.get(frameIndex));
			break;

		default:
			break;
		}

		// Render the shape
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, quadVertexCount / 3);
		gl.glPopMatrix();

		// Recorded after drawing, so the next call measures the gap from this frame.
		lastTime = GameSession.elapsedTicks;
	}

	@Override
	public final boolean hitTest(int mouseX, int mouseY, int mouseXPrev, int mouseYPrev) {
		return visible;
	}
}
