/*
 * Recycles the three tween adapter types through static pools. The pools exist only after
 * getInstance has run the private constructor, so getInstance must be called before any obtain or
 * release, and again after reset, which nulls them. Each obtain reuses a pooled adapter or builds
 * one, binds it to the given target and zeroes startTime and endTime, so no timing carries over
 * from an earlier use.
 */
package aurora.pool;

import aurelienribon.tweenengine.Tweenable;

import aurora.render.FadeSprite;
import aurora.entity.Frame;
import aurora.entity.Panel;
import aurora.tween.PointTweenable;
import aurora.tween.SpriteTweenable;
import aurora.tween.ValueTweenable;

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

    public static SpriteTweenable obtainSpriteTween(Panel panel) {
        SpriteTweenable tweenable = (SpriteTweenable)spriteTweenPool.obtain();

        if (tweenable == null)  {
            tweenable = new SpriteTweenable();
        }

        // Binding happens on both the new and the recycled path, so a reused adapter never keeps
        // its previous panel.
        tweenable.setSprite(panel);
        tweenable.startTime = 0;
        tweenable.endTime = 0;

        return tweenable;
    }

    public static PointTweenable obtainPointTween(Frame frame) {
        PointTweenable tweenable = (PointTweenable)pointTweenPool.obtain();

        if (tweenable == null)  {
            tweenable = new PointTweenable();
        }
        tweenable.setFrame(frame);
        tweenable.startTime = 0;
        tweenable.endTime = 0;

        return tweenable;
    }

    public static ValueTweenable obtainValueTween(FadeSprite sprite) {
        ValueTweenable tweenable = (ValueTweenable)valueTweenPool.obtain();

        if (tweenable == null)  {
            tweenable = new ValueTweenable();
        }
        tweenable.setSprite(sprite);
        tweenable.startTime = 0;
        tweenable.endTime = 0;

        return tweenable;
    }


    public static TweenPool getInstance() {
        if (TweenPool.instance == null) {
            TweenPool.instance = new TweenPool();
        }
        return TweenPool.instance;
    }

    /**
     * Sends each adapter to the pool for its own class; any other Tweenable is not kept.
     */
    public static void release(Tweenable tweenable) {
        if (tweenable instanceof SpriteTweenable) {
            spriteTweenPool.release(tweenable);
        }
        else if (tweenable instanceof PointTweenable){
            pointTweenPool.release(tweenable);
        }
        else if (tweenable instanceof ValueTweenable){
            valueTweenPool.release(tweenable);
        }
    }

    /**
     * Until getInstance is called again, obtain and release would dereference a null pool.
     */
    public static void reset() {
        spriteTweenPool = null;
        pointTweenPool = null;
        valueTweenPool = null;
        TweenPool.instance = null;
    }
}
