/*
 * Holds text placement, font size, padding, fade and scale for a panel, which Panel lays out.
 */
package aurora.entity;

public final class Label {
	public float x, y;
	public int padding, fontSize;
	public float alpha;
	public float scale;
	private Panel panel;

	public Label(Panel pPanel) {
		panel = pPanel;
		scale = 1;
		alpha = 0;
	}
}
