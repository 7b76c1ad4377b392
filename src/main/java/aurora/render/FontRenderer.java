package aurora.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;

/**
 * Draws strings glyph by glyph from one font texture, a grid of 16 by 8 cells holding the ASCII
 * characters in code order, using a single shared quad of 16 by 24 units.
 */
public final class FontRenderer {
    private int textureId;
    private static FloatBuffer quadVertices;
    private TexturedQuad[] glyphs = new TexturedQuad[128];

    public FontRenderer() {
        for (int c = 0; c < glyphs.length; c++) {
            // Character c sits in column c % 16 and row c / 16. For example, 'A' (65) is in column
            // 1, row 4, with u from 0.0625 to 0.125 and v from 0.5 to 0.625.
            float left = (c % 16) / 16.0f;
            float right = left + 1 / 16.0f;
            float top = (c / 16) / 8.0f;
            float bottom = top + 1 / 8.0f;
            // Texture corners are listed in the same order as the four vertices of quadVertices.
            glyphs[c] = new TexturedQuad(this, left, bottom, right, bottom, left, top, right, top);
        }
        // The buffer is static: the first renderer builds it and later ones reuse it.
        if (quadVertices == null) {
            float[] vertices = {
                    0, 0, 0, 16, 0, 0, 0, 24, 0, 16, 24, 0
            };
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length * 4);
            byteBuf.order(ByteOrder.nativeOrder());
            quadVertices = byteBuf.asFloatBuffer();
            quadVertices.put(vertices);
            quadVertices.position(0);
        }
    }

    /**
     * Draws a text string with its top left corner at the given x and y position.
     */
    public final void drawText(GL10 graphics, int x, int y, String string) {
        TextureManager.bindTexture(graphics, textureId);
        graphics.glPushMatrix();
        graphics.glTranslatef(x, y, 0);
        graphics.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            // Characters outside the font draw nothing but still advance the pen.
            if (c < glyphs.length) {
                glyphs[c].draw(graphics);
            }
            // Both advances are narrower than the 16-unit quad, so neighbouring glyphs overlap.
            graphics.glTranslatef(c == ' ' ? 7 : 10, 0, 0);
        }
        graphics.glPopMatrix();
    }

    public final void loadFont(GL10 graphics, String texture) {
        try {
            textureId = TextureManager.loadTexture(graphics, texture,
                    GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        } catch (AuroraException e) {
            // On failure textureId keeps its previous value.
            e.printStackTrace();
        }
    }
}
