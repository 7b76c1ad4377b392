package aurora.render;

import aurora.data.Camera;
import aurora.data.Tickable;
import aurora.errors.AuroraException;
import aurora.physics.Obstacle;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * A batch of spikes to be rendered in one pass efficiently.
 */
public final class SpikeBatch extends ComponentGroup
{
    /** Textures of spikes. */
    private static int[] textureIds;

    /** Number of vertices. */
    private int vertexCount;

    /** Number of texture coordinates. */
    private int texCoordCount;

    /** Shared texture coordinates - same for all spikes. */
    private IntBuffer texCoords;

    /** Shared vertices - same for spikes. */
    private FloatBuffer spikeVertices;

    /** Vertices of dropping spikes. */
    private FloatBuffer narrowSpikeVertices;

    /** All dropping spikes. */
    private List droppingSpikes = new ArrayList();

    /**
     * Creates a new spike batcher.
     */
    public SpikeBatch()
    {
        super(6);
    }

    /**
     * Loads spike textures.
     * @param gl OpenGL graphics object.
     */
    public static void loadTextures(GL10 gl)
    {
        // Index 0 is spikes up, 1 spikes down and 2 dropping spikes; the load order does not
        // matter.
        if (textureIds == null) textureIds = new int[3];

        try
        {
            textureIds[1] = TextureManager.loadTexture(gl, "spikesdown",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
            textureIds[0] = TextureManager.loadTexture(gl, "spikesup",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
            textureIds[2] = TextureManager.loadTexture(gl, "spikedrop",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
        }
        catch (AuroraException ex)
        {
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
     * Adds a spike to the list of spikes to draw.
     * @param spike Spike to add.
     */
    public final void addSpike(Obstacle spike)
    {
        // This test decides which list a spike joins; removeSpike must use the same test to find
        // it again.
        if (spike.getHalfHeight() != 0)
        {
            this.droppingSpikes.add(spike);
        }
        else
        {
            children.add(spike);
        }

        // The shared quads are built once from the first spike's radius, so every spike is drawn
        // at that first size.
        if (spikeVertices == null || texCoords == null)
        {
            // Only need to do this once.
            float hHalf = spike.getRadius() * 2;
            float[] spikeBox = new float[]
                                          {
                    -hHalf,-hHalf,0, //bottom left
                     hHalf,-hHalf,0, //bottom right
                    -hHalf, hHalf,0, //top left
                     hHalf, hHalf,0  //top right
            };

            vertexCount = spikeBox.length;
            ByteBuffer buffer = ByteBuffer.allocateDirect(vertexCount*4);
            buffer.order(ByteOrder.nativeOrder());
            spikeVertices = buffer.asFloatBuffer();
            spikeVertices.put(spikeBox);
            ((Buffer) spikeVertices).position(0);

            // The dropping quad has half the width and the same height.
            float[] narrowSpikeBox = new float[]
                                                {
                    -hHalf/2,-hHalf,0, //bottom left
                     hHalf/2,-hHalf,0, //bottom right
                    -hHalf/2, hHalf,0, //top left
                     hHalf/2, hHalf,0  //top right
            };

            // Make new vertex buffer of same length.
            buffer = ByteBuffer.allocateDirect(vertexCount*4);
            buffer.order(ByteOrder.nativeOrder());
            narrowSpikeVertices = buffer.asFloatBuffer();
            narrowSpikeVertices.put(narrowSpikeBox);
            ((Buffer) narrowSpikeVertices).position(0);

            // And texture coordinates - x and y need to be in fixed point.
            int[] texCoordsBox = new int[]
                                          {
                    0,      0,
                    0x10000,0,
                    0,      0x10000,
                    0x10000,0x10000
            };

            texCoordCount = texCoordsBox.length;
            buffer = ByteBuffer.allocateDirect(texCoordCount*4);
            buffer.order(ByteOrder.nativeOrder());
            texCoords = buffer.asIntBuffer();
            texCoords.put(texCoordsBox);
            ((Buffer) texCoords).position(0);
        }
    }

    /**
     * Draws every spike in the batch.
     * @param gl OpenGL graphics object.
     */
    @Override
    public final void draw(GL10 gl)
    {
        // Either list being non-empty means the shared buffers exist, as addSpike builds them on
        // the first add.
        if (!children.isEmpty() || !droppingSpikes.isEmpty())
        {
            gl.glPushMatrix();
            gl.glVertexPointer(3,GL10.GL_FLOAT,0,spikeVertices);
            gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoords);
            gl.glColor4f(1,1,1,1);

            // Draw all non-dropping spikes first.
            for (Obstacle spike : (List<Obstacle>) children)
            {
                gl.glPushMatrix();
                gl.glTranslatef(spike.getX() - Camera.getInstance().offsetX,
                                spike.getY() - Camera.getInstance().offsetY, 0);
                // Solid spikes use the down texture and the others the up texture.
                TextureManager.bindTexture(gl,
                                           textureIds[spike.isSolid() ? 1 : 0]);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,
                                this.vertexCount / 3);
                gl.glPopMatrix();
            }

            // The vertex pointer is switched once for the whole dropping list, so dropping spikes
            // must be drawn after the normal ones.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.narrowSpikeVertices);

            // Draw dropping spikes.
            for (Obstacle spike : (List<Obstacle>) droppingSpikes)
            {
                gl.glPushMatrix();
                gl.glTranslatef(spike.getX() - Camera.getInstance().offsetX,
                                spike.getY() - Camera.getInstance().offsetY, 0);
                TextureManager.bindTexture(gl, textureIds[2]);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0,
                                this.vertexCount / 3);
                gl.glPopMatrix();
            }
            gl.glPopMatrix();
        }
    }

    /**
     * Returns {@code true} since all spikes are batched into one sprite.
     */
    @Override
    public final boolean hitTest(int topLeftX, int topLeftY, int bottomRightX,
                                 int bottomRightY)
    {
        // Always reports a hit because the batch is drawn as a whole.
        return true;
    }

    /**
     * Removes the specified spike from the batch.
     * @param spike The spike to remove from the batch.
     * @return {@code true} if the spike was successfully removed from the batch; {@code false} otherwise.
     */
    public final boolean removeSpike(Obstacle spike)
    {
        // The spike's half height must be the same as when it was added, or the wrong list is
        // searched and false is returned.
        return (spike.getHalfHeight() != 0)
                ? this.droppingSpikes.remove(spike)
                : this.children.remove(spike);
    }
}
