package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.entity.Tile;
import aurora.errors.AuroraException;

public final class TreeSprite extends Sprite {

	/** Defines the random number generator seed */
	private static final long RANDOM_SEED = 5649716;

	/** References the tree texture atlas */
	private static int[] treeTextures;

	/** Facilitates the pseudo-random selection of tree texture atlases */
	private static Random random;

	/** Indicates whether the tree texture should be mirrored */
	private boolean mirrored = false;

	/** References the source entity from which to pull position
	 * and dimension data within the scene */
	private Tile screen;

	/** References the texture atlas for the tree trunk  */
	private int trunkIndex;

	/** References the texture atlas for the tree top (e.g., leaves) */
	private int topIndex;

	/** Defines the number of vertices within the trunk coordinate data */
	private int trunkVertexCount;

	/** References the tree trunk vertices */
	private FloatBuffer trunkVertices;

	/** Defines the number of indices (or elements) within the trunk */
	private int trunkIndexCount;

	/** Indications of which texture coordinates to use for the trunk */
	private IntBuffer trunkTexCoords;

	/** Defines the number of vertices within the top coordinate data */
	private int topVertexCount;

	/** References the tree top vertices */
	private FloatBuffer topVertices;

	/** Indications of which texture coordinates to use for the tree top */
	private IntBuffer topTexCoords;

	/**
	 * Creates a new tree sprite
	 * 
	 * @param screen References the screen from which to pull 
	 * position and dimension data in the scene
	 */
	public TreeSprite(Tile screen) {
		// The value passed up is 3 for a tile of height 0 and 4 for any other height; TreeSprite
		// itself never reads it back.
		super(1 * (screen.getHeight() == 0 ? 3 : 4));
		this.screen = screen;

		// Initialize the random number generator
		if (random == null) {
			// The generator is static and seeded once, so every run produces the same trunk, top
			// and mirroring choices for trees built in the same order.
			random = new Random(RANDOM_SEED);
		}

		// Select a tree and top texture for the tree 
		if (screen.getHeight() == 0) {
			// Height-0 tiles draw trunks from slots 4..7 and tops from 11..15, while raised tiles
			// take trunks 0..3 and tops 8..10; these ranges must match the slots filled in
			// loadTextures.
			trunkIndex = 4 + random.nextInt(4);
			topIndex = 11 + random.nextInt(5);
		}
		else {
			trunkIndex = random.nextInt(4);
			topIndex = 8 + random.nextInt(3);
		}

		// Determine mirroring
		mirrored = random.nextBoolean();

		// Create the trunk coordinate data
		float[] trunkCoords = 
			{
				0f, 0f, 0f,
				this.screen.getSize(), 0f, 0f,
				0f, this.screen.getWidth(), 0f,
				this.screen.getSize(), this.screen.getWidth(), 0f
			};
		// This holds the float count (12), not the vertex count; draw divides by 3 to get the 4
		// strip vertices.
		trunkVertexCount = trunkCoords.length;
		
		// Allocate a vertex buffer object and populate with data
		ByteBuffer trunkBB = ByteBuffer.allocateDirect(trunkVertexCount * Float.SIZE / Byte.SIZE);
		// OpenGL reads the buffer directly, so it must be a direct buffer in the platform's native
		// byte order.
		trunkBB.order(ByteOrder.nativeOrder());
		trunkVertices = trunkBB.asFloatBuffer();
		trunkVertices.put(trunkCoords);
		// The position is rewound so GL reads from the first element instead of the end left by
		// put.
		trunkVertices.position(0);

		// Create the texture coordinate data for triangles
		int[] trunkUVIndices;
		// Texture coordinates are 16.16 fixed point (1 << 16 is 1.0) to match GL_FIXED in draw;
		// mirroring swaps the u values of the left and right vertices.
		if (mirrored) {
			trunkUVIndices = new int[] 
			{
				1 << 16, 0, 0, 0,
				1 << 16, 1 << 16, 0, 1 << 16
			};}
		else {
			trunkUVIndices = new int[] 
            {
				0, 0, 1 << 16, 0,
				0, 1 << 16, 1 << 16, 1 << 16
            }; 	
		}

		// Allocate an index buffer object to populate with data
		trunkIndexCount = trunkUVIndices.length;
		ByteBuffer trunkIB = ByteBuffer.allocateDirect(trunkIndexCount * Integer.SIZE / Byte.SIZE);
		trunkIB.order(ByteOrder.nativeOrder());
		trunkTexCoords = trunkIB.asIntBuffer();
		trunkTexCoords.put(trunkUVIndices);
		trunkTexCoords.position(0);

		// Create the top coordinate data
		float[] topCoords = 
			{
				(screen.getSize() / 2) - 64, -128f, 0f,
				(screen.getSize() / 2) + 64, -128f, 0f,
				(screen.getSize() / 2) - 64, 0f, 0f,
				(screen.getSize() / 2) + 64, 0f, 0f,
			};
		// The top quad also has 12 floats, the same count as the trunk array.
		topVertexCount = trunkCoords.length;
		
		// Allocate a vertex buffer object and populate with data
		ByteBuffer topVB = ByteBuffer.allocateDirect(topVertexCount * Float.SIZE / Byte.SIZE);
		topVB.order(ByteOrder.nativeOrder());
		topVertices = topVB.asFloatBuffer();
		topVertices.put(topCoords);
		topVertices.position(0);

		// Create the texture coordinate data for triangles
		int[] topUVIndices;
		if (mirrored) {
			topUVIndices = new int[] 
			{
				1 << 16, 0, 0, 0,
				1 << 16, 1 << 16, 0, 1 << 16
			};
		}
		else {
			topUVIndices = new int[] 
			{
				0, 0, 1 << 16, 0,
				0, 1 << 16, 1 << 16, 1 << 16
			};
		}

		// Allocate an index buffer object to populate with data
		trunkIndexCount = topUVIndices.length;
		ByteBuffer topIB = ByteBuffer.allocateDirect(trunkIndexCount * Integer.SIZE / Byte.SIZE);
		topIB.order(ByteOrder.nativeOrder());
		topTexCoords = topIB.asIntBuffer();
		topTexCoords.put(topUVIndices);
		topTexCoords.position(0);
	}

