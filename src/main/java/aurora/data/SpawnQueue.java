package aurora.data;

import aurora.render.GameRenderer;

/**
 * particle spawn queue
 * 
 */
public final class SpawnQueue implements Tickable {
    /**
     * color components
     */
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;
    public float alpha = 1.0f;

    public boolean active = false;

    /** particles ready to be spawned */
    int available = 0;

    private int width = 44;
    private int height = 60;

    public int totalCount;
    private int spawnRate;
    private int ticks;

    public SpawnQueue() {
    }

    /**
     * Each advance adds one available particle and one to the running tick total.
     */
    public final void advance() {
        available++;
        ticks++;
    }

    public final void setSpawnRate(int millis) {
        this.spawnRate = millis;
    }

    /**
     * start a spawn task that takes particle entities from this queue
     */
    public final void startSpawning(Tickable source, Tickable panel,
            GameRenderer holder, int elapsedTicks) {
        // Starting with nothing available would divide by zero in SpawnTask's delay, so that case
        // starts no task.
        if (available > 0) {
            new SpawnTask(this, source, panel, holder,
                    elapsedTicks);
        }
    }

    public final int getWidth() {
        return width;
    }

    public final void setAvailable(int available) {
        this.available = available;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * @return the number of particles available
     */
    public final int getAvailable() {
        return available;
    }

    /**
     * @return total ticks that have been added to the spawn queue.
     */
    public final int getTicks() {
        return ticks;
    }
}
