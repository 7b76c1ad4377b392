package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.ComboTracker;
import aurora.data.Tickable;

/**
 * Sprite for icon
 * 
 */
public final class IconSprite extends Sprite {
	
	/// Resources
	/** Handles for sprite textures */
	private static int[] textureIds;
	
	// OpenGL data
	/** Vertex coordinates for sprites */
	private FloatBuffer iconVertexBuffer, scaledVertexBuffer;
	/** Texture coordinates */
	private IntBuffer texCoordBuffer; 
	/** Number of vertex coordinates in this sprite */
	private int vertexCount;

	/// Attributes
	/** Position of this sprite on screen */
	private float posX, posY;
	/** Width of this sprite */
	private float width, height;

	/**
	 * Only x is given; y and the size are fixed. The width is 272 * 0.4 = 108.8.
	 */
	public IconSprite(float x)
	{
		super(8);
		// Set position of this sprite
		this.posX = x;
		// Fixed screen coordinates; no camera offset is applied, so the icon stays in place while
		// the view scrolls.
		this.posY = 18.0f;
		// Set width and height accordingly
		this.width = 272.0f * 0.4f;
		// Equals 102 * 0.4 as rounded in float.
		this.height = 40.800003f;
		// Vertex coordinates for this sprite
        float coords[] = {
                // X, Y, Z
                0.0f, 			0.0f,			0.0f,
                this.width,		0.0f,			0.0f,
                0.0f,			this.height,	0.0f,
                this.width, 	this.height,	0.0f
		};
		// Get vertex count
		this.vertexCount = coords.length;
        // Allocate a float buffer
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.iconVertexBuffer = vbb.asFloatBuffer();
        this.iconVertexBuffer.put(coords);
        ((Buffer) this.iconVertexBuffer).position(0);
		// Vertex coordinates for this sprite
        coords = new float[] {
                // X, Y, Z
                0.0f, 			0.0f,			0.0f,
                (width / 128.0f) * 112.0f,		0.0f,			0.0f,
                0.0f,			(height / 32.0f) * 18.0f,		0.0f,
                (width / 128.0f) * 112.0f, 	(height / 32.0f) * 18.0f,		0.0f
		};
		// Update vertex count
        this.vertexCount = coords.length;
        // Allocate a float buffer
        vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.scaledVertexBuffer = vbb.asFloatBuffer();
        this.scaledVertexBuffer.put(coords);
        ((Buffer) this.scaledVertexBuffer).position(0);
        // Texture coordinates data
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
        	textureIds = new int[2];
        // Load texture images
		try {
			textureIds[1] = TextureManager.loadTexture(gl, "icon1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			// Index 0 holds the stretched bar drawn first and index 1 the icon drawn over it. Only
			// the exception is printed on failure.
			textureIds[0] = TextureManager.loadTexture(gl, "icon2", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Has no target, always returns null */
	@Override
	public final Tickable getTarget()
	{
		return null;
	}
	
	/** Displays the sprite */
	@Override
	public final void draw(GL10 gl)
	{
		// Get current state
		gl.glPushMatrix();
		// Set texture
		TextureManager.bindTexture(gl, this.textureIds[0]);
		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, scaledVertexBuffer);
		// Set GL texture coordinates
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		// Translate
		gl.glTranslatef(this.posX, this.posY, 0.0f);
		// Examine ComboTracker to determine horizontal stretch
		gl.glPushMatrix();
		// The offset is applied before scaling, so the bar stretches to the right from this point,
		// not from the sprite origin.
		gl.glTranslatef(8.0f, 9.0f, 0.0f); // Offset before stretching
		// The bar's width grows with the combo multiplier, and the height is left as is.
		gl.glScalef(ComboTracker.getInstance().getMultiplier(), 1.0f, 1.0f);
		// Draw current sprite
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Popping here drops the stretch, so the icon over it is drawn at normal size.
		gl.glPopMatrix();
		// Set texture
		TextureManager.bindTexture(gl, this.textureIds[1]);
		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, iconVertexBuffer);
		// Set GL texture coordinates
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		// Draw current sprite
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Restore original state
		gl.glPopMatrix();
	}
	
	/**
	 * Always returns true
	 */
	@Override
	public final boolean hitTest(int fingerX, int fingerY, int width, int height)
	{
		return true;
	}

}
