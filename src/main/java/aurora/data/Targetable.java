package aurora.data;

/**
 * Any object that should be tracked by the camera
 * 
 */
public interface Targetable {

    public float getX();

    public float getY();
}
