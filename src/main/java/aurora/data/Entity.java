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
    
    public int count = 0;
    /** any auxiliary data */
    public int extra = 0;
    
    /** general transformation holders */
    public float scaleX = 1.0f, scaleY = 1.0f;
    public float alphaX = 1.0f, alphaY = 1.0f;
    
    /** optional message identifier */
    public String label = "";
}
