package aurora.render;

import aurora.data.Camera;
import aurora.data.TimeOfDay;
import aurora.data.Tickable;
import aurora.errors.AuroraException;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Draws the sky gradient, the cloud noise and the scrolling forest.
 */
public final class ForestBackground extends Sprite
{
    /**
     * Index 0 is the forest strip and index 1 the repeating cloud noise.
     */
    private static int[] textureIds;

    // background width and height (draw this even when off-screen to
    // remove gaps between background tiles)
    private int width;
    private int height;

    // sky color
    private ColorFader zenithColor;
    private ColorFader horizonColor;

    // sky gradient vertex array
    private FloatBuffer gradientVertices;
    private FloatBuffer colorBuffer;
    private int gradientVertexCount;

    // sky position
    private int skyX = 0;
    private int skyY = -200;

    // cloud look and position
    private FloatBuffer cloudVertices;
    private FloatBuffer cloudTexCoords;
    private int cloudOffsetX = 0;

    // hill color
    private ColorFader hillColorFar;
    private ColorFader hillColorMid;
    private ColorFader hillColorNear;

    // forest stuff
    private int forestWidth;
    private int forestY;
    private int forestVertexCount;
    private FloatBuffer forestVertices;
    private IntBuffer forestTexCoords;

    /**
     * Creates a new forest background sprite spanning the width
     * @param width The width of the level.
     */
    public ForestBackground(int width)
    {
        super(0);
        this.width = width;
        // The height is fixed at 1200 whatever the level size; the sky gradient and the cloud quad
        // both use it.
        this.height = 1200;
        cloudOffsetX = skyX;

        // sky quad
        float hHalf = height/4;
        float hHalf2 = height/2;
        // Five rows of two vertices form one triangle strip; each row takes its colour from the
        // matching pair in updateColors.
        float[] skyBox = new float[]
                                    {
                0, 0, 0,
                width, 0, 0,
                0, hHalf, 0,
                width, hHalf, 0,
                0, hHalf2, 0,
                width, hHalf2, 0,
                0, hHalf + hHalf2, 0,
                width, hHalf + hHalf2, 0,
                0, height, 0,
                width, height, 0
        };

        // 10 vertices times 3 floats gives 30; draw divides by 3 for the vertex count.
        gradientVertexCount = skyBox.length;
        ByteBuffer buffer = ByteBuffer.allocateDirect(gradientVertexCount*4);
        buffer.order(ByteOrder.nativeOrder());
        gradientVertices = buffer.asFloatBuffer();
        gradientVertices.put(skyBox);
        ((Buffer) gradientVertices).position(0);

        // sky colors
        zenithColor = new ColorFader(17/(float)256, 27/(float)256,
                                     62/(float)256);
        horizonColor = new ColorFader(61/(float)256, 84/(float)256,
                                      98/(float)256);

        hillColorFar = new ColorFader(191/(float)256, 191/(float)256,
                                      191/(float)256);
        hillColorMid = new ColorFader(191/(float)256, 191/(float)256,
                                      191/(float)256);
        hillColorNear = new ColorFader(191/(float)256, 191/(float)256,
                                       191/(float)256);
        updateColors();

        // forest y-coord is the sky position plus a fraction of overall height
        forestY = skyY + (int)(height * 0.58f);
        // The forest is at least 920 wide so that its two side-by-side copies cover the screen on
        // narrow levels.
        forestWidth = 920 > width ? 920 : width;

        float[] forestBox = new float[]
                                       {
                0, 0, 0,
                forestWidth, 0, 0,
                0, 230, 0,
                forestWidth, 230, 0
        };

        forestVertexCount = forestBox.length;
        buffer = ByteBuffer.allocateDirect(forestVertexCount*4);
        buffer.order(ByteOrder.nativeOrder());
        forestVertices = buffer.asFloatBuffer();
        forestVertices.put(forestBox);
        ((Buffer) forestVertices).position(0);

        // cloud quad just covers entire bg repeated texture
        float[] cloudBox = new float[]
                                      {
                0     , 0     , 0,
                width , 0     , 0,
                0     , height, 0,
                width , height, 0
        };

        buffer = ByteBuffer.allocateDirect(cloudBox.length*4);
        buffer.order(ByteOrder.nativeOrder());
        cloudVertices = buffer.asFloatBuffer();
        cloudVertices.put(cloudBox);
        ((Buffer) cloudVertices).position(0);

        // One noise tile spans 128 units; with GL_REPEAT a 1200 high quad shows 9.375 tiles up and
        // down.
        float texCoordWidth = width / 128f;
        float texCoordHeight = height / 128f;
        float[] texCoordsBox = new float[]
                                          {
                0           , 0            ,
                texCoordWidth,0            ,
                0           ,texCoordHeight,
                texCoordWidth,texCoordHeight
        };

        buffer = ByteBuffer.allocateDirect(texCoordsBox.length*4);
        buffer.order(ByteOrder.nativeOrder());
        cloudTexCoords = buffer.asFloatBuffer();
        cloudTexCoords.put(texCoordsBox);
        ((Buffer) cloudTexCoords).position(0);

        // and texture coordinates - x and y need to be in fixed point
        int[] texCoords = new int[]
                                   {
                0      ,0,
                0x10000,0,
                0      ,0x10000,
                0x10000,0x10000
        };

        buffer = ByteBuffer.allocateDirect(texCoords.length*4);
        buffer.order(ByteOrder.nativeOrder());
        forestTexCoords = buffer.asIntBuffer();
        forestTexCoords.put(texCoords);
        ((Buffer) forestTexCoords).position(0);
    }

