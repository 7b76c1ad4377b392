/*
 * Holds one glyph's texture-coordinate rectangle and draws it as a four-vertex triangle strip. It
 * sets only the texture-coordinate array, so it reuses whatever vertex array the caller already
 * bound.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlyphQuad 
{
	private NumberFontRenderer font;
	private FloatBuffer texCoordBuffer;
	
	public GlyphQuad(NumberFontRenderer f, float bottom, float top, float left, float right)
	{
		font = f;
	    // The (u,v) corners in strip order: top left, top right, bottom left, bottom right.
	    float[] texCoords = { left, top, 
	    					right, top,  
	    					left, bottom, 
	    					right, bottom};
	    
		// Four bytes per float, in a direct buffer in native byte order, which is the form the GL
		// client-array calls read.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuf.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
	}
	
	public void draw(GL10 gl)
	{
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
