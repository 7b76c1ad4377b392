/*
 * Keeps a list of Particle markers and draws each one that lies strictly inside the camera
 * rectangle as coloured GL points. Each point is placed at the particle position minus the camera
 * offset. The shared vertex buffer holds the four corners of the unit square, so each visible
 * particle appears as four points. Texturing is off during the pass, and the colour is reset to
 * white afterwards.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.entity.Particle;

public final class MarkerLayer extends ComponentGroup 
{
	private int vertexCount;
	private FloatBuffer vertexBuffer;
	
	public MarkerLayer()
	{
		super(7);
		
		float[] vertices = {0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0};
		
		// This counts floats, not vertices; draw divides by three to get the four points.
		vertexCount = vertices.length;
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexCount * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuf.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);
	}
	
	@Override
	public Tickable getTarget() {
		return null;
	}
	
	public void addMarker(Particle particle)
	{
		children.add(particle);
	}
	
	public boolean removeMarker(Particle particle)
	{
		return children.remove(particle);
	}

	@Override
	public void draw(GL10 gl) 
	{
		int[] camRect = new int[4];
		// The indices used below read the rectangle as left, bottom, right, top.
		Camera.getInstance().getRect(camRect);
		
		gl.glPushMatrix();
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		for (Particle particle : (List<Particle>) children)
		{
			// Confirm the particle should be drawn
			int leftBound = camRect[0];
			int bottomBound = camRect[1];
			int rightBound = camRect[2];
			int topBound = camRect[3];
			
			float parX = particle.getX();
			float parY = particle.getY();
			
			// The comparisons are strict, so a particle exactly on an edge is skipped: with rect
			// (0,0,800,480), x=0 is culled and x=1 is drawn.
			if (parX < rightBound && parX > leftBound && parY < topBound && parY > bottomBound)
			{
				// The particle is inside the viewable region; go ahead and draw it
				gl.glPushMatrix();
				gl.glColor4f(particle.red, particle.green, particle.blue, particle.alpha);
				gl.glTranslatef(particle.getX() - Camera.getInstance().offsetX, particle.getY() - Camera.getInstance().offsetY, 0);
				gl.glDrawArrays(GL10.GL_POINTS, 0, vertexCount / 3);
				gl.glPopMatrix();
			}
		}
		
		// Restores white and texturing so that later textured sprites are not tinted by the last
		// marker colour.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}
	
	@Override
	public boolean hitTest(int pointX, int pointY, int width, int height) {
		return true;
	}
}