	/**
	 * Loads the tree texture atlas
	 * 
	 * @param gl The iconic OpenGL ES reference
	 */
	public static void loadTextures(GL10 gl) {
		if (treeTextures == null) {
			// Twenty slots are allocated, but only indices 0..15 are filled below.
			treeTextures = new int[20]; // Room for the tree trunk and top textures
		}

		// Any single load failure stops the loads after it, and those slots stay 0.
		try {
			treeTextures[0] = 
				TextureManager.loadTexture(gl, "tree2_1", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[1] = 
				TextureManager.loadTexture(gl, "tree2_2", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[2] = 
				TextureManager.loadTexture(gl, "tree2_3", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[3] = 
				TextureManager.loadTexture(gl, "tree2_4", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);

			treeTextures[4] = 
				TextureManager.loadTexture(gl, "tree1_1", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[5] = 
				TextureManager.loadTexture(gl, "tree1_2", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[6] = 
				TextureManager.loadTexture(gl, "tree1_3", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[7] = 
				TextureManager.loadTexture(gl, "tree1_4", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);


			treeTextures[8] = 
				TextureManager.loadTexture(gl, "treetop2_1", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[9] = 
				TextureManager.loadTexture(gl, "treetop2_2", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[10] = 
				TextureManager.loadTexture(gl, "treetop2_3", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);

			treeTextures[11] = 
				TextureManager.loadTexture(gl, "treetop1_1", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[12] = 
				TextureManager.loadTexture(gl, "treetop1_2", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[13] = 
				TextureManager.loadTexture(gl, "treetop1_3", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[14] = 
				TextureManager.loadTexture(gl, "treetop1_4", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
			treeTextures[15] = 
				TextureManager.loadTexture(gl, "treetop1_5", GL10.GL_CLAMP_TO_EDGE, 
						GL10.GL_CLAMP_TO_EDGE);
		}
		catch (AuroraException ae) {
			ae.printStackTrace();
		}
	}

	/** 
	 * Returns the tile this tree is drawn from
	 *  
	 * @return A <code>Tickable</code> entity
	 */
	@Override
	public final Tickable getTarget() {
		// The tile is returned as the update target, since the tree takes its position from it.
		return screen;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void draw(GL10 gl) {
		gl.glPushMatrix();
		float red, green, blue;
		
		if (screen.getHeight() == 0) {
			// The tint is the inherited scale plus a floor, clamped to 1 below; height-0 trees are
			// tinted a bit darker than raised ones.
			red = tintRed + 0.3f;
			green = tintGreen + 0.3f;
			blue = tintBlue + 0.31f;
		}
		else {
			red = tintRed + 0.4f;
			green = tintGreen + 0.4f;
			blue = tintBlue + 0.41f;
		}
		
		gl.glColor4f(red > 1f ? 1f : red, green > 1f ? 1f : green, 
				blue > 1f ? 1f : blue, 1f);

		TextureManager.bindTexture(gl, treeTextures[trunkIndex]);
		// The camera offset is subtracted so tile world coordinates become screen coordinates; the
		// top quad is drawn under the same translation.
		gl.glTranslatef(screen.getX() - Camera.getInstance().offsetX, 
				screen.getY() - Camera.getInstance().offsetY, 0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, trunkVertices);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, trunkTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, trunkVertexCount / 3);

		TextureManager.bindTexture(gl, treeTextures[topIndex]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, topVertices);
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, topTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, topVertexCount / 3);
		
		// White is restored so later sprites are not tinted by this tree's colour.
		gl.glColor4f(1f, 1f, 1f, 1f);
		gl.glPopMatrix();

	}

	@Override
	public final boolean hitTest(int mouseX, int mouseY, int mouseXPrev, int mouseYPrev) {
		return true;
	}
}