    /**
     * Rebuilds the gradient colour array only when some fader has changed: zenith on the top row,
     * then horizon, then the three hill colours.
     */
    private void updateColors()
    {
        if (zenithColor.dirty || horizonColor.dirty || hillColorFar.dirty
                || hillColorMid.dirty || hillColorNear.dirty)
        {
            // Ten RGBA entries, two for each of the five gradient rows, matching the order of the
            // vertices.
            float[] colors = new float[]
                                       {zenithColor.red , zenithColor.green
                            , zenithColor.blue, 1,
                            zenithColor.red , zenithColor.green
                            , zenithColor.blue, 1,
                            horizonColor.red, horizonColor.green
                            , horizonColor.blue, 1,
                            horizonColor.red, horizonColor.green
                            , horizonColor.blue, 1,
                            hillColorFar.red, hillColorFar.green
                            , hillColorFar.blue, 1,
                            hillColorFar.red, hillColorFar.green
                            , hillColorFar.blue, 1,
                            hillColorMid.red, hillColorMid.green
                            , hillColorMid.blue, 1,
                            hillColorMid.red, hillColorMid.green
                            , hillColorMid.blue, 1,
                            hillColorNear.red, hillColorNear.green
                            , hillColorNear.blue, 1,
                            hillColorNear.red, hillColorNear.green
                            , hillColorNear.blue, 1
                       };

            // The colour buffer is allocated once; later updates overwrite it in place and rewind
            // it.
            if (colorBuffer == null)
            {
                ByteBuffer buffer = ByteBuffer.allocateDirect(colors.length*4);
                buffer.order(ByteOrder.nativeOrder());
                colorBuffer = buffer.asFloatBuffer();
            }

            colorBuffer.put(colors);
            ((Buffer) colorBuffer).position(0);
        }
    }

