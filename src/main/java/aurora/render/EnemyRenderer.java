/*
 * Draws one Grappler enemy as a textured quad that follows it on screen, cycling through thirteen
 * shared animation textures at a fixed tick rate. The constructor builds the quad and two
 * texture-coordinate sets mirrored left and right. draw picks one set by the sign of the enemy's
 * horizontal velocity, advances the frame from GameSession.elapsedTicks, and marks the enemy
 * active when the animation passes frame 6. loadTextures fills the static texture table, and draw
 * reads that table, so loadTextures must run before any draw. hitTest checks a box larger than the
 * drawn quad.
 */
package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Camera;
import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.entity.Grappler;
import aurora.errors.AuroraException;

public final class EnemyRenderer extends Sprite {
    private FloatBuffer vertices;
    private IntBuffer leftTexCoords;
    private IntBuffer rightTexCoords;
    private Grappler enemy;    
    /**
     * Shared by every instance. The index is the animation frame, 0 to 12, and each entry is a
     * texture handle from TextureManager.
     */
    private static int[] enemyTextures;
    private int vertexCount;
    /**
     * Ticks per animation frame. With delta capped at 100 and at most 39 ticks left over, one draw
     * advances at most three frames.
     */
    private final int frameTicks = 40;
    private int frameAccumulator = 0;
    private int frameIndex = 0;
    /**
     * Frame shown before the last advance; draw compares it with frameIndex to detect the move
     * into frame 6.
     */
    private int lastFrame = 0;
    /**
     * elapsedTicks at the previous draw. It starts at 0, so the first delta is the whole elapsed
     * count, capped at 100.
     */
    private long lastTime = 0;
    
