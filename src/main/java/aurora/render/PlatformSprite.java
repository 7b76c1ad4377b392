/*
 * Builds one textured quad for one static physics body and draws it at the body's position
 * relative to the camera. The constructor runs once per body: it picks a texture index from a
 * class-wide seeded generator, shapes the quad's corners and texture mapping by the body's
 * category, and stores both in direct native-order buffers that draw hands to OpenGL on each call.
 * loadTextures has to fill the shared table of twenty texture ids before any draw, because draw
 * looks up that table by the stored index. hitTest compares the body's own corner extent against a
 * box.
 */
package aurora.render;

import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.errors.AuroraException;
import aurora.physics.BaseBody;
import aurora.physics.box2d.b2StaticBody;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Represents a sprite used to draw a platform.
 */
public final class PlatformSprite extends Sprite
{
    /** Texture id's. */
    private static int[] textureIds;

    /** A platform to draw. */
    private BaseBody body;

    /** Number of vertices. */
    private int vertexCount;

    /** Vertex buffer. */
    private FloatBuffer vertices;

    /** Texture coordinate buffer. */
    private IntBuffer texCoords;

    /** Random number generator for randomly choosing textures. */
    private static Random random;

    /** Which texture to use for drawing. */
    private int textureIndex;

    /**
     * Creates a new platform sprite.
     * @param body Platform to be drawn.
     */
    public PlatformSprite(BaseBody body)
    {
        super(5);
        timestamp = body.handle;
        this.body = body;

        // pick a texture at random for this platform
        if (random == null)
        {
            // The generator is static and has a fixed seed, so each run yields the same sequence,
            // and the texture a platform gets depends on how many platforms were constructed
            // before it.
            random = new Random(5518644);
        }

        // The body must be a b2StaticBody here and in both switches; any other BaseBody fails the
        // cast with a ClassCastException.
        if (((b2StaticBody)body).category != 0)
        {
            // nextInt(5) gives 0 to 4; categories 3 and 4 add 5 to land in 5 to 9, while other
            // nonzero categories stay in 0 to 4. For example, category 4 with a draw of 2 gives
            // index 7.
            this.textureIndex = random.nextInt(5)
                         + ((((b2StaticBody)body).category == 3)
                            || (((b2StaticBody)body).category == 4)
                            ? 5 : 0);
        }
        else
        {
            // Category 0 takes indices 10 to 19, the last ten entries of the texture table.
            this.textureIndex = 10 + random.nextInt(10);
        }

        // platform vertices depend on what type of platform it is
        float[] vertexBox;

        // The first two corners are kept as they are, while the y of the third and fourth corners
        // is stretched, so the drawn quad can be taller than the body.
        switch (((b2StaticBody)body).category)
        {
            case 0:
            {
                vertexBox = new float[]
                                      {
                        body.x0, body.y0, 0,
                        body.x1, body.y1, 0,
                        body.x2, body.y2 * 4,0,
                        body.x3, body.y3 * 4,0
                };

                break;
            }
            case 1:
            case 3:
            {
                // For category 1 the index is 0 to 4, so draws 0 and 2 give factor 3 and the rest
                // give 5; for category 3 the index is at least 5, so the factor is always 5.
                // Example: category 1 with draw 2 multiplies y2 and y3 by 3.
                float heightFactor
                        = ((textureIndex == 0) || (textureIndex == 2)) ? 3 : 5;
                vertexBox = new float[]
                                      {
                        body.x0, body.y0, 0,
                        body.x1, body.y1, 0,
                        body.x2, body.y2 * heightFactor, 0,
                        body.x3, body.y3 * heightFactor, 0
                };

                break;
            }
            case 2:
            case 4:
            {
                // Same rule as above: category 2 gets 3 only for index 0 or 2, and category 4
                // always gets 5.
                float heightFactor
                        = ((textureIndex == 0) || (textureIndex == 2)) ? 3 : 5;
                vertexBox = new float[]
                                      {
                        body.x0, body.y0, 0,
                        body.x1, body.y1, 0,
                        body.x2, body.y2 * heightFactor, 0,
                        body.x3, body.y3 * heightFactor, 0
                };

                break;
            }
            default:
            {
                // Categories outside 0 to 4 keep the body's corners unscaled; their texture index
                // came from the 0 to 4 range.
                vertexBox = new float[]
                                      {
                        body.x0, body.y0, 0,
                        body.x1, body.y1, 0,
                        body.x2, body.y2, 0,
                        body.x3, body.y3, 0
                };
            }
        }

        // This counts floats, not vertices: 12 here, so draw passes 12 / 3 = 4 vertices to the
        // triangle strip.
        vertexCount = vertexBox.length;
        // Four bytes per float; native byte order is required so OpenGL reads the values as
        // written.
        ByteBuffer buffer = ByteBuffer.allocateDirect(vertexCount*4);
        buffer.order(ByteOrder.nativeOrder());
        vertices = buffer.asFloatBuffer();
        // The put leaves the position at the end, so the rewind that follows is needed for OpenGL
        // to read from the first element.
        vertices.put(vertexBox);
        ((Buffer) vertices).position(0);

        // Texture coordinates are 16.16 fixed point, where 0x10000 is 1.0, which matches the
        // GL_FIXED type given in draw.
        int[] texCoordsBox;

        switch (((b2StaticBody)body).category)
        {
            case 0:
            {
                texCoordsBox = new int[]
                        {
                        0,      0,
                        0x10000,0,
                        0,      0x10000,
                        0x10000,0x10000
                };

                break;
            }
            case 1:
            case 3:
            {
                // Categories 1 and 3 swap the u values, mirroring the texture left to right; the
                // other categories use the plain mapping.
                texCoordsBox = new int[]
                        {
                        0x10000,0,
                        0,      0,
                        0x10000,0x10000,
                        0,      0x10000
                };

                break;
            }
            case 2:
            case 4:
            {
                texCoordsBox = new int[]
                        {
                        0,      0,
                        0x10000,0,
                        0,      0x10000,
                        0x10000,0x10000
                };

                break;
            }
            default:
            {
                texCoordsBox = new int[]
                        {
                        0,      0,
                        0x10000,0,
                        0,      0x10000,
                        0x10000,0x10000
                };
            }
        }

        buffer = ByteBuffer.allocateDirect(texCoordsBox.length*4);
        buffer.order(ByteOrder.nativeOrder());
        texCoords = buffer.asIntBuffer();
        texCoords.put(texCoordsBox);
        ((Buffer) texCoords).position(0);
    }

