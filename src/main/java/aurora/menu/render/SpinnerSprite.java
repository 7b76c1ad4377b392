/*
 * Draws a loading icon that rotates around a fixed point as game ticks pass. The quad is built
 * around the origin, so glRotatef spins it in place after the translate. draw adds up the ticks
 * since its last draw and advances one degree per five ticks. MenuRenderer draws it only while
 * visible is true, and loadTexture must run with a live GL context first.
 */
package aurora.menu.render;

import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.render.Sprite;
import aurora.render.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class SpinnerSprite extends Sprite {
    private FloatBuffer vertexBuffer;
    private IntBuffer texCoordBuffer;
    private int vertexCount;

    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * This holds the rotation in degrees, kept within 0..359.
     */
    private int angle = 0;
    /**
     * These are ticks not yet turned into a degree, kept below 5 after each draw.
     */
    private int frameTicks = 0;
    
    /**
     * This doubles as the hitTest answer, so a hidden spinner is not drawn and stops turning.
     */
    public boolean visible = false;
    private static int iconTexture;
    private long lastTime = 0;

    public SpinnerSprite(int x, int y, int width, int height) {
        super(9);

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Halves use integer division: an odd width such as 111 gives 55, so the quad comes out
        // one pixel narrower than width.
        float halfWidth = (float)(this.width / 2);
        float halfHeight = (float)(this.height / 2);		
        float[] vertices = new float[] {
                -halfWidth, -halfHeight, 0.0f,
                +halfWidth, -halfHeight, 0.0f,
                -halfWidth, +halfHeight, 0.0f,
                +halfWidth, +halfHeight, 0.0f
        };
        this.vertexCount = vertices.length;
        ByteBuffer vertexBB = ByteBuffer.allocateDirect(this.vertexCount * 4);
        vertexBB.order(ByteOrder.nativeOrder());
        this.vertexBuffer = vertexBB.asFloatBuffer();
        this.vertexBuffer.put(vertices);
        this.vertexBuffer.position(0);	
        int[] texCoords = new int[] {
                0,0 , 65536,0 , 0,65536 , 65536,65536
        };
        ByteBuffer texCoordsBB = ByteBuffer.allocateDirect(this.vertexCount * 4);
        texCoordsBB.order(ByteOrder.nativeOrder());
        this.texCoordBuffer = texCoordsBB.asIntBuffer();
        this.texCoordBuffer.put(texCoords);
        this.texCoordBuffer.position(0);
    }

    public static void loadTexture(GL10 gl) {
        try {
            iconTexture = TextureManager.loadTexture(gl, "icon_loading", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public final Tickable getTarget() {
        return null;
    }

    @Override
    public final boolean hitTest(int testX, int testY, int width, int height) {
        return this.visible;
    }

    @Override
    public final void draw(GL10 gl) {
        // On the first draw lastTime is 0, so delta is the whole elapsed count, which the clamp
        // cuts to 100.
        long delta = GameSession.elapsedTicks - lastTime;

        // clamp the elapsed time so the spinner does not jump after a pause
        if (delta > 100L || delta < 0L) {
            delta = 100L;
        }

        this.frameTicks = (int)((long)frameTicks + delta);

        // Example: frameTicks 3 plus delta 14 gives 17, which turns 3 degrees and keeps 2.
        if (this.frameTicks >= 5) {
            this.angle += this.frameTicks / 5;
            this.frameTicks -= this.frameTicks / 5 * 5;

            // With delta at most 100, frameTicks stays under 105, so one step adds at most 20
            // degrees and a single subtraction brings angle back below 360.
            if (this.angle >= 360) {
                this.angle -= 360;
            }
        }

        gl.glPushMatrix();
        gl.glTranslatef((float)this.x, (float)this.y, 0.0F);
        gl.glRotatef((float)this.angle, 0.0F, 0.0F, 1.0F);
        TextureManager.bindTexture(gl, iconTexture);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, this.texCoordBuffer);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.vertexCount / 3);
        gl.glPopMatrix();
        // lastTime is recorded only when the spinner is drawn, so time spent hidden arrives as one
        // large delta that the clamp limits.
        this.lastTime = GameSession.elapsedTicks;
    }
}
