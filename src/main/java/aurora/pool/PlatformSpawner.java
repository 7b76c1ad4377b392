package aurora.pool;

import aurora.render.GameRenderer;
import aurora.data.Tickable;
import aurora.entity.Particle;
import aurora.entity.ParticleEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that recycles particle emitters and particles, keeping live ones in
 * lists.
 */
public final class PlatformSpawner {
    private static PlatformSpawner instance;

    private ObjectPool platformPool = new ObjectPool();
    private ObjectPool effectPool = new ObjectPool();

    private List platforms = new ArrayList();
    private List effects = new ArrayList();

    private GameRenderer listener;
    
   private PlatformSpawner() {
    }


    public static PlatformSpawner getInstance() {
        if (PlatformSpawner.instance == null)
            PlatformSpawner.instance = new PlatformSpawner();

        return PlatformSpawner.instance;
    }

    /**
     * A recycled emitter gets its origin, spread width and timer reset; a fresh one is built from
     * the same arguments.
     */
    public final  ParticleEmitter obtainEffect(int x, int y, int width) {
        ParticleEmitter last_mediaObject = (ParticleEmitter) effectPool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new ParticleEmitter(x, y, width);
        }
        else {
            last_mediaObject.setOriginX(x);
            last_mediaObject.setOriginY(y);

            last_mediaObject.setSpreadWidth(width);
            last_mediaObject.clearSpreadHeight();

            last_mediaObject.resetTimer();
        }

        effects.add(last_mediaObject);
        return last_mediaObject;
    }
    
    public final void update(float dt) {
        if (!effects.isEmpty()) {
            // Iterates backwards so remove(i) does not shift elements not yet visited.
            for (int i = effects.size() - 1; i >= 0; i--) {


                // An emitter whose emit returns false is finished and goes back to the pool.
                if (!((ParticleEmitter) effects.get(i)).emit()) {
                    effectPool.release(effects.get(i));
                    effects.remove(i);
                }
            }
        }

        if (!platforms.isEmpty()) {
            for (int i = platforms.size() - 1; i >= 0; i--) {

                // Expired particles are removed from the renderer before being pooled, so it no
                // longer draws them.
                if (!((Particle)platforms.get(i)).update(dt)) {
                    listener.remove((Tickable)platforms.get(i));
                    platformPool.release(platforms.get(i));
                    platforms.remove(i);
                }
            }
        }
    }

    /**
     * Requires setListener first, since every new particle is enqueued with the listener. Duration
     * is used only when a new Particle is built.
     */
    public final void obtainPlatform(int x, int y, float vx, float vy, float sx, float sy, float rotation, float alpha, int duration, int start) {

        Particle platformf = (Particle)platformPool.obtain();

        if (platformf == null)  {
            platformf = new Particle(x, y, vx, vy, sx, sy, rotation, alpha, duration, start);
        }
        else {
            platformf.setX(x);
            platformf.setY(y);
            platformf.setVelocityX(vx);
            platformf.setVelocityY(vy);
            platformf.restart(start);
            platformf.alpha = alpha;

            platformf.rotation = rotation;
            platformf.scaleY = sy;
            platformf.scaleX = sx;
        }
        platforms.add(platformf);
        listener.enqueue(platformf);
    }
   

   
    public final void setListener(GameRenderer listener) {
        this.listener = listener;
    }
    
    
    /**
     * Dropping the instance makes the next getInstance build a fresh spawner with new pools and
     * lists.
     */
    public final void reset() {
        this.platforms = null;
        this.platformPool = null;
        

        PlatformSpawner.instance = null;
    }

}
