package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.GameSession;
import aurora.data.Tickable;

/**
 * Sprite for screen clear/fade
 * 
 */
public final class FadeSprite extends Sprite {
	
	/// Attributes
	/** Set and unset this flag to start and end the custom fade effect */
	public boolean active;
	/** Percentage of red to use in fill */
	public float red;
	/** Percentage of green to use in fill */
	public float green;
	/** Percentage of blue to use in fill */
	public float blue;
	/** Percentage of alpha (opacity) to use in fill */
	public float alpha;
	/** Fade update interval in ticks */
	private int fadePeriod;
	/** Fill alpha is changed by this much each period */
	private float fadeStep;
	/** When false, alpha is not animated */
	public boolean fading;
	/** Last time ticks were updated */
	private long lastTime;
	/** Elapsedticks bank */
	private long elapsed;
	// Parameters for setting screen quadrant position and size
	/** Horizontal translation of fading layer in pixels */	
	private float offsetX;
	/** Vertical translation of fading layer in pixels */	
	private float offsetY;

	/// OpenGL data
	/** Vertex coordinates for this sprite */
	private FloatBuffer vertexBuffer; 
	/** Number of vertex coordinates in this sprite */
	private int vertexCount;

	/// Sprite parameters
	/** Width of fadable rect */
	private float width; 
	/** Height of fadable rect */
	private float height;
	
	/**
	 * Constructs a fillable rect from given parameters
	 */
	public FadeSprite(float width, float height)
	{
		// The fade layer sorts after the other sprites shown here, so it draws over them.
		super(10);
		/// Initialize attributes
		this.active = false;
		this.red = 1.0f;
		this.green = 1.0f;
		this.blue = 1.0f;
		this.alpha = 1.0f;
		this.fadePeriod = 20;
		// With a period of 20 ticks and a step of -0.015, alpha falls from 1 to 0 in about 67
		// periods, roughly 1340 ticks.
		this.fadeStep = -0.015f;
		this.fading = true;
		this.lastTime = 0;
		this.elapsed = 0;
		this.offsetX = 0.0f;
		this.offsetY = 0.0f;
		/// Create rects for drawing
		// Generate actual dimension coordinates
		this.width = width;
		this.height = height;
		float coords[] = {
                // X, Y, Z
                0, 0, 0.0f,
                this.width, 0, 0.0f,
                0, this.height,  0.0f,
                this.width, this.height, 0.0f
		};
		// Get the number of vertex coordinates it contains
		this.vertexCount = coords.length;
		// Allocate a float buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(coords);
		((Buffer) this.vertexBuffer).position(0);
	}
	
	/** The fading sprite never has a target */
	@Override
	public final Tickable getTarget()
	{
		return null;
	}

	/** Draws the fading layer */
	@Override
	public final void draw(GL10 gl)
	{
		// Update fade effect if enabled
		if(this.fading)
		{
			// Get elapsed ticks
			long elapsedTicks = GameSession.elapsedTicks - lastTime; 
			// Clamp elapsed number of ticks to 100
			if(elapsedTicks > 100l || elapsedTicks < 0)
				elapsedTicks = 100;
			// Save elapsed ticks into our bank
			elapsed += elapsedTicks;
			// Whole periods are taken from the bank and the rest is kept. For example, 45 ticks
			// give 2 steps and 5 ticks carry over.
			if(this.elapsed >= this.fadePeriod)
			{
				// Decrement alpha value
				alpha += this.fadeStep * (this.elapsed / this.fadePeriod);
				this.elapsed -= (this.elapsed / this.fadePeriod) * this.fadePeriod;
				// Alpha is only clamped from below; a positive fadeStep could push it past 1.
				if(this.alpha <= 0.0f)
					this.alpha = 0.0f;
			}
		}
		// Push current GL context
		gl.glPushMatrix();
		// Disable textures to let us draw a flat colored rect
		gl.glDisable(GL10.GL_TEXTURE_2D);
		// Set desired color with fade effect
		gl.glColor4f(red, green, blue, alpha);
		// Move to desired position
		gl.glTranslatef(offsetX, offsetY, 0.0f);
        // Set GL vertex coordinates
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        // Draw fade layer
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Restore GL state
        gl.glColor4f(1, 1, 1, 1);
		// Texturing is turned back on because the other sprites rely on it being enabled.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Pop our context
		gl.glPopMatrix();
		
		// Save last tick number
		lastTime = GameSession.elapsedTicks;
		
		// Check if we've reached the end of the fading effect
		if(fading && alpha <= 0.0f)
		{
			// Final check to see whether this effect is applied or not
			this.active = false;
			// Reset alpha
			this.alpha = 1.0f;
		}
	}
	
	/**
	 * Returns true while the fade effect is active
	 */	
	@Override
	public final boolean hitTest(int fingerX, int fingerY, int width, int height)
	{
		// An active fade reports a hit over the whole screen.
		return active;
	}

}
