package aurora.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import aurora.errors.AuroraException;

/**
 * Draws strings glyph by glyph from one texture strip of 16 glyphs, using a single shared quad of
 * 16 by 24 units.
 */
public final class NumberFontRenderer {
    private int textureId;
    /**
     * Shared by every instance. Its position must stay 0, because glVertexPointer reads from the
     * current position.
     */
    private static FloatBuffer quadVertices;
    private Map glyphCache = new HashMap();
    private Map glyphs = new HashMap();

    /**
     * Sole public constructor.
     */
    public NumberFontRenderer() {
        buildGlyphs();

        // Initialize the shared vertex buffer if it does not exist yet
        if (quadVertices == null) {
            // Two triangles-strip order corners of a 16 by 24 quad; every glyph reuses these
            // vertices and only the texture coordinates differ.
            float[] vertices = {
                    0, 0, 0, 16, 0, 0, 0, 24, 0, 16, 24, 0
            };
            // Initialize the buffers.
            ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertices.length
                    * 4);
            // OpenGL reads the buffer directly, so it must be direct and in the platform's native
            // byte order.
            byteBuf.order(ByteOrder.nativeOrder());
            quadVertices = byteBuf.asFloatBuffer();
            quadVertices.put(vertices);
            // Rewind so glVertexPointer reads from the first vertex.
            quadVertices.position(0);
        }
    }

    /**
     * Maps each character to its slot in the strip, counted from the right edge: slot i spans 1 -
     * i/16 down to 1 - (i+1)/16, so ':' at i = 0 covers 1.0 to 0.9375.
     */
    private void buildGlyphs() {
        // The index in this array is the slot counted from the strip's right edge. For example,
        // '0' at index 14 covers 0.125 to 0.0625, and ' ' at index 15 covers 0.0625 to 0.
        Character[] chars = {':', '+', 'X', '/', 'k', '9', '8', '7', '6', '5',
                             '4', '3', '2', '1', '0', ' '};

        // Mark all characters with texture coordinates
        int count = 16;
        Map dataRef = glyphs;
        GlyphQuad charcoords;
        // One sixteenth of the strip.
        float charWidth = 0.0625f;
        float translation = 0;

        // Load texture coordinates for all glyphs
        for (int i = 0; i < count; ++i) {
            // Offset of this glyph within the texture strip
            translation = (i % 16) / 16.0f;
            // Create a new glyph object
            if (!dataRef.containsKey(chars[i % chars.length])) {
                // A character already present keeps its first slot; later duplicates are skipped.
                charcoords = new GlyphQuad(this,
                        1.0f, 0.0f,
                        1.0f - translation - charWidth, 1.0f - translation);
                // Keys are boxed Characters. drawText looks them up with a char that autoboxes to
                // Character, so a key of another type would never match.
                dataRef.put(chars[i % chars.length], charcoords);
            }
        }
    }

    /**
     * Draws a text string at a given x and y position.
     */
    public final void drawText(GL10 graphics, int x, int y, float scale,
                               String string, boolean centered) {
        // Bind the font texture and translate
        TextureManager.bindTexture(graphics, textureId);
        // The push here pairs with the pop at the end so translations and scale do not leak to
        // later drawing.
        graphics.glPushMatrix();
        graphics.glTranslatef(x, y, 0);
        // Translating before scaling keeps x and y in screen units. The centering shift and the
        // advances below come after the scale and grow with it: at scale 2, glyphs step 20 units
        // apart.
        graphics.glScalef(scale, scale, 1);
        Map dataRef = glyphs;

        // Tell OpenGL ES where the vertices are in memory
        graphics.glVertexPointer(3, GL10.GL_FLOAT, 0, quadVertices);
        // Center the text horizontally
        if (centered) {
            // Shifts left by half the advance of 10 units per character, matching the 10-unit step
            // below for non-space glyphs.
            graphics.glTranslatef(5 * -string.length(), 0, 0);
        }

        // For each character in the string, select the corresponding glyph and
        // render
        for (int i = 0; i < string.length(); i++) {
            // Characters with no glyph draw nothing but still advance the pen.
            if (dataRef.containsKey(string.charAt(i))) {
                // The cast cannot fail, since buildGlyphs puts only GlyphQuad values into this
                // private map.
                GlyphQuad charcoords = (GlyphQuad) dataRef.get(string
                        .charAt(i));
                charcoords.draw(graphics);
            }
            if (string.charAt(i) == " ".charAt(0)) {
                // Spaces advance 7 units and every other character 10, so glyphs 16 wide overlap.
                graphics.glTranslatef(7, 0, 0);
            } else {
                graphics.glTranslatef(10, 0, 0);
            }
        }
        // Reset position
        graphics.glPopMatrix();
    }

    public final void loadFont(GL10 graphics, String path) {
        try {
            // If loading fails the error is only printed and textureId keeps its previous value, 0
            // before any successful load.
            textureId = TextureManager.loadTexture(graphics, path,
                    GL10.GL_CLAMP_TO_EDGE,
                    GL10.GL_CLAMP_TO_EDGE);
        } catch (AuroraException e) {
            e.printStackTrace();
        }
    }

}
