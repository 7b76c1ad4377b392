/*
 * Draws a SpawnQueue's available count over a static total as the text "available/total", passing
 * the queue's getWidth and getHeight values to a shared number font. loadFont must run before
 * draw. The queue's colour is applied only while it is active.
 */
package aurora.render;

import javax.microedition.khronos.opengles.GL10;

import aurora.data.SpawnQueue;
import aurora.data.Tickable;

public final class ScoreLabel extends Sprite
{
	private SpawnQueue label;
	private static NumberFontRenderer font;
	public static int totalCount;
	
	public ScoreLabel(SpawnQueue q)
	{
		super(9);
		
		label = q;
		// totalCount is static, so each new label resets the shared total to 50 for all labels.
		totalCount = 50;
	}
	
	public static void loadFont(GL10 gl)
	{
		// The font object is created once; each call reloads its glyphs.
		if (font == null) font = new NumberFontRenderer();
		font.loadFont(gl, "runnernumbers");
	}
	
	@Override
	public Tickable getTarget() { return label; }
	
	/* (non-Javadoc)
	 * @see aurora.render.Sprite#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(GL10 gl) 
	{
		// When inactive, the text keeps whatever colour is current.
		if (label.active) gl.glColor4f(label.red, label.green, label.blue, label.alpha);
		font.drawText(gl, label.getWidth(), label.getHeight(), 1.4f, label.getAvailable() + "/" + totalCount, false);
		if (label.active) gl.glColor4f(1, 1, 1, 1);
	}
	
	/* (non-Javadoc)
	 * @see aurora.render.Sprite#hitTest(int, int, int, int)
	 */
	@Override
	public boolean hitTest(int pointX, int pointY, int width, int height) 
	{
		// Accepts every point regardless of coordinates.
		return true;
	}
}
