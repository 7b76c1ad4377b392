package aurora.data;

/**
 * text drawn with the number font, sized by multiplier and optionally centred
 * 
 */
public final class Bonus extends Entity {
    public float multiplier = 1.0f;
    public boolean centered = false;
}
