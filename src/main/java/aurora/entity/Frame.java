/*
 * Plain holder for a panel's frame box: position, size and scale, which Panel fills in.
 */
package aurora.entity;

public final class Frame {
	public float x;
	public float y;
	public int width;
	public int height;
	public float scale;
	private Panel panel;

	public Frame(Panel pPanel) {
		panel = pPanel;
		scale = 1;
	}
}
