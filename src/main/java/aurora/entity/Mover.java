/*
 * Moves a point toward a target in ten equal steps, one per update, and reports whether it is
 * still moving. On reaching or passing the target on both axes it sets finished and expired and
 * returns false, as do all later calls. expired is cleared at each call, so it is true only right
 * after the finishing step.
 */
package aurora.entity;

import aurora.data.Tickable;
import aurora.physics.NativeBody;
import aurora.physics.Player;

public final class Mover implements Tickable {
	private float x, y, targetX, targetY, stepX, stepY;
	private int speed;
	private MoveMode mode;
	private NativeBody target;
	private boolean finished;
	private final int steps = 10;
	public boolean expired = false;

	public Mover(float pX, float pY, float pTargetX, float pTargetY) {
		finished = false;
		expired = false;
		x = pX;
		y = pY;
		targetX = pTargetX;
		targetY = pTargetY;
		speed = 8;
		// Example: from (0, 0) to (100, 50) each step is (10, 5), so the tenth update reaches the
		// target.
		stepX = (targetX - x) / 10;
		stepY = (targetY - y) / 10;
		mode = MoveMode.DIRECTIONAL;
	}

	public final boolean update() {
		expired = false;
		boolean alive = true;
		if (finished) {
			alive = false;
		} else {
			switch (mode) {
			case ATTACHED:
				// snap to the target's centre, then keep stepping
				x = target.getX() + ((Player) target).getHalfWidth() / 2.0f;
				y = target.getY() + ((Player) target).getHalfHeight() / 2.0f;
			// Also reached by falling through from ATTACHED. A zero step counts as the negative
			// direction, so a zero-length move ends on its first update.
			case DIRECTIONAL:
				x += stepX;
				y += stepY;
				if (stepX > 0) {
					if (stepY > 0) {
						if (x >= targetX && y >= targetY) {
							finished = true;
							expired = true;
							alive = false;
						}
					} else {
						if (x >= targetX && y <= targetY) {
							finished = true;
							expired = true;
							alive = false;
						}
					}
				} else {
					if (stepY > 0) {
						if (x <= targetX && y >= targetY) {
							finished = true;
							expired = true;
							alive = false;
						}
					} else {
						if (x <= targetX && y <= targetY) {
							finished = true;
							expired = true;
							alive = false;
						}
					}
				}
			}
		}
		return alive;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final int getSpeed() {
		return speed;
	}
}
