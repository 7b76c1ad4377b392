package aurora.render;

import aurora.data.ComboTracker;
import aurora.data.NamedRegistry;
import aurora.data.Tickable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a sprite used to draw numbers at the runner's position.
 */
public final class RunnerNumbers extends Sprite
{
    /** Number font. */
    private static NumberFontRenderer numberFont;

    /** Runner to track. */
    private ComboTracker runner;

    /**
     * Creates a new runner number sprite.
     * @param runner Runner to which these numbers correspond.
     */
    public RunnerNumbers(ComboTracker runner)
    {
        super(9);
        this.runner = runner;
    }

    /**
     * Loads number textures.
     * @param gl OpenGL graphics object.
     */
    public static void loadTextures(GL10 gl)
    {
        // The font is shared by every instance and built once, but loadFont runs on every call so
        // the glyphs can be reloaded.
        if (numberFont == null) numberFont = new NumberFontRenderer();
        numberFont.loadFont(gl, "runnernumbers");
    }

    /**
     * Returns the runner being tracked.
     */
    @Override
    public final Tickable getTarget()
    {
        return runner;
    }

    /**
     * Draws the runner numbers.
     * @param gl OpenGL graphics object.
     */
    @Override
    public final void draw(GL10 gl)
    {
        // The points are turned into a string before formatGrouped, which adds digit grouping.
        numberFont.drawText(gl, this.runner.getX(), this.runner.getY(),
                            1, NamedRegistry.formatGrouped("" + runner.getPoints()), true);
    }

    /**
     * Returns {@code true} since the runner is always visible.
     */
    @Override
    public final boolean hitTest(int topLeftX, int topLeftY, int bottomRightX,
                                 int bottomRightY)
    {
        // Runner always visible.
        return true;
    }
}
