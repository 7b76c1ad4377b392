package aurora.pool;

import aurelienribon.tweenengine.Tweenable;

import aurora.render.FadeSprite;
import aurora.entity.Frame;
import aurora.entity.Panel;
import aurora.tween.PointTweenable;
import aurora.tween.SpriteTweenable;
import aurora.tween.ValueTweenable;

/**
 * Recycles the three tween adapter types; the pools are static but are only created by the private
 * constructor.
 */
public final class TweenPool {
    private static TweenPool instance;

    private static ObjectPool spriteTweenPool;
    private static ObjectPool pointTweenPool;
    private static ObjectPool valueTweenPool;

    private TweenPool() {
        spriteTweenPool = new ObjectPool();
        pointTweenPool = new ObjectPool();
        valueTweenPool = new ObjectPool();
    }

    /**
     * getInstance must have been called first, or the pool is still null here. Start and end times
     * are zeroed so a recycled tween carries no old timing.
     */
    public static SpriteTweenable obtainSpriteTween(Panel sprite) {
        SpriteTweenable tween_object = (SpriteTweenable)spriteTweenPool.obtain();

        if (tween_object == null)  {
            tween_object = new SpriteTweenable();
        }

        tween_object.setSprite(sprite);
        tween_object.startTime = 0;
        tween_object.endTime = 0;

        return tween_object;
    }

    /**
     * Same contract as obtainSpriteTween, for Frame targets.
     */
    public static PointTweenable obtainPointTween(Frame point) {
        PointTweenable tween_object = (PointTweenable)pointTweenPool.obtain();

        if (tween_object == null)  {
            tween_object = new PointTweenable();
        }
        tween_object.setParticle(point);
        tween_object.startTime = 0;
        tween_object.endTime = 0;

        return tween_object;
    }

    /**
     * Same contract as obtainSpriteTween, for FadeSprite targets.
     */
    public static ValueTweenable obtainValueTween(FadeSprite mover) {
        ValueTweenable tween_object = (ValueTweenable)valueTweenPool.obtain();

        if (tween_object == null)  {
            tween_object = new ValueTweenable();
        }
        tween_object.setMover(mover);
        tween_object.startTime = 0;
        tween_object.endTime = 0;

        return tween_object;
    }


    /**
     * Calling this is what creates the static pools the obtain and release methods use.
     */
    public static TweenPool getInstance() {
        if (TweenPool.instance == null) {
            TweenPool.instance = new TweenPool();
        }
        return TweenPool.instance;
    }

    /**
     * Routes by runtime type; any other Tweenable is silently dropped.
     */
    public static void release(Tweenable tween_object) {
        if (tween_object instanceof SpriteTweenable) {
            spriteTweenPool.release((SpriteTweenable)tween_object);
        }
        else if (tween_object instanceof PointTweenable){
            pointTweenPool.release((PointTweenable)tween_object);
        }
        else if (tween_object instanceof ValueTweenable){
            valueTweenPool.release((ValueTweenable)tween_object);
        }
    }

    /**
     * After this, obtain or release calls fail until getInstance is called again.
     */
    public static void reset() {
        spriteTweenPool = null;
        pointTweenPool = null;
        valueTweenPool = null;
        TweenPool.instance = null;
    }
}
