/*
 * Draws each non-null, enabled entry of a named registry as text, sending Bonus entries to a
 * shared number font renderer with their multiplier and centering flag and all others to a shared
 * alphabet font renderer; loadFonts must run on the GL thread before draw, because both renderers
 * are static and draw does not check them for null.
 */
package aurora.render;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class TextRenderer extends Sprite {
    private aurora.data.NamedRegistry label;
    private static FontRenderer fontRenderer;
    private static NumberFontRenderer numberRenderer;

    public TextRenderer(String tag) {
        super(9);
        label = aurora.data.NamedRegistry.getInstance(tag);
    }

    /**
     * The renderer objects are created once, but loadFont runs on every call, so calling this
     * again after a surface change loads both fonts again.
     */
    public static void loadFonts(GL10 gl) {
        if (fontRenderer == null) {
            fontRenderer = new FontRenderer();
        }
        fontRenderer.loadFont(gl, "font_alpha");
        if (numberRenderer == null) {
            numberRenderer = new NumberFontRenderer();
        }
        numberRenderer.loadFont(gl, "runnernumbers");
    }

    @Override
    public final aurora.data.Tickable getTarget() {
        return label;
    }

    @Override
    public final void draw(GL10 gl) {
        if (!label.items.isEmpty()) {
            for (aurora.data.Entity text : (ArrayList<aurora.data.Entity>) label.items) {
                if (text != null && text.enabled) {
                    // Only visible entries set their own tint; others draw with whatever colour is
                    // already current.
                    if (text.visible) {
                        gl.glColor4f(text.red, text.green, text.blue, text.alpha);
                    }
                    if (text instanceof aurora.data.Bonus) {
                        numberRenderer.drawText(gl, text.x, text.y, ((aurora.data.Bonus) text).multiplier, text.label, ((aurora.data.Bonus) text).centered);
                    } else {
                        fontRenderer.drawText(gl, text.x, text.y, text.label);
                    }
                    // Resetting to opaque white stops this entry's tint from carrying over to
                    // later entries and sprites.
                    if (text.visible) {
                        gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                }
            }
        }
    }

    @Override
    public final boolean hitTest(int left, int top, int right, int bottom) {
        // Always true, so camera culling in the frame loop never skips the text layer.
        return true;
    }
}
