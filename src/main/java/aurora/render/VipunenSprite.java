package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;
import aurora.data.Camera;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.entity.Panel;

/**
 * Display Vipunen
 * 
 */
public final class VipunenSprite extends Sprite {
	
	/// OpenGL data
	/** Handles for textures (sitting images, hand and hand glow) */
	private static int[] textureIds;
	/** Vertex coordinates for the sprites (body, glow, hand) */
	private FloatBuffer vertexBuffer, glowVertexBuffer, handVertexBuffer;
	/** Texture coordinates */
	private IntBuffer texCoordBuffer;
	/** Vertex coordinates in this sprite */
	private int vertexCount;

	/// Attributes
	/** Vipunen model */
	private Panel model;
	/** Arbitrary frame timer */
	private int frameTimer;
	/** Animation life */
	private int life;
	/** Last time we were drawn */
	private long lastTime;

	/**
	 * The body, glow and hand quads are sized from the panel, its label and its frame when the
	 * sprite is built, so later size changes are not picked up.
	 */
	public VipunenSprite(Panel panel)
	{
		super(2);
		// initialize variables
		this.frameTimer = 0;
		this.lastTime = 0;
		// Set model
		this.model = panel;
		// Initialize life
		this.life = 100;
		// Vertex coordinates for normal image
        float coords[] = {
                // X, Y, Z
                0.0f, 									0.0f, 									0.0f,
                this.model.getWidth(),					0.0f, 									0.0f,
                0.0f,									this.model.getHeight(), 				0.0f,
                this.model.getWidth(),	 				this.model.getHeight(), 				0.0f
		};
		// Twelve floats; the glow, hand and texcoord buffers reuse this count, which fits because
		// they also hold 12 and 8 four-byte values.
		this.vertexCount = coords.length;
        // Allocate a float buffer for them
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(coords);
        ((Buffer) this.vertexBuffer).position(0);
		// Vertex coordinates for glow image
        coords = new float[] {
                // X, Y, Z
                0.0f, 									0.0f, 									0.0f,
                this.model.label.fontSize,					0.0f, 									0.0f,
                0.0f,									this.model.label.padding, 				0.0f,
                this.model.label.fontSize,	 				this.model.label.padding, 				0.0f
		};
        // Allocate a float buffer for them
        vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.glowVertexBuffer = vbb.asFloatBuffer();
        this.glowVertexBuffer.put(coords);
        ((Buffer) this.glowVertexBuffer).position(0);
		// Vertex coordinates for hand image
        coords = new float[] {
                // X, Y, Z
                0.0f, 									0.0f, 									0.0f,
                this.model.frame.width,					0.0f, 									0.0f,
                0.0f,									this.model.frame.height, 				0.0f,
                this.model.frame.width,	 				this.model.frame.height, 				0.0f
		};
        // Allocate a float buffer for them
        vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.handVertexBuffer = vbb.asFloatBuffer();
        this.handVertexBuffer.put(coords);
        ((Buffer) this.handVertexBuffer).position(0);
        // Texture coordinate data
	    int[] texCoords = {
                // u, v
                0, 0, // bottom left
                65536, 0, // bottom right
                0, 65536, // upper left
                65536, 65536  // upper right
	    };
	    // Load texture coords
	    ByteBuffer tbb = ByteBuffer.allocateDirect(vertexCount * 4);
	    tbb.order(ByteOrder.nativeOrder());
	    this.texCoordBuffer = tbb.asIntBuffer();
	    this.texCoordBuffer.put(texCoords);
	    ((Buffer) this.texCoordBuffer).position(0);
	}