    /**
     * Loads platform textures.
     * @param gl OpenGL graphics object.
     */
    public static void loadTextures(GL10 gl)
    {
        // The array is allocated only on the first call; later calls reuse it and overwrite each
        // id.
        if (textureIds == null) textureIds = new int[20];

        // If a load throws, the remaining assignments are skipped, so those entries keep their
        // earlier values (0 on the first call), and the exception is only printed.
        try
        {
            // Indices 0 to 4, 5 to 9 and 10 to 19 are the three ranges the constructor picks from.
            textureIds[0]  = TextureManager.loadTexture(gl, "branch1",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[1]  = TextureManager.loadTexture(gl, "branch2",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[2]  = TextureManager.loadTexture(gl, "branch3",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[3]  = TextureManager.loadTexture(gl, "branch4",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[4]  = TextureManager.loadTexture(gl, "branch5",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[5]  = TextureManager.loadTexture(gl, "branch_top1",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[6]  = TextureManager.loadTexture(gl, "branch_top2",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[7]  = TextureManager.loadTexture(gl, "branch_top3",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[8]  = TextureManager.loadTexture(gl, "branch_top4",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[9]  = TextureManager.loadTexture(gl, "branch_top5",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[10] = TextureManager.loadTexture(gl, "platform1",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[11] = TextureManager.loadTexture(gl, "platform2",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[12] = TextureManager.loadTexture(gl, "platform3",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[13] = TextureManager.loadTexture(gl, "platform4",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[14] = TextureManager.loadTexture(gl, "platform5",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[15] = TextureManager.loadTexture(gl, "platform6",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[16] = TextureManager.loadTexture(gl, "platform7",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[17] = TextureManager.loadTexture(gl, "platform8",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[18] = TextureManager.loadTexture(gl, "platform9",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
            textureIds[19] = TextureManager.loadTexture(gl, "platform10",
                                                        GL11.GL_CLAMP_TO_EDGE,
                                                        GL11.GL_CLAMP_TO_EDGE);
        }
        catch (AuroraException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the platform that is being drawn.
     */
    @Override
    public final Tickable getTarget()
    {
        return body;
    }

    /**
     * Draws the platform sprite.
     * @param gl OpenGL graphics object.
     */
    @Override
    public final void draw(GL10 gl)
    {
        // The push and pop pair keeps this translation from affecting sprites drawn afterwards.
        gl.glPushMatrix();

        // Move to the platform's position, offset by camera position.
        gl.glTranslatef(body.getX() - Camera.getInstance().offsetX,
                        body.getY() - Camera.getInstance().offsetY, 0);

        // Bind the texture.
        TextureManager.bindTexture(gl, textureIds[textureIndex]);

        // Draw the platform.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        // Uses the same stride-0 layout of two fixed-point ints per vertex that the constructor
        // built.
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
        gl.glPopMatrix();
    }

    /**
     * Determines if this sprite intersects a box defined by top-left and
     * bottom-right coordinates.
     * @param topLeftX X-coordinate of top-left of box.
     * @param topLeftY Y-coordinate of top-left of box.
     * @param bottomRightX X-coordinate of bottom-right of box.
     * @param bottomRightY Y-coordinate of bottom-right of box.
     * @return {@code true} if this sprite intersects the specified box; {@code
     * false} otherwise.
     */
    @Override
    public final boolean hitTest(int topLeftX, int topLeftY, int bottomRightX,
                                 int bottomRightY)
    {
        // The casts truncate the coordinates, and the body position is treated as the low corner
        // of the extent.
        int x = (int)body.getX();
        int y = (int)body.getY();
        // The width comes from the first two corners and the height from the first and third.
        int width = (int)Math.abs(body.x0 - body.x1);
        int height = (int)Math.abs(body.y2 - body.y0);
        // The comparisons are strict, so a box that only touches an edge does not count. Example:
        // a body at (100, 50) with width 80 and height 20 against a box from (0, 0) to (120, 60)
        // gives 100 < 120, 180 > 0, 50 < 60 and 70 > 0, so the result is true. With the box's
        // right edge at 100, the check 100 < 100 fails and the result is false.
        return (x < bottomRightX) && (x + width > topLeftX)
                && (y < bottomRightY) && (y + height > topLeftY);
    }
}
