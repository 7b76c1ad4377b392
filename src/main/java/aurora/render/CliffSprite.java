package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;
import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.entity.ScoreRules;

/**
 * Sprite for cliffs
 * 
 */
public final class CliffSprite extends Sprite {
	
	/// OpenGL data
	/** Handles for textures of neighbouring cliffs */
	private static int[] textureIds;
	/** Vertex coordinates for cliffs */
	private FloatBuffer vertexBuffer; 
	/** Number of vertex coordinates in this sprite */
	private int vertexCount;
	/** Texture coordinates */
	private IntBuffer texCoordBuffer;
	/** The texture variant used by this sprite */
	private final int variant;
	
	/// Attributes
	/** Target ScoreRules object */
	private ScoreRules target;

	/// Helpers
	/** Random source for picking texture variants */
	private static Random random;
	
	public CliffSprite(ScoreRules scoreRules)
	{
		super(4);
		// Set target
		this.target = scoreRules;
		// Setup random
		if(null == random)
			random = new Random(614964L); // Initial random seed
		variant = random.nextInt(3); // Between 0 and 2 (inclusive)
		// Generate actual dimension coordinates
		int w = this.target.getWidth();
		// The cliff's width and height give the quad's size.
		int h = this.target.getHeight();
		// Vertex coordinates for cliff drawing
		float coords[] = {
                // X, Y, Z
                0, 0, 0.0f,
                w, 0, 0.0f,
                0, h, 0.0f,
                w, h, 0.0f
        };
		// Get the number of vertex coordinates it contains
		this.vertexCount = coords.length;
        // Allocate a float buffer
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vbb.asFloatBuffer();
        this.vertexBuffer.put(coords);
        ((Buffer) this.vertexBuffer).position(0);
        // Texture coordinates
	    int[] texCoords = {
                // u, v
                0, 0, // bottom left
                65536, 0, // bottom right
                0, 65536, // upper left
                65536, 65536  // upper right
	    };
	    // Load texture coords
	    ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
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
        	textureIds = new int[3];
        // Load texture images
		try {
			textureIds[0] = TextureManager.loadTexture(gl, "cliffdrop1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[1] = TextureManager.loadTexture(gl, "cliffdrop2", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[2] = TextureManager.loadTexture(gl, "cliffdrop3", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		} catch (AuroraException e) {
			e.printStackTrace();
		}
	}
	
	/** Getter for sprites's data model */
	@Override
	public final Tickable getTarget()
	{
		return this.target;
	}
	
	/** Sets GL render params for sprite and draws it */
	@Override
	public final void draw(GL10 gl)
	{
		// Push current GL context
		gl.glPushMatrix();

		// Translate cliff to desired location
		gl.glTranslatef(target.getX() - Camera.getInstance().offsetX, target.getY() - Camera.getInstance().offsetY, 0.0f);
		// Bind appropriate texture
		TextureManager.bindTexture(gl, textureIds[variant]);
		
		// Apply color changes based on global tint levels
		float r = Sprite.tintRed + 0.5f;
		// Over the cap the channel is set to 0.9, not clamped to 1.0. With the default 0.75 the
		// sum is 1.25, so red and green become 0.9 while blue caps at 1.0.
		if(r > 1.0f)
			r = 0.9f;
		float g = Sprite.tintGreen + 0.5f;
		if(g > 1.0f)
			g = 0.9f;
		float b = Sprite.tintBlue + 0.6f;
		if(b > 1.0f)
			b = 1.0f;
	    gl.glColor4f(r, g, b, 1.0f);

		// Set GL vertex coordinates
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// Set GL texture coordinates
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		// Draw cliff segment
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		// Restore original gl context
		gl.glPopMatrix();
    	// The color is reset after the pop; color is not part of the matrix stack, so the pop
    	// alone would not restore it.
    	gl.glColor4f(1, 1, 1, 1);
	}
	
	/**
	 * Checks whether the cliff intersects the given rectangle (left, top, right, bottom)
	 */
	@Override
	public final boolean hitTest(int fingerX, int fingerY, int width, int height)
	{
		int tmpX = target.getX(); 
		int tmpY = target.getY();
		int tmpW = target.getWidth(); 
		int tmpH = target.getHeight();
		
		// Width and height are used as right and bottom edges, as the class comment says.
		return tmpX < width && tmpX + tmpW > fingerX && tmpY < height && tmpY + tmpH > fingerY;
	}

}
