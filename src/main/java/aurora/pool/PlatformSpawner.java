/*
 * Recycles particle emitters and particles through two pools and drives them each frame.
 * obtainEmitter and obtainParticle take an instance from a pool or build one, then track it in a
 * live list. update ticks every tracked emitter and particle, and moves any that report finished
 * back into its pool. Particles are also handed to the renderer given to setListener, which queues
 * them on creation and removes them when they finish, so setListener must be called before either.
 */
package aurora.pool;

import aurora.render.GameRenderer;
import aurora.data.Tickable;
import aurora.entity.Particle;
import aurora.entity.ParticleEmitter;

import java.util.ArrayList;
import java.util.List;

public final class PlatformSpawner {
    private static PlatformSpawner instance;

    private ObjectPool particlePool = new ObjectPool();
    private ObjectPool emitterPool = new ObjectPool();

    private List particles = new ArrayList();
    private List emitters = new ArrayList();

    private GameRenderer listener;
    
   private PlatformSpawner() {
    }


    public static PlatformSpawner getInstance() {
        if (PlatformSpawner.instance == null)
            PlatformSpawner.instance = new PlatformSpawner();

        return PlatformSpawner.instance;
    }

    /**
     * A recycled emitter gets a new origin and spread width, a cleared spread height and a
     * restarted timer. Every returned emitter, new or recycled, joins the live list.
     */
    public final  ParticleEmitter obtainEmitter(int x, int y, int width) {
        ParticleEmitter emitter = (ParticleEmitter) emitterPool.obtain();

        if (emitter == null)  {
            emitter = new ParticleEmitter(x, y, width);
        }
        else {
            emitter.setOriginX(x);
            emitter.setOriginY(y);

            emitter.setSpreadWidth(width);
            emitter.clearSpreadHeight();

            emitter.resetTimer();
        }

        emitters.add(emitter);
        return emitter;
    }
    
    public final void update(float dt) {
        if (!emitters.isEmpty()) {
            // Walks backwards so that remove(i) does not shift the entries still to be visited. An
            // emitter whose emit() returns false is pooled and dropped from the list.
            for (int i = emitters.size() - 1; i >= 0; i--) {


                if (!((ParticleEmitter) emitters.get(i)).emit()) {
                    emitterPool.release(emitters.get(i));
                    emitters.remove(i);
                }
            }
        }

        if (!particles.isEmpty()) {
            for (int i = particles.size() - 1; i >= 0; i--) {

                if (!((Particle)particles.get(i)).update(dt)) {
                    listener.remove((Tickable)particles.get(i));
                    particlePool.release(particles.get(i));
                    particles.remove(i);
                }
            }
        }
    }

    /**
     * Requires setListener first, since every new particle is enqueued with the listener. The start
     * delay is used only when a new Particle is built.
     */
    public final void obtainParticle(int x, int y, float vx, float vy, float red, float green, float blue, float alpha, int startDelay, int duration) {

        Particle particle = (Particle)particlePool.obtain();

        if (particle == null)  {
            particle = new Particle(x, y, vx, vy, red, green, blue, alpha, startDelay, duration);
        }
        else {
            particle.setX(x);
            particle.setY(y);
            particle.setVelocityX(vx);
            particle.setVelocityY(vy);
            particle.restart(duration);
            particle.alpha = alpha;

            particle.blue = blue;
            particle.green = green;
            particle.red = red;
        }
        particles.add(particle);
        listener.enqueue(particle);
    }
   

   
    public final void setListener(GameRenderer listener) {
        this.listener = listener;
    }
    
    
    /**
     * Drops the particle list and pool and clears the singleton, so the next getInstance builds a
     * fresh spawner.
     */
    public final void reset() {
        this.particles = null;
        this.particlePool = null;
        

        PlatformSpawner.instance = null;
    }

}
