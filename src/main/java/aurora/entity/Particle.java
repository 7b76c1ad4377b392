/*
 * A coloured point that drifts by its velocity each update and fades as its tick lifetime, read
 * from GameSession.elapsedTicks, runs down. update returns false once the lifetime is used up;
 * restart gives a new lifetime and restarts the fade.
 */
package aurora.entity;

import aurora.data.GameSession;
import aurora.data.Tickable;

public final class Particle implements Tickable {
	private float x, y;
	private float velocityX, velocityY;
	public float red = 1, green = 1, blue = 1, alpha = 1;
	private int duration = 1;
	private int startDelay = 0;
	private long lastTime = 0;
	private long startTime = 0;

	public Particle(int pX, int pY, float pVelocityX, float pVelocityY,
			float pRed, float pGreen, float pBlue, float pAlpha,
			int pStartDelay, int pDuration) {
		x = pX;
		y = pY;
		red = pRed;
		green = pGreen;
		blue = pBlue;
		alpha = pAlpha;
		velocityX = pVelocityX;
		velocityY = pVelocityY;
		duration = pDuration;
		startDelay = pStartDelay;
	}

	public final float getX() {
		return x;
	}

	public final void setX(int pX) {
		x = pX;
	}

	public final boolean update(float pSpeedInfluence) {
		boolean alive = true;
		long maxElapsed = 100;
		long now = GameSession.elapsedTicks;
		if (startTime == 0)
			startTime = now;
		// Gaps are capped at 100 ticks; lastTime starts at 0, so the first call usually takes 100
		// off duration.
		long elapsed = now - lastTime;
		if (elapsed > maxElapsed)
			elapsed = maxElapsed;
		lastTime = now;
		duration -= elapsed;
		if (duration <= 0) {
			alive = false;
		} else {
			x += velocityX * pSpeedInfluence;
			y += velocityY * pSpeedInfluence;
			// Example: age 300 with 200 left gives alpha 1 − 300 / 500 = 0.4.
			long age = now - startTime;
			// Age over age plus what is left of duration: alpha falls from 1 towards 0.
			alpha = 1.0f - (float) age / (age + duration);
		}
		return alive;
	}

	public final float getY() {
		return y;
	}

	public final void setVelocityX(float pVelocityX) {
		velocityX = pVelocityX;
	}

	public final void setY(int pY) {
		y = pY;
	}

	public final void setVelocityY(float pVelocityY) {
		velocityY = pVelocityY;
	}

	/**
	 * Age counts again from the next update, but lastTime is kept, so that update still deducts
	 * the gap since the previous call.
	 */
	public final void restart(int pDuration) {
		duration = pDuration;
		startTime = 0;
	}
}
