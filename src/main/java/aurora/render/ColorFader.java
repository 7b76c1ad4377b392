package aurora.render;

/**
 * Causes a color to be faded over time.
 */
public final class ColorFader
{
    /** Partial sums for colors to add to current colors. */
    private float stepR, stepG, stepB;

    /** Remaining transition time of the fade. */
    private int transitionTime = 0;

    /** Current color values. */
    public float red, green, blue;

    /** Flag that tells if values have recently changed. */
    public boolean dirty;

    /**
     * Creates a new color fader.
     * @param red Red component.
     * @param green Green component.
     * @param blue Blue component.
     */
    public ColorFader(float red, float green, float blue)
    {
        this.red    = red;
        this.green  = green;
        this.blue   = blue;
        // dirty starts true so the first updateColors fills the colour buffer.
        this.dirty  = true;
    }

    /**
     * Instructs the color fader to fade to a given color.
     * @param r Target red component.
     * @param g Target green component.
     * @param b Target blue component.
     */
    public final void fadeTo(float r, float g, float b)
    {
        // Each step is the change per time unit, so 5000 units of advance reach the target
        // exactly; a new fade starts from the current colour.
        this.stepR   = (r - this.red) / 5000f;
        this.stepG = (g - this.green) / 5000f;
        this.stepB  = (b - this.blue) / 5000f;
        this.transitionTime = 5000;
    }

    /**
     * Advances the color fade.
     * @param delta The time that has elapsed.
     */
    public final void advance(int delta)
    {
        if (this.transitionTime != 0)
        {
            // The last step is capped at the time left, so the colour stops at the target instead
            // of going past it.
            if (this.transitionTime < delta) delta = this.transitionTime;
            this.transitionTime -= delta;
            this.red   += (this.stepR   * delta);
            this.green += (this.stepG * delta);
            this.blue  += (this.stepB  * delta);
            // dirty is never cleared here, so after one fade every later update rebuilds the
            // colours.
            this.dirty = true;
        }
    }
}
