/*
 * Draws a side-scrolling background band as two tiles in adjacent slots: the left slot at the
 * camera-relative origin and the right slot one tile width further. The constructor seeds a
 * fixed-seed Random, picks the first tiles for the variant and fills direct, native-order buffers
 * with quad vertices and fixed-point texture coordinates, plain and mirrored. loadTextures fills a
 * static id table indexed by tile number, and draw reads that table, so textures must be loaded
 * with a GL context first. Each draw, once the left tile has scrolled a full width off the left
 * edge, the right tile moves into the left slot, a new right tile is picked and originX advances
 * by one width.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.errors.AuroraException;

public final class ParallaxLayer extends Sprite
{
	/**
	 * Shared by every layer and indexed by tile number; tile 0 means an empty slot, so index 0 is
	 * never bound.
	 */
	private static int[] textureIds;
	
	private boolean leftFlipped = false;
	private boolean rightFlipped = false;
	private int leftTile = 0;
	private int rightTile = 0;
	/**
	 * Empty right-hand slots still to place before the next tower in variant 5; maxGaps is the
	 * upper bound of one run.
	 */
	private int gapCounter = 0;
	private int maxGaps = 3;
	
	/**
	 * Camera-independent position of the left slot; draw adds tileWidth to originX each time the
	 * tiles shift.
	 */
	private float originX;
	private float originY;
	
	private int tileWidth;
	private int tileHeight;
	/**
	 * Picks the tile pool and scroll rate: 1 uses tiles 1-2, 3 uses tile 3, 4 uses tile 4, 5 uses
	 * tiles 5-8 with gaps; 4 and 5 move at half the camera speed.
	 */
	private int variant;
	
	private Random random;
	
	// these fields are used by all variants
	private int vertexFloatCount;
	private FloatBuffer vertices;
	
	private int texCoordCount;
	private IntBuffer texCoords;
	private IntBuffer flippedTexCoords;
	
	// these fields are only filled for variant 5
	private FloatBuffer variantVerticesA;
	private FloatBuffer variantVerticesB;
	private FloatBuffer variantVerticesC;
	
	public ParallaxLayer(float originX, float originY, int width, int height, int variant)
	{
		super((variant == 4 || variant == 5) ? 2 : 3);
		
		this.originX = originX;
		this.originY = originY;
		
		this.tileWidth = width;
		this.tileHeight = height;
		this.variant = variant;
		
		// The fixed seed makes each layer of a given variant produce the same tile sequence on
		// every run.
		this.random = new Random(123094598L);
		
		switch(this.variant)
		{
			case 1:
				
				this.leftTile = this.random.nextInt(2) + 1;
				this.rightTile = this.random.nextInt(2) + 1;
				
				this.leftFlipped = this.random.nextBoolean();
				this.rightFlipped = this.random.nextBoolean();
				
				break;
			case 3:
				
				// nextInt(1) returns 0, so both slots always start as tile 3; in the same way
				// variant 4 always uses tile 4.
				this.leftTile = this.random.nextInt(1) + 3;
				this.rightTile = this.random.nextInt(1) + 3;
				
				this.leftFlipped = this.random.nextBoolean();
				this.rightFlipped = this.random.nextBoolean();
				
				break;
			case 4:
				
				this.leftTile = this.random.nextInt(1) + 4;
				this.rightTile = this.random.nextInt(1) + 4;
				
				this.leftFlipped = this.random.nextBoolean();
				this.rightFlipped = this.random.nextBoolean();
				
				break;
			case 5:
				
				// Variant 5 starts with an empty left slot, so only the right tower is drawn until
				// the first shift.
				this.leftTile = 0;
				this.rightTile = this.random.nextInt(4) + 5;
				
				this.gapCounter = this.random.nextInt(this.maxGaps) + 1;
				
				this.rightFlipped = this.random.nextBoolean();
				
				switch(this.rightTile)
				{
					case 5:
						// zOrder is one value for the whole layer, so it follows the most recently
						// chosen right tile.
						this.zOrder = 0;
						break;
					case 6:
					case 7:
					case 8:
						this.zOrder = 2;
						break;
				}
				
				break;
		}
		
		// Vertex order (0,0), (w,0), (0,h), (w,h) lets a four-vertex triangle strip cover the
		// whole quad.
		float[] data = {
			0 + 0,					0 + 0,					0f,
			0 + tileWidth,			0 + 0,					0f,
			0 + 0,					0 + tileHeight,			0f,
			0 + tileWidth,			0 + tileHeight,			0f,
		};
		
		this.vertexFloatCount = data.length;

		// Four bytes per float: 12 floats need 48 bytes; native order is what GL expects when it
		// reads the buffer directly.
		final ByteBuffer vbb = ByteBuffer.allocateDirect(vertexFloatCount * 4);
		vbb.order(ByteOrder.nativeOrder());
		
		this.vertices = vbb.asFloatBuffer();
		this.vertices.put(data);
		// put advances the position, so it is rewound so that GL reads from the first vertex.
		this.vertices.position(0);
		
		switch(this.variant)
		{
			case 5:
				
				// one-third-width quad, used for tile 6
				float[] pointerA = {
					0 + 0,						0 + 0,					0f,
					0 + (tileWidth / 3),		0 + 0,					0f,
					0 + 0,						0 + tileHeight,			0f,
					0 + (tileWidth / 3),		0 + tileHeight,			0f,
				};
				
				// one-third-width quad, used for tile 7
				float[] pointerB = {
					0 + 0,						0 + 0,					0f,
					0 + (tileWidth / 3),		0 + 0,					0f,
					0 + 0,						0 + tileHeight,			0f,
					0 + (tileWidth / 3),		0 + tileHeight,			0f,
				};
				
				// full-width quad, used for tile 8
				float[] pointerC = {
					0 + 0,						0 + 0,					0f,
					0 + tileWidth,				0 + 0,					0f,
					0 + 0,						0 + tileHeight,			0f,
					0 + tileWidth,				0 + tileHeight,			0f,
				};
				
				// With integer division a width of 100 gives quads 33 units wide for tiles 6 and
				// 7.
				final ByteBuffer pbb0 = ByteBuffer.allocateDirect(this.vertexFloatCount * 4);
				pbb0.order(ByteOrder.nativeOrder());
				
				this.variantVerticesA = pbb0.asFloatBuffer();
				this.variantVerticesA.put(pointerA);
				this.variantVerticesA.position(0);
				
				final ByteBuffer pbb1 = ByteBuffer.allocateDirect(this.vertexFloatCount * 4);
				pbb1.order(ByteOrder.nativeOrder());
				
				this.variantVerticesB = pbb1.asFloatBuffer();
				this.variantVerticesB.put(pointerB);
				this.variantVerticesB.position(0);
				
				final ByteBuffer pbb2 = ByteBuffer.allocateDirect(this.vertexFloatCount * 4);
				pbb2.order(ByteOrder.nativeOrder());
				
				this.variantVerticesC = pbb2.asFloatBuffer();
				this.variantVerticesC.put(pointerC);
				this.variantVerticesC.position(0);
				
				break;
		}
		
		// GL_FIXED coordinates are 16.16 fixed point, so 0x10000 is 1.0 and the quad maps the full
		// texture.
		int[] texCoordData = {
			0,		0,
			0x10000,	0,
			0,		0x10000,
			0x10000,	0x10000,
		};
		
		this.texCoordCount = texCoordData.length;
		
		final ByteBuffer tbb = ByteBuffer.allocateDirect(this.texCoordCount * 4);
		tbb.order(ByteOrder.nativeOrder());
		
		this.texCoords = tbb.asIntBuffer();
		this.texCoords.put(texCoordData);
		this.texCoords.position(0);
		
		// The u values are swapped per row, so the texture is mirrored horizontally when a slot's
		// flipped flag is set.
		int[] flippedTexCoordData = {
			0x10000,	0,
			0,		0,
			0x10000,	0x10000,
			0,		0x10000,
		};
		
		final ByteBuffer ftbb = ByteBuffer.allocateDirect(this.texCoordCount * 4);
		ftbb.order(ByteOrder.nativeOrder());
		
		this.flippedTexCoords = ftbb.asIntBuffer();
		this.flippedTexCoords.put(flippedTexCoordData);
		this.flippedTexCoords.position(0);
	}
	
	public static void loadTextures(GL10 gl)
	{
		// The array is allocated once; later calls reuse it and overwrite the ids.
		if(textureIds == null)
		{
			textureIds = new int[12];
		}
		
		try
		{
			// Loads run in order, so an exception skips every later load and those entries keep
			// their previous values (0 on the first call).
			textureIds[1] = TextureManager.loadTexture(gl, "cliff1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[2] = TextureManager.loadTexture(gl, "cliff3", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[3] = TextureManager.loadTexture(gl, "fog1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[4] = TextureManager.loadTexture(gl, "forest", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[5] = TextureManager.loadTexture(gl, "mountain", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[6] = TextureManager.loadTexture(gl, "tower", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		
			textureIds[7] = TextureManager.loadTexture(gl, "fence_short", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
			textureIds[8] = TextureManager.loadTexture(gl, "fence_long", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		}
		catch(AuroraException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public final Tickable getTarget()
	{
		return this;
	}
	
	/**
	 * Reports a hit for every rectangle, ignoring its arguments.
	 */
	@Override
	public final boolean hitTest(int x, int y, int width, int height)
	{
		return true;
	}
	
	@Override
	public final void draw(GL10 gl)
	{
		float translateX = 0f;
		float translateY = 0f;
		
		switch(this.variant)
		{
			case 1:
				
				translateX = this.originX - Camera.getInstance().offsetX;
				translateY = this.originY - Camera.getInstance().offsetY;
				
				// Shift once the left tile's right edge is past x = 0; for example with width 256,
				// origin 0 and camera offset 300, translateX is -300, so originX becomes 256 and
				// translateX becomes -44. At most one shift happens per frame.
				if(translateX < -this.tileWidth)
				{
					this.leftTile = this.rightTile;
					this.leftFlipped = this.rightFlipped;
					
					this.rightTile = this.random.nextInt(2) + 1;
					this.rightFlipped = this.random.nextBoolean();
					
					this.originX += this.tileWidth;
					translateX = this.originX - Camera.getInstance().offsetX;
				}
				
				// The tint is brightened and clamped; a channel above 1 drops to 0.9, so tintRed
				// 0.6 gives 1.1 and then 0.9.
				float cliffSelectorColorX = this.tintRed + 0.5f;
				float cliffSelectorColorY = this.tintGreen + 0.5f;
				float cliffSelectorColorZ = this.tintBlue  + 0.6f;
				
				if(cliffSelectorColorX > 1f) cliffSelectorColorX = 0.9f;
				if(cliffSelectorColorY > 1f) cliffSelectorColorY = 0.9f;
				if(cliffSelectorColorZ > 1f) cliffSelectorColorZ = 1f;
				
				gl.glColor4f(cliffSelectorColorX, cliffSelectorColorY, cliffSelectorColorZ, 1f);
				
				break;
			case 3:
				
				translateX = this.originX - Camera.getInstance().offsetX;
				translateY = this.originY - Camera.getInstance().offsetY;
				
				if(translateX < -this.tileWidth)
				{
					this.leftTile = this.rightTile;
					this.leftFlipped = this.rightFlipped;
					
					this.rightTile = this.random.nextInt(1) + 3;
					this.rightFlipped = this.random.nextBoolean();
					
					this.originX += this.tileWidth;
					translateX = this.originX - Camera.getInstance().offsetX;
				}
				
				break;
			case 4:
				
				// Half the camera offset makes this band scroll at half speed: offset 300 moves it
				// 150.
				translateX = this.originX - (Camera.getInstance().offsetX / 2);
				translateY = this.originY - Camera.getInstance().offsetY;
				
				if(translateX < -this.tileWidth)
				{
					this.leftTile = this.rightTile;
					this.leftFlipped = this.rightFlipped;
					
					this.rightTile = this.random.nextInt(1) + 4;
					this.rightFlipped = this.random.nextBoolean();
					
					this.originX += this.tileWidth;
					translateX = this.originX - (Camera.getInstance().offsetX / 2);
				}
				
				float selectorColorX = this.tintRed + 0.3f;
				float selectorColorY = this.tintGreen + 0.3f;
				float selectorColorZ = this.tintBlue  + 0.25f;
				
				if(selectorColorX > 1f) selectorColorX = 1f;
				if(selectorColorY > 1f) selectorColorY = 1f;
				if(selectorColorZ > 1f) selectorColorZ = 1f;
				
				gl.glColor4f(selectorColorX, selectorColorY, selectorColorZ, 1f);
				
				break;
			case 5:
				
				translateX = this.originX - (Camera.getInstance().offsetX / 2);
				translateY = this.originY - Camera.getInstance().offsetY;
				
				if(translateX < -this.tileWidth)
				{
					// A new gap run starts when a real tile moves into the left slot. Its length
					// is 1 to maxGaps empty tiles, so two towers are always separated by at least
					// one gap.
					if(this.rightTile != 0)
					{
						this.gapCounter = this.random.nextInt(this.maxGaps) + 1;
					}
					
					this.leftTile = this.rightTile;
					this.leftFlipped = this.rightFlipped;
					
					// Example: with gapCounter rolled to 2 after a tower shifts left, the next two
					// shifts place empty slots and the third picks a new tower.
					if(this.gapCounter > 0)
					{
						this.rightTile = 0;
					
						this.gapCounter--;
					}
					else
					{
						this.rightTile = this.random.nextInt(4) + 5;
						this.rightFlipped = this.random.nextBoolean();
						
						switch(this.rightTile)
						{
							case 5:
								this.zOrder = 0;
								break;
							case 6:
							case 7:
							case 8:
								this.zOrder = 2;
								break;
						}
					}
					
					this.originX += this.tileWidth;
					translateX = this.originX - (Camera.getInstance().offsetX / 2);
				}
				
				float towerSelectorColorX = this.tintRed + 0.2f;
				float towerSelectorColorY = this.tintGreen + 0.2f;
				float towerSelectorColorZ = this.tintBlue  + 0.2f;
				
				if(towerSelectorColorX > 1f) towerSelectorColorX = 1f;
				if(towerSelectorColorY > 1f) towerSelectorColorY = 1f;
				if(towerSelectorColorZ > 1f) towerSelectorColorZ = 1f;
				
				gl.glColor4f(towerSelectorColorX, towerSelectorColorY, towerSelectorColorZ, 1f);
				
				break;
		}
		
		gl.glPushMatrix();
		
			// Each tower tile in variant 5 has its own quad; other variants share one full-size
			// quad.
			if(this.variant == 5)
			{
				switch(this.leftTile)
				{
					case 5:
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
						break;
					case 6:
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesA);
						break;
					case 7:
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesB);
						break;
					case 8:
						gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesC);
						break;
				}
			}
			else
			{
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
			}
			
			if(this.leftTile != 0)
			{
				gl.glPushMatrix();
					// Each slot is drawn inside its own push/pop, so its translation does not
					// carry into the other slot.
					gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, (this.leftFlipped) ? this.flippedTexCoords : this.texCoords);
					gl.glTranslatef(translateX, translateY, 0f);
					TextureManager.bindTexture(gl, textureIds[this.leftTile]);
					// 12 floats / 3 components = 4 vertices for the strip.
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexFloatCount / 3);
				gl.glPopMatrix();
			}
			
			if(this.rightTile != 0)
			{
				// The left slot may have set a different vertex buffer, so variant 5 sets the
				// pointer again for the right tile; other variants keep the one set above.
				if(this.variant == 5)
				{
					switch(this.rightTile)
					{
						case 5:
							gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
							break;
						case 6:
							gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesA);
							break;
						case 7:
							gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesB);
							break;
						case 8:
							gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.variantVerticesC);
							break;
					}
				}
				
				gl.glPushMatrix();
					gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, (this.rightFlipped) ? this.flippedTexCoords : this.texCoords);
					gl.glTranslatef(translateX + this.tileWidth, translateY, 0f);
					TextureManager.bindTexture(gl, textureIds[this.rightTile]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexFloatCount / 3);
				gl.glPopMatrix();
			}
			
			
		gl.glPopMatrix();
		
		// Restores white for later drawing; variant 3 sets no color, so it skips the reset.
		if(this.variant != 3) gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
