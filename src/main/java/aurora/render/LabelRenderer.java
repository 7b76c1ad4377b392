/*
 * Draws the between-level label sequence: a message panel whose alpha ramps up, holds, and ramps
 * down, with the LabelState phase advancing each time alpha reaches zero. The constructor builds
 * seven textured quads, six from a shared label atlas and one from a full instructions image. It
 * also registers five Bonus text labels under the "levellabel" registry name that titleLabel is
 * built with. draw runs the timing state machine from GameSession.elapsedTicks and renders the
 * quads for the current phase. During the level-completed phase it also steps through level warps,
 * adding points and updating coin counts. loadTextures must run before drawing; reset restarts the
 * fade and setState changes the phase.
 */
package aurora.render;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.audio.SoundPlayer;
import aurora.data.Bonus;
import aurora.data.ComboTracker;
import aurora.data.GameLoop;
import aurora.data.GameSession;
import aurora.data.NamedRegistry;
import aurora.data.SpawnQueue;
import aurora.data.Tickable;
import aurora.errors.AuroraException;

public final class LabelRenderer extends Sprite {
    private FloatBuffer[] vertexBuffers;
    private FloatBuffer[] texCoordBuffers;
    private int vertexCount;
    /**
     * Current opacity, kept in 0..1 by clamping when a fade step crosses either end.
     */
    private float alpha;
    private boolean dismissed;
    private long lastTime;
    /**
     * Ticks not yet used by fade steps, or time spent holding at full opacity. It can be set
     * negative to lengthen a hold.
     */
    private int timeAccumulator;
    private LabelState state;
    /**
     * +1 fades in and -1 fades out. It is flipped at phase changes and when a hold ends.
     */
    private int direction;
    /**
     * Alpha moves by fadeStep every stepInterval ticks, so a full fade from 0 to 1 takes about 14
     * steps, roughly 140 ticks.
     */
    private int stepInterval;
    private float fadeStep;
    private boolean fading;
    private int labelX;
    private int labelY;
    private static int levelLabelsTexture;
    private static int instructionsTexture;
    public Bonus levelCompletedLabel;
    public Bonus nextLevelLabel;
    public Bonus coinsNeededLabel;
    public Bonus coinsRemainingLabel;
    private Bonus warpAmountLabel;
    public int levelsWarped;
    private boolean warping;
    private int lastWarpShown;
    /**
     * Ticks since the last reset. It is never consumed and is used only to time warps.
     */
    private int elapsedSequence;
    private int warpsShown;
    private int coinsCollected;
    /**
     * Points awarded per warp and added to the warp total label.
     */
    private final int coinsCap = 10000;
    private int warpIndex;
    private TextRenderer titleLabel;
    /**
     * Growing by 5 per warp up to 150; each warp subtracts it from coinsRemaining.
     */
    public int coinsNeeded;
    public int coinsRemaining;
    private int flags;
    /**
     * If set, receives coinsRemaining after each warp.
     */
    public SpawnQueue listener;

    /*
     * state machine:
     * FIRST:    level completed
     * SECOND:   next level
     * THIRD:    play
     * FOURTH:   play instructions
     */

