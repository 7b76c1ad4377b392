/*
 * Sprays particles from the PlatformSpawner pool across a strip starting at the origin, for a
 * limited burst. Each emit turns the ticks since the last spawning call into a count at spawnRate
 * per 1000 ticks and spends the same ticks from a 300-tick timer; once it runs out emit returns
 * false until resetTimer. Rate and colour start at zero, so nothing spawns before configure, and
 * colour stays zero until resetColor.
 */
package aurora.entity;

import aurora.data.GameSession;
import aurora.data.Tickable;
import aurora.pool.PlatformSpawner;

public final class ParticleEmitter implements Tickable {
	private float baseSpeed;
	private float speedScale;
	private float minSpeed;
	private float maxSpeed;
	private float spawnRate;
	private int particleLife;
	private float red = 0;
	private float green = 0;
	private float blue = 0;
	private float alpha = 0;
	private int originX, originY, spreadWidth, spreadHeight;
	private int timer;
	private long lastTime = 0;

	public ParticleEmitter(int pX, int pY, int pSpreadWidth) {
		originX = pX;
		originY = pY;
		spreadWidth = pSpreadWidth;
		spreadHeight = 0;
		timer = 300;
	}

	public final void resetColor() {
		alpha = 0.5f;
		blue = 1.0f;
		red = 1.0f;
		green = 1.0f;
	}

	public final void configure(float pMaxSpeed, float pSpawnRate, int pLife) {
		baseSpeed = 0.0f;
		speedScale = 1.0f;
		minSpeed = 1.0f;
		maxSpeed = pMaxSpeed;
		spawnRate = pSpawnRate;
		particleLife = pLife;
	}

	public final void setOriginX(int pX) {
		originX = pX;
	}

	public final void setOriginY(int pY) {
		originY = pY;
	}

	public final boolean emit() {
		long elapsed = GameSession.elapsedTicks - lastTime;
		if (elapsed > 100)
			elapsed = 100;
		timer -= elapsed;
		if (timer > 0) {
			// Example: a 100-tick gap at spawnRate 50 gives 5 particles; fractions are dropped
			// while lastTime still moves on, so very short gaps may spawn none.
			int count = (int) (elapsed / 1000f * spawnRate);
			PlatformSpawner pool = PlatformSpawner.getInstance();
			for (int i = 0; i < count; i++) {
				int jitterX = (int) (originX + Math.random() * spreadWidth);
				int jitterY = (int) (originY + Math.random() * spreadHeight);
				// Speed is uniform between minSpeed and maxSpeed; lifetimes range from 0.5 to 1.5
				// times particleLife, and the delay passed lies between minus the gap and 0.
				float jitterSpeed = (float) (minSpeed + Math.random()
						* (maxSpeed - minSpeed));
				pool.obtainParticle(jitterX, jitterY, baseSpeed * jitterSpeed,
						jitterSpeed * speedScale, red, green, blue, alpha,
						(int) (-elapsed * Math.random()),
						(int) (particleLife * (Math.random() + 0.5f)));
			}
			lastTime = GameSession.elapsedTicks;
			return true;
		}
		return false;
	}

	public final void clearSpreadHeight() {
		spreadHeight = 0;
	}

	public final void setSpreadWidth(int pSpreadWidth) {
		spreadWidth = pSpreadWidth;
	}

	public final void resetTimer() {
		timer = 300;
	}
}
