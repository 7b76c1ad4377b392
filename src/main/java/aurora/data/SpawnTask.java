/*
 * Animates collected coins on a thread of its own. The constructor computes a delay and the target
 * panel centre, then starts the thread at once. run() spawns a Mover from the player toward the
 * panel centre for each coin, adds 10 combo points per coin and sleeps between coins, pausing
 * while the menu state is not 1. When a full coinsPerLevel of coins has spawned, it fills the
 * level-complete labels and waits ten seconds; otherwise it sets GameLoop.crashRequested.
 * Afterwards the spawned movers are removed from the renderer.
 */
package aurora.data;

import aurora.audio.SoundPlayer;
import aurora.entity.Mover;
import aurora.entity.Panel;
import aurora.physics.Player;
import aurora.render.GameRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * routine for spawning particle entities
 * 
 */
final class SpawnTask implements Runnable {
    private SpawnQueue queue;
    /** Time interval between spawn callbacks */
    private int delayMillis;
    private Tickable source;
    private List points;
    private final int centerX, centerY;
    private GameRenderer holder;

    SpawnTask(SpawnQueue queue, Tickable source, Tickable panel,
            GameRenderer holder, int elapsedTicks) {
        this.queue = queue;
        // Spreads (elapsedTicks + 1000) ms over the coins to spawn, with a floor of 1 ms. For
        // example, elapsedTicks 2000 with 5 available and coinsPerLevel 10 gives 3000 / 5 = 600
        // ms. coinsPerLevel must be positive, or the integer division throws.
        this.delayMillis = Math.max((elapsedTicks + 1000) / Math.min(queue.available,
                GameLoop.coinsPerLevel), 1);
        this.source = source;
        // panel must be a Panel and source a Player, or these casts throw ClassCastException.
        this.centerX = (int) (((Panel) panel).getBaseX() + ((Panel) panel).getWidth() / 2);
        this.centerY = (int) (((Panel) panel).getBaseY() + ((Panel) panel).getHeight() / 2);
        this.holder = holder;
        points = new ArrayList();
        new Thread(this).start();
    }

    @Override
    public final void run() {
        GameSession.spawning = false;
        // loop through particle queue
        int activated = 0;
        boolean greeted = false;
        while (queue.available > 0 && activated < GameLoop.coinsPerLevel) {
            try {
                // While the menu state is anything else, the loop repeats without taking a coin or
                // sleeping, and it resumes once the state returns to 1.
                if (InputHandler.getMenuState() == 1) {
                    queue.available--;
                    activated++;
                    // add new pending point entity
                    points.add(new Mover(((Player) source).getX()
                            + ((Player) source).getHalfWidth() / 2.0f,
                            ((Player) source).getY()
                                    + ((Player) source).getHalfHeight() / 2.0f,
                            centerX, centerY));
                    holder.enqueue((Tickable) points.get(points.size() - 1));

                    if (!greeted) {
                        greeted = true;
                        SoundPlayer.getInstance().play("enough");
                    }
                    ComboTracker.getInstance().addPoints(10);
                    Thread
                            .sleep(delayMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // not all particles could be spawned
            if (activated < GameLoop.coinsPerLevel) {
                // The loop can stop short of coinsPerLevel only when the queue has run out.
                GameLoop.crashRequested = true;
            } else {
                queue.red = 0.9922f;
                queue.green = 0.7726f;
                queue.blue = 0.2863f;
                GameSession.spawning = true;
                // play transitional 'hum' sound
                SoundPlayer.getInstance().play("hum_depart");
                // update the wave labels with old and new data
                holder.effectsLayer.levelCompletedLabel.label = 
                    "" + (GameSession.currentWave - GameSession.baseWave + 1);
                // For example, currentWave 7 and baseWave 3 give a completed label of 5, a
                // waveDelta of 4 and a next label of 8.
                GameSession.waveDelta = GameSession.currentWave - GameSession.baseWave;
                holder.effectsLayer.nextLevelLabel.label = 
                    "" + (GameSession.currentWave + 1);
                holder.effectsLayer.levelsWarped = GameSession.useBaseWave ? 
                        GameSession.baseWave - 1 : 0;
                holder.effectsLayer.coinsNeededLabel.label = "" + queue.totalCount;
                holder.effectsLayer.coinsRemainingLabel.label = "" + queue.available;
                // coinsNeeded must be read before the next line replaces coinsPerLevel with the
                // queue's total.
                holder.effectsLayer.coinsNeeded = GameLoop.coinsPerLevel;
                holder.effectsLayer.coinsRemaining = queue.available;
                // reset value to whatever's in the queue
                GameLoop.coinsPerLevel = queue.totalCount;
                synchronized (holder) {
                    holder.effectsLayer.reset();
                }
                // delay for a few seconds
                Thread.sleep(10000);
            }

            // free spawned particles
            holder.removeAll(points);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
