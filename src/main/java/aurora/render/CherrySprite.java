package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;
import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.entity.Mover;

/**
 * Sprite for cherries
 * 
 */
public final class CherrySprite extends Sprite {
	
	/// OpenGL data
	/** Texture handles for cherry image and glow effect */
	private static int[] textureIds;
	/** Contains vertex coordinates for cherry image and glow effect */
	private FloatBuffer vertexBuffer, glowVertexBuffer;
	/** Contains texture coordinates */
	private IntBuffer texCoordBuffer;
	/** Number of vertex coordinates for cherry, number of texture coordinates */
	private int vertexCount, texCoordCount;
	
	/// Attributes
	/** List of movers attached to this sprite */
	private List targets;
	/** True if a mover has expired since the last check */
	private boolean pendingUpdate;
	
	/**
	 * Every cherry shares this one sprite, which draws each attached mover in turn.
	 */
	public CherrySprite()
	{
		// Sort order among sprites
		super(7);
		// Allocate memory for the list
		this.targets = new ArrayList();
	}

    /** Loads textures necessary for this sprite object */
	public static void loadTextures(GL10 gl)
	{
        // Allocate texture buffers
        if(null == textureIds)
        	textureIds = new int[2];
        // Load texture images
		try {
			// The cherry quad and glow quad use indices 0 and 1 in draw. A failure is only
			// printed, so an entry can keep its old value.
			textureIds[0] = TextureManager.loadTexture(gl, "cherry1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[1] = TextureManager.loadTexture(gl, "glow", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		} catch (AuroraException e) {
			e.printStackTrace();
		}
	}
	
	/** Has no single target, always returns null */
	@Override
	public final Tickable getTarget()
	{
		return null;
	}
	
	/**
	 * Adds a cherry target for this sprite to draw translated
	 * @param mover a moving entity
	 */
	public final void addTarget(Mover mover)
	{
		// Add mover to list of targets
		targets.add(mover);
		// Create the vertex buffers if they don't exist yet
		if(null == this.vertexBuffer || null == this.texCoordBuffer)
		{
			// Get cherry data from correct entity
			float dL = ((Mover)(targets.get(0))).getSpeed();
			// The quad half-size comes from the first mover's getSpeed, and is fixed once the
			// buffers exist, so later movers are drawn at that first size. With a value of 4 the
			// quad spans -4 to 4.
			float coords[] = {
                // X, Y, Z
                -dL, -dL, 0.0f,
                 dL, -dL, 0.0f,
                -dL,  dL, 0.0f,
                 dL,  dL, 0.0f
			};
			// Holds the float count (12 for four vertices), so draw calls divide it by 3 to get 4
			// vertices.
			this.vertexCount = coords.length;
	        // float has 4 bytes
	        ByteBuffer vbb = ByteBuffer.allocateDirect(coords.length * 4);
	        vbb.order(ByteOrder.nativeOrder());
	        this.vertexBuffer = vbb.asFloatBuffer();
	        this.vertexBuffer.put(coords);
	        ((Buffer) this.vertexBuffer).position(0);
			// Now for the glow
			coords = new float[]{
	                // X, Y, Z
	                -3.0f*dL, -3.0f*dL, 0.0f,
	                 3.0f*dL, -3.0f*dL, 0.0f,
	                -3.0f*dL,  3.0f*dL, 0.0f,
	                 3.0f*dL,  3.0f*dL, 0.0f
			};
	        // float has 4 bytes
	        vbb = ByteBuffer.allocateDirect(this.vertexCount * 4);
	        vbb.order(ByteOrder.nativeOrder());
	        this.glowVertexBuffer = vbb.asFloatBuffer();
	        this.glowVertexBuffer.put(coords);
	        ((Buffer) this.glowVertexBuffer).position(0);
			// Texture coords
		    int[] texCoords = {
	                // u, v
	                0, 0, // bottom left
	                65536, 0, // bottom right
	                0, 65536, // upper left
	                65536, 65536  // upper right
		    };
		    // Load texture coords
		    this.texCoordCount = texCoords.length;
		    // Eight fixed-point ints at 4 bytes each give 32 bytes; 65536 is 1.0 in GL_FIXED, so
		    // the whole texture is mapped.
		    ByteBuffer tbb = ByteBuffer.allocateDirect(this.texCoordCount * 4);
		    tbb.order(ByteOrder.nativeOrder());
		    this.texCoordBuffer = tbb.asIntBuffer();
		    this.texCoordBuffer.put(texCoords);
		    ((Buffer) this.texCoordBuffer).position(0);
		}
	}
	
	/** Sets GL render params for sprite and draws it */
	@Override
	public final void draw(GL10 gl)
	{
		// Draw cherries
		if(!this.targets.isEmpty())
		{
			/// GL state initialization for sprite drawing
			// Reset update flag
			pendingUpdate = false;
			// Get current view rect
			int[] viewRect = new int[4];
			// The view rect is read once per draw and used to cull every cherry against the same
			// bounds.
			Camera.getInstance().getRect(viewRect);
			// Set GL texture coordinates
			gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
			// Draw each cherry
			for(Iterator i = this.targets.iterator(); i.hasNext();)
			{
				/// Get current target
				Mover mover = (Mover) i.next();
				
				// Check if previous update indicated a mover expiring
				pendingUpdate |= mover.expired;
				
				// Update cherry position
				if(mover.update())
				{
					// Get view rect components
					int left = viewRect[0];
					// The rect is compared as left, top, right, bottom, so top must be below
					// bottom for the test to pass.
					int top = viewRect[1];
					int right = viewRect[2];
					int bottom = viewRect[3];
					// Check if viewport intersects cherry
					float x = mover.getX();
					float y = mover.getY();
					// getSpeed doubles as the cherry half-size, matching the vertex quad built in
					// addTarget.
					float d = mover.getSpeed();
					// Draw only if visible
					if(x - d < right && x + d > left && y - d < bottom && y + d > top)
					{

						// Each cherry gets its own matrix push so its translation does not add up
						// across the loop.
						gl.glPushMatrix();
						/// Draw cherry
						// Set active texture
						TextureManager.bindTexture(gl, CherrySprite.textureIds[0]);
						// Set GL vertex coordinates
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
						// Translate coordinates by cherry offset
						gl.glTranslatef(mover.getX() - Camera.getInstance().offsetX, mover.getY() - Camera.getInstance().offsetY, 0.0f);
						// Draw current target
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
						/// Draw glow
						// Set active texture
						TextureManager.bindTexture(gl, CherrySprite.textureIds[1]);
						// Set fragment color, custom blend function and color op to use with cherry glow
						gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
						// With additive ONE, ONE blending this dim color brightens the pixels
						// under the glow instead of covering them.
						gl.glColor4f(0.17f, 0.1f, 0.05f, 1.0f);
						// Set GL vertex coordinates
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, glowVertexBuffer);
						// Draw current target
						gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
						// Restore GL display state
						gl.glColor4f(1, 1, 1, 1);
						// Restores the default alpha blend and white color that other sprites draw
						// with.
						gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
						
						gl.glPopMatrix();
					}
				}
			}
		}
	}
	
	/**
	 * Always returns true, the cherries are culled while drawing
	 */
	@Override
	public final boolean hitTest(int fingerX, int fingerY, int width, int height)
	{
		// Culling happens per cherry inside draw, so the sprite as a whole always counts as hit.
		return true;
	}
	
	/** Returns true if a mover expired, resets flag */
	public final boolean consumePendingUpdate()
	{
		// Reading the flag clears it, so each expiry seen in draw is reported once.
		boolean result = false;
		if(this.pendingUpdate)
		{
			this.pendingUpdate = false;
			result = true;
		}
		
		return result;
	}
	
	/** Removes a target from the list of movers attached to this sprite
	 * @param mover The targeted mover to remove from this sprite 
	 */
	public final boolean removeTarget(Mover mover)
	{
		// Returns false when the mover was not attached. The vertex buffers stay sized from the
		// first mover even when it is removed.
		return this.targets.remove(mover);
	}

}
