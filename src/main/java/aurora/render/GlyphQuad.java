package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlyphQuad 
{
	private FontRenderer2 font;
	private FloatBuffer texCoordBuffer;
	
	public GlyphQuad(FontRenderer2 f, float bottom, float top, float left, float right)
	{
		font = f;
	    // Each pair holds a fixed 0 or 1 first, then one of the given bounds, in strip order for
	    // the four corners.
	    float[] texCoords = { 0, left, 
	    					1, right,  
	    					0, bottom, 
	    					1, top};
	    
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuf.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);
	}
	
	public void draw(GL10 gl)
	{
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		// Four vertices as a strip make the two triangles of one glyph; the vertex pointer set by
		// the caller is used.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
