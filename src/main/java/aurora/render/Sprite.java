package aurora.render;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.Tickable;

/**
 * Abstract class for renderable objects.
 * 
 */
public abstract class Sprite implements Tickable, Serializable, Comparable {

	// Global tint levels used when coloring sprites
	public static float tintRed = 0.75f;
	/**
	 * The three tint levels are read by CliffSprite.draw, which adds an offset to each and caps
	 * the sum when building its color.
	 */
	public static float tintGreen = 0.75f;
	public static float tintBlue = 0.75f;
	/** Used to order sprites relative to each other */
	protected int zOrder;
	/** Custom timestamp */
	public long timestamp;
	
	/**
	 * The argument becomes zOrder, the sort key used by compareTo.
	 */
	public Sprite(int extendedPrecedence)
	{
		this.zOrder = extendedPrecedence;
	}

	/** Returns the model object drawn by this sprite, or null if there is none */
	public abstract Tickable getTarget();

	/** Used to draw OpenGL primitives the sprite renders */
	public abstract void draw(GL10 gl);
	
	/** Checks whether the sprite intersects the given rectangle (left, top, right, bottom) */
	public abstract boolean hitTest(int fingerX, int fingerY, int width, int height);
	
    @Override
    public int compareTo(Object arg0) 
    {
    	int extendedPrecedence;
    	// Ordering uses only zOrder, so sprites with equal values compare as 0 and a sorted list
    	// keeps no order among them; a larger zOrder sorts later.
    	if((extendedPrecedence = ((Sprite)arg0).zOrder) == zOrder)
    		return 0;
    	else
    		return (zOrder > extendedPrecedence) ? 1 : -1;
    }
	
}
