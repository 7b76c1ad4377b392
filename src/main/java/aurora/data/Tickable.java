package aurora.data;

/**
 * marker interface for game objects
 * 
 */
public interface Tickable {
	
}