    public LabelRenderer() {
        super(9);
        vertexBuffers = new FloatBuffer[7];
        texCoordBuffers = new FloatBuffer[7];
        alpha = 0.0f;
        dismissed = false;
        timeAccumulator = 0;
        fading = true;
        direction = 1;
        lastWarpShown = 0;
        elapsedSequence = 0;
        warpsShown = 0;
        coinsCollected = 0;
        state = LabelState.FIRST;
        stepInterval = 10;
        fadeStep = 0.075f;
        lastTime = 0;
        levelsWarped = 0;
        warping = false;
        labelX = 20;
        labelY = 350;
        warpIndex = 0;
        flags = 0;
        
        // The shared registry is emptied first, so labels from an earlier instance are not kept
        // alongside these five.
        NamedRegistry labels = NamedRegistry.getInstance("levellabel");
        
        if (!labels.items.isEmpty()) {
            labels.items.clear();
        }
        
        levelCompletedLabel = new Bonus();
        levelCompletedLabel.x = 47;
        levelCompletedLabel.y = 0;

        nextLevelLabel = new Bonus();
        nextLevelLabel.x = 50;
        nextLevelLabel.y = 0;

        warpAmountLabel = new Bonus();
        warpAmountLabel.x = 0;
        warpAmountLabel.y = 102;

        coinsRemainingLabel = new Bonus();
        coinsRemainingLabel.x = 25;
        coinsRemainingLabel.y = 32;

        coinsNeededLabel = new Bonus();
        coinsNeededLabel.x = 95;
        coinsNeededLabel.y = 38;
        
        labels.add(levelCompletedLabel);
        labels.add(nextLevelLabel);
        labels.add(warpAmountLabel);
        labels.add(coinsNeededLabel);
        labels.add(coinsRemainingLabel);

        if (titleLabel == null) {
            titleLabel = new TextRenderer("levellabel");
        }

        // Quad 0. Every quad is a 4-vertex triangle strip built from 12 floats, and vertexCount
        // (12) is reused to size all the buffers.
        float vertices[] =
        { 
                0.0f, 0.0f, 0.0f, 
                48.f, 0.0f, 0.0f, 
                0.0f, 26.f, 0.0f,
                48.f, 26.f, 0.0f 
        };
        vertexCount = vertices.length;
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffers[0] = vbb.asFloatBuffer();
        vertexBuffers[0].put(vertices);
        vertexBuffers[0].position(0);

        // Texture buffers are also sized from vertexCount, which gives room for 12 floats, though
        // each set holds only 8 (4 UV pairs).
        ByteBuffer tbb = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffers[0] = tbb.asFloatBuffer();
        texCoordBuffers[0].put(new float[]
                                         {
                0.0f, 0.0f, 
                (.28125f), 0.0f, 
                0.0f, (.203125f), 
                (.28125f), (.203125f) 
                                         });
        texCoordBuffers[0].position(0);

        // Quad 1, drawn on the second row in the FIRST phase.
        float vertices2[] =
        { 
                0.0f, 0.0f, 0.0f, 
                (26.f), 0.0f, 0.0f, 
                0.0f, 38.f, 0.0f,
                (26.f), 38.f, 0.0f 
        };
        ByteBuffer vbb2 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb2.order(ByteOrder.nativeOrder());
        vertexBuffers[1] = vbb2.asFloatBuffer();
        vertexBuffers[1].put(vertices2);
        vertexBuffers[1].position(0);

        ByteBuffer tbb2 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb2.order(ByteOrder.nativeOrder());
        texCoordBuffers[1] = tbb2.asFloatBuffer();
        texCoordBuffers[1].put(new float[]
                                          {
                .412f, .221f, 
                (.562f), .221f, 
                .412f, (.514f), 
                (.562f), (.514f) 
                                          });
        texCoordBuffers[1].position(0);

        // Quad 2, placed after the level-completed text in the FIRST phase.
        float vertices3[] =
        { 
                0.0f, 0.0f, 0.0f, 
                (86.66666666666667f), 0.0f, 0.0f, 
                0.0f, 26.f, 0.0f,
                (86.66666666666667f), 26.f, 0.0f 
        };
        ByteBuffer vbb3 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb3.order(ByteOrder.nativeOrder());
        vertexBuffers[2] = vbb3.asFloatBuffer();
        vertexBuffers[2].put(vertices3);
        vertexBuffers[2].position(0);

        ByteBuffer tbb3 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb3.order(ByteOrder.nativeOrder());
        texCoordBuffers[2] = tbb3.asFloatBuffer();
        texCoordBuffers[2].put(new float[]
                                          {
                0.0f, .523f, 
                (.506f), .523f, 
                0.0f, (.725f), 
                (.506f), (.725f) 
                                          });
        texCoordBuffers[2].position(0);

        // Quad 3, placed after the coins-remaining text.
        float vertices4[] =
        { 
                0.0f, 0.0f, 0.0f, 
                (83.33333333333f), 0.0f, 0.0f, 
                0.0f, 36.f, 0.0f,
                (83.3333333333333f), 36.f, 0.0f 
        };
        ByteBuffer vbb4 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb4.order(ByteOrder.nativeOrder());
        vertexBuffers[3] = vbb4.asFloatBuffer();
        vertexBuffers[3].put(vertices4);
        vertexBuffers[3].position(0);

        ByteBuffer tbb4 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb4.order(ByteOrder.nativeOrder());
        texCoordBuffers[3] = tbb4.asFloatBuffer();
        texCoordBuffers[3].put(new float[]
                                          {
                .515f, .523f, 
                .999f, .523f, 
                .515f, .803f, 
                .999f, .803f 
                                          });
        texCoordBuffers[3].position(0);

        // Quad 4, the warp row, shown only after a warp.
        float vertices5[] =
        { 
                0.0f, 0.0f, 0.0f, 
                (132.66666666666666f), 0.0f, 0.0f, 
                0.0f, 25.f, 0.0f,
                (132.66666666666666f), 25.f, 0.0f 
        };
        ByteBuffer vbb5 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb5.order(ByteOrder.nativeOrder());
        vertexBuffers[4] = vbb5.asFloatBuffer();
        vertexBuffers[4].put(vertices5);
        vertexBuffers[4].position(0);

        ByteBuffer tbb5 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb5.order(ByteOrder.nativeOrder());
        texCoordBuffers[4] = tbb5.asFloatBuffer();
        texCoordBuffers[4].put(new float[]
                                          {
                0.0f, .808f, 
                (.775f), .808f, 
                0.0f, (.999f), 
                (.775f), (.999f) 
                                          });
        texCoordBuffers[4].position(0);

        // Quad 5, the only quad drawn in SECOND and THIRD.
        float vertices6[] =
        { 
                0.0f, 0.0f, 0.0f, 
                (96.f), 0.0f, 0.0f, 
                0.0f, 66.f, 0.0f,
                (96.f), 66.f, 0.0f 
        };
        ByteBuffer vbb6 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb6.order(ByteOrder.nativeOrder());
        vertexBuffers[5] = vbb6.asFloatBuffer();
        vertexBuffers[5].put(vertices6);
        vertexBuffers[5].position(0);

        ByteBuffer tbb6 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb6.order(ByteOrder.nativeOrder());
        texCoordBuffers[5] = tbb6.asFloatBuffer();
        texCoordBuffers[5].put(new float[]
                                          {
                0.0f, 0.0f, 
                (.562f), 0.0f, 
                0.0f, (.514f), 
                (.562f), (.514f) 
                                          });
        texCoordBuffers[5].position(0);

        // Quad 6 maps the whole instructions texture rather than the atlas and is drawn only in
        // FOURTH.
        float vertices7[] =
        { 
                0.0f, 0.0f, 0.0f, 
                256.f, 0.0f, 0.0f, 
                0.0f, 96.f, 0.0f,
                256.f, 96.f, 0.0f 
        };
        ByteBuffer vbb7 = ByteBuffer.allocateDirect(vertexCount * 4);
        vbb7.order(ByteOrder.nativeOrder());
        vertexBuffers[6] = vbb7.asFloatBuffer();
        vertexBuffers[6].put(vertices7);
        vertexBuffers[6].position(0);

        ByteBuffer tbb7 = ByteBuffer.allocateDirect(vertexCount * 4);
        tbb7.order(ByteOrder.nativeOrder());
        texCoordBuffers[6] = tbb7.asFloatBuffer();
        texCoordBuffers[6].put(new float[]
                                          {
                0.0f, 0.0f, 
                1.0f, 0.0f, 
                0.0f, 1.0f, 
                1.0f, 1.0f 
                                          });
        texCoordBuffers[6].position(0);
    }

