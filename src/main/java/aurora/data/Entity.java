package aurora.data;

/**
 * generalized state controlling game entity
 * 
 */
public class Entity {
    private boolean hidden = false;
    
    /**
     * Starts invisible but enabled.
     */
    public boolean visible = false, enabled = true;
    
    /** position */
    public int x = 0;
    public int y = 0;
    
    /** colour, applied while visible */
    public float red = 1.0f, green = 1.0f;
    public float blue = 1.0f, alpha = 1.0f;
    
    /** optional message identifier */
    public String label = "";
}
