/*
 * Draws one rectangle covered by a whole texture, shifted down by a vertical offset, for the menu
 * backdrops. The constructor fills direct, native-order buffers with four corners and matching
 * texture coordinates. loadTextures must run with a live GL context to fill the shared static id
 * table before draw indexes it with the quad's texture index.
 */
package aurora.menu.render;

import aurora.data.Tickable;
import aurora.errors.AuroraException;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class BackdropQuad extends Sprite {
    private FloatBuffer vertexBuffer;
    private IntBuffer texCoordBuffer;
    private int vertexCount;
    private int offsetX = 0;
    private int offsetY;
    private int width;
    private int height;
    private int textureIndex;
    /**
     * This table is shared by every quad: entry 0 is the menu background, 1 the help background
     * and 2 the sky, all filled by loadTextures.
     */
    private static int[] textureIds;

    /**
     * textureIndex arrives as a char and selects an entry of textureIds, so it must be 0, 1 or 2.
     */
    public BackdropQuad(int offsetY, int width, int height, char textureIndex) {
        super(0);

        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        this.textureIndex = textureIndex;			
        // Corners are listed in triangle-strip order from the origin, so the quad spans 0..width
        // and 0..height before translation.
        float[] vertices = new float[] {
                0.0F, 0.0F, 0.0F,
                (float)this.width, 0.0F, 0.0F,
                0.0F, (float)this.height, 0.0F,
                (float)this.width, (float)this.height, 0.0F
        };
        // This counts floats, not vertices: it is 12 here, and draw divides it by 3 to draw 4
        // vertices.
        this.vertexCount = vertices.length;
        // GL reads the data from a direct buffer in native byte order, at 4 bytes per float.
        ByteBuffer vertexBB = ByteBuffer.allocateDirect(this.vertexCount * 4);
        vertexBB.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBB.asFloatBuffer();
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);
        // These are GL_FIXED 16.16 values in which 65536 is 1.0, so the whole texture maps once
        // onto the quad.
        int[] texCoords = new int[] {
                0,0 , 65536,0 , 0,65536 , 65536,65536
        };
        ByteBuffer texCoordsBB = ByteBuffer.allocateDirect(texCoords.length * 4);
        texCoordsBB.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordsBB.asIntBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
    }

    public static void loadTextures(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[3];
        }

        // A failed load skips the loads after it in this block and leaves those entries as they
        // were.
        try {
            BackdropQuad.textureIds[0] = TextureManager.loadTexture(gl, "bgmenu", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            BackdropQuad.textureIds[1] = TextureManager.loadTexture(gl, "bghelp", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            BackdropQuad.textureIds[2] = TextureManager.loadTexture(gl, "sky1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        } catch (AuroraException e) {
        	e.printStackTrace();
        }
    }

    @Override
    public final Tickable getTarget() {
        return null;
    }

    @Override
    public final boolean hitTest(int testX, int testY, int width, int height) {
        // This always returns true, so MenuRenderer draws the backdrop in every MENU frame.
        return true;
    }

    @Override
    public final void draw(GL10 gl) {
        gl.glPushMatrix();
        TextureManager.bindTexture(gl, BackdropQuad.textureIds[this.textureIndex]);
        // the sky texture is drawn tinted darker
        if (textureIndex == 2) {
            gl.glColor4f(0.3F, 0.35F, 0.4F, 1.0F);
        }
        // z is 1 and offsetX stays 0, so only offsetY moves the quad, for example -39 to centre a
        // cropped backdrop.
        gl.glTranslatef((float)this.offsetX, (float)this.offsetY, 1.0F);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
        // Restoring white keeps the tint from carrying over to the sprites drawn after this one.
        if (textureIndex == 2) {
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
        gl.glPopMatrix();
    }
}
