/*
 * A 32 by 32 chaser: once the player is within 300 units on both axes it hooks, homes in for a
 * budget of game ticks and then drifts off. update runs each frame and returns true only on the
 * call that hooks. startSwing and stopSwing switch to a vertical swing that does not spend the
 * budget.
 */
package aurora.entity;

import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.physics.Player;

public final class Grappler implements Tickable { // chases the player once in range until maxTicks run out
	private float x, y, detectRangeX, detectRangeY, velocityX, velocityY, swing,
			swingAccel, maxSwing, accelX, accelY, maxSpeed;
	private int width, height, maxTicks, elapsed;
	public boolean active;
	private boolean hooked, swinging, below;
	private long lastTime;

	public Grappler(float pX, float pY) {
		active = false;
		detectRangeX = 300;
		detectRangeY = 300;
		accelX = 0.5f;
		accelY = 0.3f;
		swingAccel = 1.5f;
		maxSwing = 30.5f;
		maxTicks = 1200;
		maxSpeed = 5;
		hooked = false;
		swinging = false;
		elapsed = 0;
		velocityX = 0;
		velocityY = 0;
		swing = 3;
		lastTime = 0;
		x = pX;
		y = pY;
		width = 32;
		height = 32;
	}

	public final float getX() {
		return x;
	}

	public final void setX(float pX) {
		x = pX;
	}

	/**
	 * Strict comparisons, so boxes that only share an edge do not hit; on a miss below records
	 * whether this box's top lies under the other box's bottom.
	 */
	public final boolean intersects(float pX, float pY, float pWidth,
			float pHeight) {
		boolean hit = x < pX + pWidth;
		hit &= x + width > pX;
		hit &= y < pY + pHeight;
		hit &= y + height > pY;
		if (!hit) {
			// Only updated on a miss.
			below = y > pY + pHeight;
		}
		return hit;
	}

	public final boolean update(Player pPlayer, float pSpeedInfluence) {
		long maxElapsed = 100;
		if (!this.hooked && !this.swinging) {
			// Budget spent: only drift on the last velocity, whose X was set to -maxSpeed when the
			// budget ran out.
			if (this.elapsed >= this.maxTicks) {
				x += velocityX * pSpeedInfluence;
				y += velocityY * pSpeedInfluence;
				return false;
			}
			boolean playerInRange = Math.abs(pPlayer.getX()
					+ (pPlayer.getHalfWidth() / 2.0f) - x) < this.detectRangeX;
			playerInRange = playerInRange && Math.abs(pPlayer.getY()
					+ (pPlayer.getHalfHeight() / 2.0f) - y) < this.detectRangeY;
			if (playerInRange) {
				this.hooked = true;
				return true;
			}
		}
		// Swing speed grows by swingAccel per call within ±maxSwing: from startSwing's 2, y moves
		// 2, 3.5, 5 and so on up to 30.5.
		if (swinging) {
			y += swing * pSpeedInfluence;
			swing += swingAccel * pSpeedInfluence;
			swing = Math.max(-maxSwing, swing);
			swing = Math.min(maxSwing, swing);
		} else if (this.hooked) {
			if (this.elapsed < this.maxTicks) {
				// Each gap is capped at 100 ticks, so 1200 ticks take at least twelve hooked
				// calls; lastTime starts at 0, so the first gap usually counts the full 100.
				long elapsed = GameSession.elapsedTicks - lastTime;
				if (elapsed > maxElapsed)
					elapsed = maxElapsed;
				this.elapsed += elapsed;
				lastTime = GameSession.elapsedTicks;
				// Each axis accelerates toward the player within ±maxSpeed; a tie counts as behind
				// and pushes negative.
				if (pPlayer.getX() > x)
					velocityX += accelX * pSpeedInfluence;
				if (pPlayer.getX() <= x)
					velocityX -= accelX * pSpeedInfluence;
				velocityX = Math.max(-maxSpeed, velocityX);
				velocityX = Math.min(maxSpeed, velocityX);
				x += velocityX * pSpeedInfluence;
				if (pPlayer.getY() > y)
					velocityY += accelY * pSpeedInfluence;
				if (pPlayer.getY() <= y)
					velocityY -= accelY * pSpeedInfluence;
				velocityY = Math.max(-maxSpeed, velocityY);
				velocityY = Math.min(maxSpeed, velocityY);
				y += velocityY * pSpeedInfluence;
				if (y > 550)
					y = 550;
			}
		}
		// Sends it left at full speed and unhooks, so later calls take the drifting path.
		if (elapsed >= maxTicks && !swinging) {
			velocityX = -maxSpeed;
			this.hooked = false;
		}
		return false;
	}

	public final float getY() {
		return y;
	}

	public final void setY(float pY) {
		y = pY;
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final void stopSwing() {
		swinging = false;
	}

	public final boolean isSwinging() {
		return swinging;
	}

	public final boolean isBelow() {
		return below;
	}

	public final void startSwing() {
		swinging = true;
		swing = 2;
	}

	public final boolean isHooked() {
		return hooked;
	}

	public final void reset() {
		elapsed = 0;
		this.hooked = false;
	}

	public final float getVelocityX() {
		return velocityX;
	}
}