    /** Loads textures necessary for this sprite object */
	public static void loadTextures(GL10 gl)
	{
        // Allocate texture buffers
        if(null == textureIds)
        	textureIds = new int[4];
        // Load texture images
		try {
			// Base images
			textureIds[0] = TextureManager.loadTexture(gl, "vipunen_sitting1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			// Index 1 is shown while Panel.expanded is set, and index 0 otherwise.
			textureIds[1] = TextureManager.loadTexture(gl, "vipunen_sitting2", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			// Hand images
			textureIds[2] = TextureManager.loadTexture(gl, "vipunen_hand", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			// The hand glow is at index 3 and the hand at index 2, matching the bindTexture calls
			// in draw.
			textureIds[3] = TextureManager.loadTexture(gl, "hand_glow", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		} catch (AuroraException e) {
			e.printStackTrace();
		}
	}
	
	/** Getter for sprites's data model */
	@Override
	public final Tickable getTarget()
	{
		return this.model;
	}
	
	/** Draw this sprite */
	@Override
	public final void draw(GL10 gl)
	{
		// Ticks elapsed since last draw
		long elapsedTicks = GameSession.elapsedTicks - lastTime;
		// Clamp elapsed number of ticks to 100
		if(elapsedTicks > 100l || elapsedTicks < 0)
			elapsedTicks = 100;
		// Arbitrary frame timeout
		this.frameTimer += elapsedTicks;
		// If timer has gone past certain point, decrement life and reset timer
		if(frameTimer >= 30)
		{
			// Life drops by one for every full 30 ticks. For example, 75 banked ticks subtract 2
			// and leave 15 in the timer.
			this.life -= frameTimer / 30;
			this.frameTimer -= (frameTimer / 30) * 30;
			if(this.life < 0)
				this.life = 0;
		}
		// Push original context
		gl.glPushMatrix();		
		// Translate
		float scaleX = this.model.scale;
		float scaleY = this.model.scale;
		// Moves the origin left by half the width gained from scaling, so the quad grows around
		// its center. With width 100 and scale 1.2 it shifts by 10.
		float x = this.model.getBaseX() - (this.model.getWidth() * scaleX - this.model.getWidth()) / 2.0f;
		float y = this.model.getBaseY() - (this.model.getHeight() * scaleY - this.model.getHeight()) / 2.0f;
		// Set GL texture coordinates
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		// Push context
		gl.glPushMatrix();
		// Translate, scale and render
		gl.glTranslatef(x - Camera.getInstance().offsetX, y - Camera.getInstance().offsetY, 0.0f);
		gl.glScalef(scaleX, scaleY, 1.0f);
		// Render expanded image if panel is expanded
		TextureManager.bindTexture(gl, this.textureIds[Panel.expanded ? 1 : 0]); 
		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// Draw current target
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Pops only the body transform; the outer push made above stays on the stack until the
		// end.
		gl.glPopMatrix(); // Pop stack
		
		// Now for the hand glow effect
		gl.glPushMatrix();
		// Scale glow
		scaleX = this.model.label.scale;
		scaleY = this.model.label.scale;
		// Set peak position
		x = this.model.label.x - (scaleX * this.model.label.fontSize - this.model.label.fontSize) / 2.0f;
		y = this.model.label.y - (scaleY * this.model.label.padding - this.model.label.padding) / 2.0f;
		// Translate, scale and render
		gl.glTranslatef(x - Camera.getInstance().offsetX, y - Camera.getInstance().offsetY, 0.0f);
		gl.glScalef(scaleX, scaleY, 1.0f);
		// Render glow
		TextureManager.bindTexture(gl, this.textureIds[3]); 
		// Blend properly
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		// The glow color follows label.scale, so the glow dims as that scale shrinks.
		gl.glColor4f(model.label.scale * 1.0f, 0.588235f * model.label.scale, 0.29412f * model.label.scale, 1.0f);
		// label.scale shrinks by 0.001 per tick, applied from the next frame on. Nothing here
		// clamps it at zero.
		model.label.scale -= elapsedTicks * 0.001f;
		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, glowVertexBuffer);
		// Draw current sprite
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Restore GL state
		gl.glColor4f(1, 1, 1, 1);
		// Restores the blend and color so the hand and later sprites draw normally.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPopMatrix();
		
		// Now for the pulsating hand
		gl.glPushMatrix();
		scaleX = this.model.frame.scale;
		scaleY = this.model.frame.scale;
		x = this.model.frame.x - (scaleX * this.model.frame.width - this.model.frame.width) / 2.0f;
		y = this.model.frame.y - (scaleY * this.model.frame.height - this.model.frame.height) / 2.0f;
		// Translate, scale and render
		gl.glTranslatef(x - Camera.getInstance().offsetX, y - Camera.getInstance().offsetY, 0.0f);
		gl.glScalef(scaleX, scaleY, 1.0f);
		// Render hand
		TextureManager.bindTexture(gl, this.textureIds[2]); 
		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, handVertexBuffer);
		// Draw current sprite
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		gl.glPopMatrix();
		
		// Restore original context
		gl.glPopMatrix();
		
		// Storing the tick count makes the next frame measure only the time since this draw. The
		// first frame, with lastTime 0, is clamped to 100 ticks.
		this.lastTime = GameSession.elapsedTicks;
	}
	
	/** Always returns true */
	@Override
	public final boolean hitTest(int fingerX, int fingerY, int width, int height)
	{
		return true;
	}

}