    public EnemyRenderer(Grappler enemy) {
        super(8);

        this.enemy = enemy;
        
        // The quad spans x from 0 to twice the width and y from minus half the height to the full
        // height, relative to the enemy position, in triangle-strip order.
        float verts[] = {
                0.0f, -this.enemy.getHeight() / 2, 0.0f,
                this.enemy.getWidth() * 2, -this.enemy.getHeight() / 2, 0.0f,
                0.0f, this.enemy.getHeight(), 0.0f,
                this.enemy.getWidth() * 2, this.enemy.getHeight(), 0.0f
        };        
        // 12 floats, that is 4 vertices of 3 components each; draw divides by 3.
        vertexCount = verts.length;
        // Four bytes per float; GL reads direct buffers, and native byte order is required for it
        // to read the floats correctly.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);        
        vbb.order(ByteOrder.nativeOrder());
        vertices = vbb.asFloatBuffer();
        vertices.put(verts);
        vertices.position(0);

        int coords[];
        
        // Texture coordinates are GL_FIXED 16.16, so 65536 is 1.0. The swinging variant flips V.
        // It is chosen once here from the state at construction and is not re-checked per frame.
        if (this.enemy.isSwinging()) {
            coords = new int[] {
                    0,65536,
                    65536,65536,
                    0,0,
                    65536,0
            };
        } else {
            coords = new int[] {
                    0,0,
                    65536,0,
                    0,65536,
                    65536,65536
            };
        }

        ByteBuffer tbb1 = ByteBuffer.allocateDirect(coords.length * 4);
        tbb1.order(ByteOrder.nativeOrder());
        leftTexCoords = tbb1.asIntBuffer();
        leftTexCoords.put(coords);
        leftTexCoords.position(0);

        // Mirror of the left set along U, so the sprite faces the other way.
        if (this.enemy.isSwinging()) {
            coords = new int[] {
                    65536,65536,
                    0,65536,
                    65536,0,
                    0,0
            };
        } else {
            coords = new int[] {
                    65536,0,
                    0,0,
                    65536,65536,
                    0,65536
            };
        }

        ByteBuffer tbb = ByteBuffer.allocateDirect(coords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        rightTexCoords = tbb.asIntBuffer();
        rightTexCoords.put(coords);
        rightTexCoords.position(0);
    }
    
    public static void loadTextures(GL10 gl) {        
        // The array is kept across calls, so a reload overwrites the handles in place.
        if (enemyTextures == null) {
            enemyTextures = new int[13];
        }
        
        // A failure is only printed. Slots not reached keep their previous value, which is 0 on
        // the first load.
        try {
            enemyTextures[0] = TextureManager.loadTexture(gl, "enemy1", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[1] = TextureManager.loadTexture(gl, "enemy2", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[2] = TextureManager.loadTexture(gl, "enemy3", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[3] = TextureManager.loadTexture(gl, "enemy4", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[4] = TextureManager.loadTexture(gl, "enemy5", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[5] = TextureManager.loadTexture(gl, "enemy6", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[6] = TextureManager.loadTexture(gl, "enemy7", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[7] = TextureManager.loadTexture(gl, "enemy8", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[8] = TextureManager.loadTexture(gl, "enemy9", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[9] = TextureManager.loadTexture(gl, "enemy10", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[10] = TextureManager.loadTexture(gl, "enemy11", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[11] = TextureManager.loadTexture(gl, "enemy12", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            enemyTextures[12] = TextureManager.loadTexture(gl, "enemy13", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        } catch (AuroraException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final Tickable getTarget() {
        return enemy;
    }
    @Override
    public final void draw(GL10 gl) {
        // A gap above 100 ticks, or a negative gap when the clock goes backwards, counts as 100,
        // so a stall cannot skip many frames.
        long currentTime = GameSession.elapsedTicks;
        long delta = currentTime-lastTime;
        if (delta > 100 || delta < 0) {
            delta = 100;
        }
        
        frameAccumulator+=delta;
        // While swinging, the accumulator keeps growing without being consumed, so when swinging
        // ends all of its stored time is spent in one step.
        if (frameAccumulator >= frameTicks) {
            if (!enemy.isSwinging()) {
                lastFrame = frameIndex;
                // Whole frames elapsed: an accumulator of 95 with 40-tick frames adds 2 frames and
                // keeps 15.
                frameIndex+=frameAccumulator/frameTicks;
                frameAccumulator-=(frameAccumulator/frameTicks)*frameTicks;
                // Overshoot resets to frame 0 instead of wrapping by the remainder, so 12 + 2
                // gives 0, not 1.
                if (frameIndex >= enemyTextures.length) {
                    frameIndex = 0;
                }
            }
        }
        
        // Fires once per cycle, when the frame moves from below 6 to 6 or above. Setting lastFrame
        // prevents a repeat until the cycle wraps.
        if (lastFrame < 6 && frameIndex >= 6 && !enemy.isSwinging()) {
            lastFrame = frameIndex;
            enemy.active = true;
        }

        // Swinging pins the displayed frame to 6 regardless of timing.
        if (enemy.isSwinging()) {
            frameIndex = 6;
        }
        
        gl.glPushMatrix();
        
        // Moves to the enemy's position minus the camera offset, so the quad's origin sits on the
        // enemy coordinates on screen.
        gl.glTranslatef(enemy.getX()-Camera.getInstance().offsetX,enemy.getY()-Camera.getInstance().offsetY,0.0f);
        
        TextureManager.bindTexture(gl, enemyTextures[frameIndex]);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        // Zero velocity counts as moving right.
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, enemy.getVelocityX() < 0 ? leftTexCoords : rightTexCoords);
        
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);

        gl.glPopMatrix();

        // Stored last, so the next draw measures time from this one.
        lastTime = currentTime;
    }
    
    @Override
    public final boolean hitTest(int left, int top, int right, int bottom) {    
         // The box is centred half a height below the enemy's y, with half-extents of twice the
         // width and one and a half heights. It returns true on any overlap with the given
         // rectangle.
         float hx = enemy.getX();
         float hy = enemy.getY()-enemy.getHeight()/2;
         float widthCheck = enemy.getWidth()*2;
         float heightCheck = enemy.getHeight()*1.5f;         
         return hx-widthCheck < right && hx+widthCheck > left && hy-heightCheck < bottom && hy+heightCheck > top;
    }
}