    /**
     * Loads forest textures.
     * @param gl OpenGL graphics object.
     */
    public static void loadTextures(GL10 gl)
    {
        if (textureIds == null) textureIds = new int[2];

        try
        {
            textureIds[0] = TextureManager.loadTexture(gl, "forest",
                                                       GL11.GL_CLAMP_TO_EDGE,
                                                       GL11.GL_CLAMP_TO_EDGE);
            // The noise texture repeats so its coordinates above 1 tile across the cloud quad.
            textureIds[1] = TextureManager.loadTexture(gl, "noise",
                                                       GL11.GL_REPEAT,
                                                       GL11.GL_REPEAT);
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
     * Lets this sprite know a certain number of game ticks has elapsed.
     * @param delta Elapsed game ticks
     */
    public final void tick(int delta)
    {
        // All five faders advance by the same delta so their fades finish together.
        zenithColor.advance(delta);
        horizonColor.advance(delta);
        hillColorFar.advance(delta);
        hillColorMid.advance(delta);
        hillColorNear.advance(delta);

        updateColors();
    }

    /**
     * Changes the color scheme of the background depending on the given time of
     * day.
     * @param timeOfDay The time of day.
     * */
    public final void setTimeOfDay(TimeOfDay timeOfDay)
    {
        // Each branch starts a fade toward the new colours from wherever the current ones are;
        // other values leave the colours as they are.
        if (timeOfDay == TimeOfDay.DAY)
        {
            // dark blue zenith
            zenithColor.fadeTo(17/(float)256, 27/(float)256, 62/(float)256);

            // blue horizon
            horizonColor.fadeTo(61/(float)256, 84/(float)256,
                                98/(float)256);

            // grey hills
            hillColorFar.fadeTo(191/(float)256, 191/(float)256,
                                191/(float)256);
            hillColorMid.fadeTo(191/(float)256, 191/(float)256,
                                191/(float)256);
            hillColorNear.fadeTo(191/(float)256, 191/(float)256,
                                 191/(float)256);
        }
        else if (timeOfDay == TimeOfDay.EVENING)
        {
            // dark grey zenith
            zenithColor.fadeTo(2/(float)256, 3/(float)256, 4/(float)256);

            // purple horizon
            horizonColor.fadeTo(48/(float)256, 25/(float)256,
                                48/(float)256);

            // burnt orange hills
            hillColorFar.fadeTo(178/(float)256, 140/(float)256,
                                89/(float)256);
            hillColorMid.fadeTo(178/(float)256, 140/(float)256,
                                89/(float)256);
            hillColorNear.fadeTo(178/(float)256, 140/(float)256,
                                 89/(float)256);
        }
        else if (timeOfDay == TimeOfDay.NIGHT)
        {
            // black zenith
            zenithColor.fadeTo(0/(float)256, 0/(float)256, 0/(float)256);

            // dark blue horizon
            horizonColor.fadeTo(9/(float)256, 5/(float)256,
                                54/(float)256);

            // dark grey hills
            hillColorFar.fadeTo(51/(float)256, 51/(float)256,
                                64/(float)256);
            hillColorMid.fadeTo(51/(float)256, 51/(float)256,
                                64/(float)256);
            hillColorNear.fadeTo(51/(float)256, 51/(float)256,
                                 64/(float)256);
        }
        else if (timeOfDay == TimeOfDay.MORNING)
        {
            // dark blue zenith
            zenithColor.fadeTo(14/(float)256, 16/(float)256, 22/(float)256);

            // bluish grey horizon
            horizonColor.fadeTo(76/(float)256, 76/(float)256,
                                117/(float)256);

            // pinkish grey hills
            hillColorFar.fadeTo(204/(float)256, 166/(float)256,
                                166/(float)256);
            hillColorMid.fadeTo(204/(float)256, 166/(float)256,
                                166/(float)256);
            hillColorNear.fadeTo(204/(float)256, 166/(float)256,
                                 166/(float)256);
        }
    }

    /**
     * Draws the background.
     * @param gl OpenGL graphics object.
     */
    @Override
    public final void draw(GL10 gl)
    {
        // grab sky position by applying parallax factor
        float drawSkyY = skyY - (Camera.getInstance().offsetY/1.4f);

        // draw sky shader
        gl.glPushMatrix();
        gl.glTranslatef(skyX, drawSkyY, 0);
        // The gradient uses per-vertex colours without a texture; both states are restored after
        // it so later sprites draw textured as usual.
        gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, gradientVertices);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, gradientVertexCount / 3);
        gl.glEnable(GL11.GL_TEXTURE_2D);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
        gl.glPopMatrix();

        // now sky position just by offset
        float drawSkyY2 = skyY;

        // draw sky quad with noise
        gl.glPushMatrix();
        gl.glTranslatef(skyX, drawSkyY2, 0);
        // The tint levels colour the noise, and additive blending only brightens the sky
        // under it.
        gl.glColor4f(tintRed, tintGreen, tintBlue, 1.0f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
        TextureManager.bindTexture(gl, textureIds[1]);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, cloudVertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, cloudTexCoords);
        // forestVertexCount is 12 floats, so this draws the 4 cloud vertices.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, forestVertexCount / 3);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glPopMatrix();

        // Wrap the forest offset once the first forest quad has scrolled
        // completely past the origin.
        float drawForestX = cloudOffsetX - (Camera.getInstance().offsetX/8.0f);
        // The wrap happens at most once per frame, so a jump of more than one forest width leaves
        // a gap until later frames catch up.
        if ((forestWidth + drawForestX) < 0)
        {
            cloudOffsetX += forestWidth;
            drawForestX = cloudOffsetX - (Camera.getInstance().offsetX/8.0f);
        }
        // and back once the camera has moved left of the first quad
        else if (drawForestX > 0)
        {
            cloudOffsetX -= forestWidth;
            drawForestX = cloudOffsetX - (Camera.getInstance().offsetX/8.0f);
        }

        gl.glPushMatrix();
        // apply parallax factor
        float drawForestY = (forestY - (Camera.getInstance().offsetY/1.4f));

        // Bind the texture to draw.
        TextureManager.bindTexture(gl, textureIds[0]);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, forestVertices);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, forestTexCoords);

        // draw first quad
        gl.glTranslatef(drawForestX, drawForestY, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, forestVertexCount / 3);
        // just translate for second one
        gl.glTranslatef(forestWidth, 0, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, forestVertexCount / 3);

        gl.glPopMatrix();
    }

    /**
     * Returns {@code true} since any forest background sprite is always drawn.
     */
    @Override
    public final boolean hitTest(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY)
    {
        return true;
    }
}
