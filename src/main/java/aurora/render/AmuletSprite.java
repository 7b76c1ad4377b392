package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Tickable;

/**
 * Defines an object to encapsulate OpenGL drawing commands
 * to render the amulet between levels
 * 
 */
public final class AmuletSprite extends Sprite {

	/** References the texture atlas for the amulet */
	private static int[] textures;

	/** Defines vertex locations in 2D space */
	private FloatBuffer vertices;

	/** Defines texture co-ordinates for texturing */
	private IntBuffer texCoords;
	
	/** Defines the number of vertices within the index array */
	private int vertexCount;
	
	/** Defines the amulet's horizontal bias */
	private float offsetX = 13;
	
	/** Defines the amulet's vertical bias */
	private float offsetY = 11;
	
	/** Defines the amulet's 2D width */
	private float width = 64;
	
	/** Defines the amulet's 2D height */
	private float height = 96;

	/**
	 * Creates a new amulet
	 */
	public AmuletSprite() {
		super(1 * 8);
		
		// Create the vertex data
		float[] vertexData = 
				{
						0f, 0f, 0f, // 0. left-top
						width, 0f, 0f, // 1. right-top
						0f, height, 0f, // 2. left-bottom
						width, height, 0f // 3. right-bottom
				};
		// This holds 12 floats; draw divides by 3 to get 4 vertices.
		vertexCount = vertexData.length;

		// Allocate a vertex buffer object and populate with vertex data
		ByteBuffer bb = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / Byte.SIZE);
		bb.order(ByteOrder.nativeOrder());
		vertices = bb.asFloatBuffer();
		vertices.put(vertexData);
		vertices.position(0);

		// Create the texture coordinate data
		int[] texCoordData = new int[] 
				{ 
				0, 0, 1 << 16, 0,
				0, 1 << 16, 1 << 16, 1 << 16
				};

		// Allocate a vertex buffer object and populate with texel data
		bb = ByteBuffer.allocateDirect(vertexData.length * Float.SIZE / Byte.SIZE);
		bb.order(ByteOrder.nativeOrder());
		texCoords = bb.asIntBuffer();
		texCoords.put(texCoordData);
		texCoords.position(0);
	}

	/**
	 * Loads the specified texture with the given parameters
	 * 
	 * @param gl The iconic OpenGL ES reference
	 */
	public static void loadTextures(GL10 gl) {
		if (textures == null) {
			textures = new int[1];
		}

		try {
			textures[0] = 
				TextureManager.loadTexture(gl, "levelamulet", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Tickable getTarget() {
		// There is no entity behind the amulet, so callers must accept a null target.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glPushMatrix();
		
		// Bind the texture and set animation frame data to this sprite
		TextureManager.bindTexture(gl, textures[0]);

		// Set the vertex and texture co-ordinate arrays
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);

		// Draw the texture within a QUAD (x4)
		gl.glTranslatef(offsetX, offsetY, 0);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
		gl.glPopMatrix();
	}

	@Override
	public final boolean hitTest(int mouseX, int mouseY, int mouseXPrev, int mouseYPrev) {
		return true;
	}
}