    /**
     * Both handles are static and shared by all instances. A failure is only printed and leaves
     * the handle as it was.
     */
    public static void loadTextures(GL10 gl) {
        try {
            levelLabelsTexture = TextureManager.loadTexture(gl, "levellabels", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            instructionsTexture = TextureManager.loadTexture(gl, "playinstructions", GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        } catch (AuroraException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final Tickable getTarget() {
        // Returns no target entity; all timing lives in draw.
        return null;
    }
    
    /**
     * Only THIRD changes label visibility here. Alpha, direction and timing are left as they are,
     * so the new phase continues the current fade.
     */
    public final void setState(LabelState state) {
    	this.state = state;
    	
    	if (state == LabelState.THIRD) {
    		levelCompletedLabel.enabled = false;
            warpAmountLabel.enabled = false;
            coinsRemainingLabel.enabled = false;

            nextLevelLabel.enabled = true;
            coinsNeededLabel.enabled = true;
    	}
    }

    @Override
    public final void draw(GL10 gl) {
        // A gap above 100 ticks, or a negative gap, counts as 100.
        long currentTime = GameSession.elapsedTicks;
        long delta = (currentTime-lastTime);
        if (delta > 100 || delta < 0) {
            delta = 100;
        }
        timeAccumulator+=delta;
        elapsedSequence+=delta;

        if (fading) {                    
            // Applies every whole step elapsed: 25 ticks with a 10-tick step moves alpha by 2 ×
            // 0.075 = 0.15 in the current direction and keeps 5.
            if (timeAccumulator >= stepInterval) {                
                alpha+=fadeStep*direction*(timeAccumulator/stepInterval);
                timeAccumulator-=(timeAccumulator/stepInterval)*stepInterval;

                // Reaching zero ends the current phase. The branches below either flip direction
                // to fade back in or, for SECOND and FOURTH, return to FIRST.
                if (alpha <= 0.0f) {
                    alpha = 0.0f;
                    timeAccumulator = 0;
                    if (state == LabelState.FIRST) {
                        // LEVEL COMPLETED ends
                    	state = LabelState.SECOND;
                        direction*=-1;
                        levelCompletedLabel.enabled = false;
                        nextLevelLabel.enabled = true;
                        warpAmountLabel.enabled = false;
                        coinsNeededLabel.enabled = true;
                        coinsRemainingLabel.enabled = false;
                        // Copies GameLoop.coinsPerLevel into ScoreLabel.totalCount and resets
                        // waveDelta to the current wave; later warps add to that value.
                        ScoreLabel.totalCount = GameLoop.coinsPerLevel;
                        GameSession.waveDelta = GameSession.currentWave;
                    }
                    else if (state == LabelState.SECOND || state == LabelState.FOURTH) {
                        // NEXT LEVEL ends, or PLAY
                    	state = LabelState.FIRST;
                        // Clears dismissed, which hitTest reports.
                        dismissed = false;
                    }
                    else if (state == LabelState.THIRD) {                        
                    	// Hides every text label so only the instructions image is drawn.
                    	state = LabelState.FOURTH;
                        direction*=-1;
                        levelCompletedLabel.enabled = false;
                        nextLevelLabel.enabled = false;
                        warpAmountLabel.enabled = false;
                        coinsNeededLabel.enabled = false;
                        coinsRemainingLabel.enabled = false;
                    }
                } else if (alpha >= 1.0f) {
                    Log.v("LabelRenderer","fully faded");

                    Log.v("LabelRenderer","levelcompleted.text " + levelCompletedLabel.label);
                    Log.v("LabelRenderer","nextlevel.text " + nextLevelLabel.label);
                    Log.v("LabelRenderer","coinsneeded.text " + coinsNeededLabel.label);
                    Log.v("LabelRenderer","coinsremaining.text " + coinsRemainingLabel.label);

                    alpha = 1.0f;
                    timeAccumulator = 0;
                    fading = false;
                    if (state == LabelState.FIRST) {
                        // level completed fully shown, start showing the warps
                       warping = true;
                       // The first warp comes 500 ticks later than the usual spacing. With 3 warps
                       // at 250-tick spacing, it fires once elapsedSequence passes lastWarpShown
                       // by 250, which is 750 ticks from now.
                       lastWarpShown = elapsedSequence+500;                       
                    } else if (state == LabelState.FOURTH) {
                        // A negative start doubles the hold, because the 2500-tick check below is
                        // met only after 5000 ticks.
                        timeAccumulator = -2500;
                    }                    
                }
            }
        }
        else {
           // Warps run only after the FIRST phase reaches full opacity. While they run, the hold
           // check is skipped even though timeAccumulator keeps growing.
           if (levelsWarped > 0 && warping) {
               Log.v("LabelRenderer","in the level warps branch, lastWarpShown " + lastWarpShown + " sequence " + elapsedSequence + " minus " + (lastWarpShown-elapsedSequence) + " 1000.0/(levelsWarped+1) " + (1000.0d/(double)(levelsWarped+1)));
               // Spacing is 1000 / (levelsWarped + 1) ticks, so more warps come faster: 1 warp
               // gives 500, 3 give 250.
               if (elapsedSequence-lastWarpShown > 1000.0d/(double)(levelsWarped+1)) {
                   lastWarpShown = elapsedSequence;                   
                   warpsShown++;
                   GameSession.waveDelta = GameSession.waveDelta+1;
                   coinsCollected+=coinsCap;
                   ComboTracker.getInstance().addPoints(coinsCap);
                   warpAmountLabel.label = "+"+coinsCollected;
                   SoundPlayer.getInstance().play("collected");                   
                   // For example, coinsNeeded 148 becomes 153 and is capped to 150, and then 150
                   // is taken from coinsRemaining.
                   coinsNeeded+=5;
                   if (coinsNeeded > 150) {
                       coinsNeeded = 150;
                   }
                   coinsRemaining-=coinsNeeded;
                   Log.v("LabelRenderer","level warp: coinsRemainingAmount " + coinsRemaining + " coinsNeededAmount " + coinsNeeded);
                   coinsRemainingLabel.label = ""+coinsRemaining;
                   Log.v("LabelRenderer","level warp: coinsremaining.text " + coinsRemainingLabel.label);
                   ScoreLabel.totalCount = coinsNeeded;
                   
                   if (listener != null) {
                	   listener.setAvailable(coinsRemaining);
                   }
                   // After the last warp, timeAccumulator restarts at 500, leaving a 2000-tick
                   // hold before fade-out.
                   if (warpsShown>=levelsWarped) {
                       Log.v("LabelRenderer","all warps shown!");
                       warping = false;    
                       alpha = 1.0f;
                       timeAccumulator = 500;
                       fading = false;
                   }
               }
           }
           else if (timeAccumulator >= 2500) {
               direction*=-1;
               fading = true;
               timeAccumulator = 0;
           }
        }

        // Updated before drawing, so the next call measures time from this one.
        lastTime = currentTime;

        gl.glPushMatrix();
        // Every quad below is tinted with the current alpha.
        gl.glColor4f(1, 1, 1, alpha);

        TextureManager.bindTexture(gl, levelLabelsTexture);

        // All quads are placed relative to this fixed screen position.
        gl.glTranslatef(labelX, labelY, 0);

        switch (state) {
        case FIRST:
            gl.glPushMatrix();
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[0]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[0]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);

            // Pushes quad 2 past the level text by 10 units per character plus 56, so a
            // 2-character label gives 76.
            gl.glTranslatef(levelCompletedLabel.label.length()*10+56, 0.0f, 0.0f);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[2]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[2]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
            gl.glPopMatrix();

            gl.glPushMatrix();                        
            gl.glTranslatef(0.0f, 24.0f, 0.0f);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[1]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[1]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);

            // Quad 3 sits after the coins-remaining text, at 10 units per character plus 32, and 5
            // units lower.
            gl.glTranslatef(coinsRemainingLabel.label.length()*10, 0.0f, 0.0f);
            gl.glTranslatef(32.0f, 5.0f, 0.0f);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[3]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[3]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
            gl.glPopMatrix();

            // The warp row appears only once a warp has been counted.
            if (warpsShown > 0 && lastWarpShown > 0) {
                gl.glPushMatrix();
               
                gl.glTranslatef(0.0f, 70.0f, 0.0f);
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[4]);
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[4]);
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
                gl.glPopMatrix();
            }
            break;
        case SECOND:
        case THIRD:
            gl.glPushMatrix();
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[5]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[5]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
            gl.glPopMatrix();
            break;
        case FOURTH:
            gl.glPushMatrix();
            // Switches to the instructions texture just for quad 6.
            TextureManager.bindTexture(gl, instructionsTexture);

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffers[6]);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffers[6]);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount / 3);
            gl.glPopMatrix();
            break;
        }
        
        // Drawn while the fade colour and the label translation are still applied.
        titleLabel.draw(gl);

        // Restores opaque white so later sprites are not tinted by this fade.
        gl.glColor4f(1, 1, 1, 1);

        gl.glPopMatrix();
    }
    @Override
    public final boolean hitTest(int x1, int y1, int x2, int y2) {                
        // Ignores the rectangle and reports dismissed: true after reset, and false once a SECOND
        // or FOURTH fade-out completes.
        return dismissed;
    }    
    /**
     * Returns to the start of a fade-in with the level-completed, warp and coins-remaining labels
     * visible. state is not changed, and coinsNeeded, coinsRemaining and levelsWarped are kept.
     */
    public final void reset() {
        alpha = 0.0f;
        dismissed = true;
        timeAccumulator = 0;
        fading = true;
        direction = 1;
        lastWarpShown = 0;
        elapsedSequence = 0;
        warpsShown = 0;
        coinsCollected = 0;
        warpAmountLabel.label = "";
        warping = false;
        levelCompletedLabel.enabled = true;
        nextLevelLabel.enabled = false;
        warpAmountLabel.enabled = true;
        coinsNeededLabel.enabled = false;
        coinsRemainingLabel.enabled = true;
    }
}
