/*
 * Lays out a 300 by 350 panel from a base point, placing its frame and label relative to it. The
 * constructor and layout do the same sums, so after setBaseX or setBaseY, layout must run to move
 * the frame and label.
 */
package aurora.entity;

import aurora.data.Tickable;

public final class Panel implements Tickable {
	private float baseX;
	private float baseY;
	private int height = 350;
	private int width = 300;
	public Label label;
	public Frame frame;
	public static boolean expanded = false;
	public float scale = 1;

	public Panel(int pX) {
		frame = new Frame(this);
		baseX = pX;
		baseY = 650;
		// Frame at base plus (60, 350), 150 by 77 since 350 / 4.5 is truncated; the label goes 180
		// above the frame.
		frame.x = baseX + width / 5;
		frame.y = baseY + height;
		frame.width = width / 2;
		frame.height = (int) (height / 4.5);
		expanded = false;
		label = new Label(this);
		label.fontSize = width / 2;
		label.padding = label.fontSize;
		label.x = baseX + width / 3.5f;
		label.y = frame.y - label.padding * 1.2f;
	}

	public final float getBaseX() {
		return baseX;
	}

	/**
	 * Drops the fraction, unlike setBaseY.
	 */
	public final void setBaseX(float pX) {
		baseX = (int) pX;
	}

	public final float getBaseY() {
		return baseY;
	}

	public final void setBaseY(float pY) {
		baseY = pY;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final void layout() {
		frame.x = baseX + width / 5;
		frame.y = baseY + height;
		frame.width = width / 2;
		frame.height = (int) (height / 4.5);
		frame.scale = 1;
		label.fontSize = width / 2;
		label.padding = label.fontSize;
		label.x = baseX + width / 3.5f;
		label.y = frame.y - label.padding * 1.2f;
	}
}
