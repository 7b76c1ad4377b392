package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Defines an object to encapsulate OpenGL drawing commands
 * using a quad image comprised of two triangles
 * 
 */
final class TexturedQuad {

	/** Defines the owning entity from which this object will draw */
	@SuppressWarnings("unused")
	private FontRenderer owner;

	/** Buffer for texture-coordinate-array */
	private FloatBuffer texCoords;
	 
	/**
	 * Creates a new quad as part of the containing object with the
	 * specified 2D texture coordinates
	 * 
	 * @param owner Specifies the specific entity (i.e., "sprite") from which
	 * the quad is referenced
	 * @param left The left-most UV (or ST) texture coordinate
	 * @param top The top-most UV (or ST) texture coordinate 
	 * @param right The right-most UV (or ST) texture coordinate
	 * @param bottom The bottom-most UV (or ST) texture coordinate
	 * @param left3D The left UV (or ST) texture coordinate of the first vertex
	 * @param bottom3D The bottom UV (or ST) texture coordinate of the first vertex
	 * @param right3D The right UV (or ST) texture coordinate of the second vertex
	 * @param top3D The top UV (or ST) texture coordinate of the second vertex
	 */
	public TexturedQuad(FontRenderer owner, float left, float top, 
			float right, float bottom,  float left3D, float bottom3D, 
			float right3D, float top3D) {
		// The owner is stored but never read by this class.
		this.owner = owner;
		
		// Create the texture coordinate data
		float[] texCoordData = 
				{
			left3D, bottom3D, 
			right3D, top3D, 
			left, top,
			right, bottom,
		};

		// Allocate a vertex buffer object and populate with texel data
		ByteBuffer bb = ByteBuffer.allocateDirect(texCoordData.length * Float.SIZE / Byte.SIZE);
		bb.order(ByteOrder.nativeOrder());
		texCoords = bb.asFloatBuffer();
		texCoords.put(texCoordData);
		texCoords.position(0);
		
	}

	/**
	 * Draws the shape onto the current rendering context, 
	 * given the current GL state
	 * 
	 * @param gl The iconic OpenGL ES reference
	 */
	public final void draw(GL10 gl) {

		// Set the texture co-ordinates for each vertex of the quad
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

		// Render the shape
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

}
