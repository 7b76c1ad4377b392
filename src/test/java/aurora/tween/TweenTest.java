/*
 * Runs fades and checkpoint moves on tween-engine tweens made from TweenPool's adapters and checks
 * the values they reach. The manager is given a clock time on each update, not a step: the first
 * update takes the start time and later ones move the tween by the time since. A fade from 1
 * toward 0 started at 5000 reads 0.5 at 5500 and 0 at 6000.
 */
package aurora.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Sine;

import aurora.entity.Panel;
import aurora.pool.TweenPool;
import aurora.render.FadeSprite;

import org.junit.Before;
import org.junit.Test;

/** The fades and checkpoint animations, through TweenPool and the tween adapters. */
public class TweenTest {
    private final TweenManager manager = new TweenManager();
    private final FadeSprite fade = new FadeSprite(800, 480);

    @Before
    public void pools() {
        // The pool exists before any obtain call in a test.
        TweenPool.getInstance();
    }

    @Test
    public void aFadeReachesItsTargetOverTimeAndNotBefore() {
        Tween tween = Tween.to(TweenPool.obtainValueTween(fade), 0, 1000, Linear.INOUT).target(0).start();
        manager.add(tween);
        manager.update(5000);
        manager.update(5500);
        // Halfway through 1000 ms at linear pace: 1 - 0.5 = 0.5.
        assertEquals(0.5f, fade.alpha, 0.001f);
        assertFalse(tween.isFinished());
        manager.update(6000);
        assertEquals(0f, fade.alpha, 0f);
        assertTrue(tween.isFinished());
        manager.update(7000);
        // An update after the end neither restarts the tween nor changes its value.
        assertTrue("a finished tween stays finished", tween.isFinished());
    }

    @Test
    public void aDelayedTweenTakesItsStartWhenTheDelayEnds() {
        manager.add(Tween.to(TweenPool.obtainValueTween(fade), 0, 1000, Linear.INOUT).target(0).delay(500).start());
        manager.update(0);
        manager.update(400);
        // Before the 500 ms delay ends the alpha stays 1.
        assertEquals(1f, fade.alpha, 0f);
        fade.alpha = 0.8f;
        // The start value is taken when the delay ends, so the 0.8 set here is the start; at 1000,
        // halfway to 0, the alpha is 0.4.
        manager.update(500);
        manager.update(1000);
        assertEquals(0.4f, fade.alpha, 0.001f);
    }

    @Test
    public void theCheckpointTweensEndOnTheirTwoAndThreeTargets() {
        Panel panel = new Panel(5000);
        Tween sprite = Tween.to(TweenPool.obtainSpriteTween(panel), 4, 4000, Sine.OUT).target(5250, 720, 2).start();
        Tween point = Tween.to(TweenPool.obtainPointTween(panel.frame), 5, 3000, Sine.IN).target(1100, 1).start();
        manager.add(sprite);
        manager.add(point);
        // The sprite tween runs 4000 ms and the point tween 3000 ms, both from time 0.
        manager.update(0);
        manager.update(2000);
        assertTrue(panel.getBaseX() > 5000 && panel.getBaseX() < 5250);
        // At 4000 both tweens have ended, the point tween a second earlier, so each sits exactly
        // on its targets.
        manager.update(4000);
        assertEquals(5250f, panel.getBaseX(), 0f);
        assertEquals(720f, panel.getBaseY(), 0f);
        assertEquals(2f, panel.scale, 0f);
        assertEquals(1100f, panel.frame.y, 0f);
        assertEquals(1f, panel.frame.scale, 0f);
    }
}
