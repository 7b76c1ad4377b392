package aurora.data;

/**
 * bonus item entity
 * 
 */
public final class Bonus extends Entity {
    public float multiplier = 1.0f;
    public boolean collected = false;
}
