package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import aurora.data.Camera;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.errors.AuroraException;
import aurora.physics.SizedBody;

/**
 * Batches every cherry pickup into one group so all of them share one quad, one glow quad and one
 * texture coordinate buffer.
 */
public final class CherryBatch extends ComponentGroup
{
    private static int[] textureIds;

    private FloatBuffer vertexBuffer;
    private FloatBuffer glowVertexBuffer;
    private IntBuffer texCoordBuffer;

    private int vertexCount;
    private int texCoordCount;

    /**
     * Creates a new cherry batcher.
     */
    public CherryBatch()
    {
        super(6);
    }

    /**
     * Loads cherry textures.
     * @param gl OpenGL graphics object.
     */
    public static void loadTextures(GL10 gl)
    {
        // Index 0 holds the cherry texture and index 1 the glow; draw binds both, so loadTextures
        // must run before the first draw.
        if (textureIds == null) textureIds = new int[2];

        try
        {
            textureIds[0] = TextureManager.loadTexture(gl, "cherry1",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
            textureIds[1] = TextureManager.loadTexture(gl, "glow",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
        }
        catch (AuroraException ex)
        {
            // A failed load is only printed, so the affected slot keeps its old id, or 0 on the
            // first call.
            ex.printStackTrace();
        }
    }

    /**
     * Always returns {@code null}, as this sprite does not track any particular
     * component group member.
     */
    @Override
    public final Tickable getTarget()
    {
        return null;
    }

    /**
     * Adds a cherry pickup to the list of cherry pickups to draw.
     * @param pickup Cherry pickup to add.
     */
    public final void addPickup(SizedBody pickup)
    {
        children.add(pickup);

        // The shared quads are built once from the size of the first pickup, so every later pickup
        // is drawn at that first size whatever its own size is.
        if (vertexBuffer == null || texCoordBuffer == null)
        {
            // only need to do this once
            float hHalf = ((SizedBody)children.get(0)).getSize();
            float[] cherryBox = new float[]
                                          {
                    -hHalf,-hHalf,0, //bottom left
                     hHalf,-hHalf,0, //bottom right
                    -hHalf, hHalf,0, //top left
                     hHalf, hHalf,0  //top right
            };

            // vertexCount holds floats, not vertices: 4 corners times 3 components gives 12, and
            // draw divides by 3 to get back 4 vertices.
            vertexCount = cherryBox.length;
            // Four bytes per float; the buffer is direct and in native order so OpenGL can read it
            // in place.
            ByteBuffer buffer = ByteBuffer.allocateDirect(vertexCount * 4);
            buffer.order(ByteOrder.nativeOrder());
            vertexBuffer = buffer.asFloatBuffer();
            vertexBuffer.put(cherryBox);
            ((Buffer) vertexBuffer).position(0);

            // make glow vertex box three times the size of the cherry
            float hHalf_glow = hHalf * 3;
            float[] glowBox = new float[]
                                          {
                    -hHalf_glow,-hHalf_glow,0, //bottom left
                     hHalf_glow,-hHalf_glow,0, //bottom right
                    -hHalf_glow, hHalf_glow,0, //top left
                     hHalf_glow, hHalf_glow,0  //top right
            };

            // The glow box also holds 12 floats, so it reuses vertexCount for its byte size.
            buffer = ByteBuffer.allocateDirect(vertexCount * 4);
            buffer.order(ByteOrder.nativeOrder());
            glowVertexBuffer = buffer.asFloatBuffer();
            glowVertexBuffer.put(glowBox);
            ((Buffer) glowVertexBuffer).position(0);

            // need texcoords as well
            int[] texCoords = new int[]
                                       {
                    0,      0,
                    0x10000,0,
                    0,      0x10000,
                    0x10000,0x10000
            };

            // Texture coordinates are 16.16 fixed point, so 0x10000 stands for 1.0 and the quad
            // maps the whole texture.
            texCoordCount = texCoords.length;
            buffer = ByteBuffer.allocateDirect(texCoordCount * 4);
            buffer.order(ByteOrder.nativeOrder());
            texCoordBuffer = buffer.asIntBuffer();
            texCoordBuffer.put(texCoords);
            ((Buffer) texCoordBuffer).position(0);
        }
    }

    /**
     * Draws every cherry pickup in the batch.
     * @param gl OpenGL graphics object.
     */
    @Override
    public final void draw(GL10 gl)
    {
        // With no pickups the buffers may still be null, so nothing is drawn and no GL state is
        // changed.
        if (!children.isEmpty())
        {
            // grab camera bounds
            int[] rect = new int[4];
            Camera.getInstance().getRect(rect);

            // Every cherry and its glow share one texture coordinate pointer, so it is set once
            // before the loop.
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);

            boolean visible;
            float baseY, oscillation, x, y, glowRange;
            for (SizedBody cherry : (List<SizedBody>) children)
            {
                // grab bounding box dimensions
                int minX = rect[0];
                int minY = rect[1];
                int maxX = rect[2];
                int maxY = rect[3];

                // Do frustum culling; only sprites marked "enabled" that are
                // inside the current view area get drawn.
                if (cherry.enabled)
                {
                    x = cherry.getX();
                    y = cherry.getY();
                    // Culling uses three times the size, the glow's half-extent, so a cherry stays
                    // drawn while any of its glow is on screen.
                    glowRange = cherry.getSize() * 3;
                    visible =(x - glowRange < maxX) && (x + glowRange > minX)
                            && (y - glowRange < maxY) && (y + glowRange > minY);
                }
                else
                {
                    visible = false;
                }

                if (!visible) continue;

                x = cherry.getX();
                y = cherry.getY();
                // The drawn position is shifted 10 below the body and then swings by 10 either
                // way, so it ranges from y - 20 to y.
                baseY = y - 10;

                // y-position oscillates +/- 10 px
                oscillation = (float)Math.sin((
                                GameSession.elapsedTicks / 200.0) + (x / 15.0f));
                y = baseY + 10 * oscillation;

                // fade the glow's color with the oscillation
                oscillation = 1 - oscillation;

                gl.glPushMatrix();
                TextureManager.bindTexture(gl, textureIds[0]);
                gl.glTranslatef(x - Camera.getInstance().offsetX,
                                y - Camera.getInstance().offsetY, 0);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);

                TextureManager.bindTexture(gl, textureIds[1]);
                // Additive blending lets the glow brighten what lies under it; its brightness
                // comes from the colour set next.
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
                gl.glColor4f(0.17f * oscillation, 0.1f * oscillation,
                             0.05f * oscillation, 1f);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, glowVertexBuffer);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
                // White colour and normal alpha blending are restored after each glow so the next
                // cherry's body is drawn unchanged.
                gl.glColor4f(1f, 1f, 1f, 1f);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glPopMatrix();
            }
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * Returns {@code true} since all cherries are batched into one object.
     */
    @Override
    public final boolean hitTest(int topLeftX, int topLeftY, int bottomRightX,
                                 int bottomRightY)
    {
        // The batch reports a hit for any box because culling is done per cherry in draw.
        return true;
    }

    /**
     * Removes the specified cherry pickup from the batch.
     * @param pickup The cherry pickup to remove from the batch.
     * @return {@code true} if the pickup was successfully removed from the batch; {@code false} otherwise.
     */
    public final boolean removePickup(SizedBody pickup)
    {
        return children.remove(pickup);
    }
}
