/*
 * Checks the rules a run rests on without drawing anything: what the level generator's screens
 * hand to the physics, the tweens a checkpoint sets up, sorting of samples and nodes, particle
 * fading, the combo's points and levels, and when the Champion achievement is stored. Segments are
 * fed Lists, a recording PhysicsWorld whose addBodies calls become numbered lists that the tests
 * index by position. Several tests set static fields on GameSession, GameLoop and Node before
 * acting, and Node.sortByY is set back after use.
 */
package aurora.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;


import aurora.entity.Grappler;
import aurora.entity.Panel;
import aurora.entity.Particle;
import aurora.level.LevelGenerator;
import aurora.level.Node;
import aurora.level.Sample;
import aurora.menu.Host;
import aurora.physics.NativeBody;
import aurora.physics.PhysicsWorld;
import aurora.physics.box2d.b2Collectable;
import aurora.physics.box2d.b2Obstacle;
import aurora.physics.box2d.b2StaticBody;
import aurora.physics.box2d.b2World;
import aurora.pool.TweenPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a run rests on: the screens the level generator lays, the combo, the achievements. */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {

    /** Takes what a segment hands the physics, list by list. */
    private static final class Lists implements PhysicsWorld {
        /**
         * One entry per addBodies call, in call order, so lists.get(n) is the n-th list a segment
         * added.
         */
        final List<List<Object>> lists = new ArrayList<List<Object>>();

        @Override
        public void step(long milliseconds) {
        }

        @Override
        public void addBody(NativeBody body) {
        }

        @Override
        public void addBodies(List objects) {
            // Copies the list, so later changes to the list the segment passed do not show here.
            lists.add(new ArrayList<Object>(objects));
        }

        @Override
        public void removeBodies(List objects) {
        }
    }

    /**
     * True when some body sits at y 1000 and spans x, taking getX() as its left edge and halfWidth
     * as its length to the right, as BaseBody describes it; every element must be a b2StaticBody
     * or the cast throws.
     */
    private static boolean floorUnder(List<Object> ghosts, float x) {
        for (Object ghost : ghosts) {
            b2StaticBody floor = (b2StaticBody) ghost;
            if (floor.getY() == 1000 && floor.getX() <= x && x < floor.getX() + floor.halfWidth) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstScreenHasGroundUnderTheStartAndTheLevelHasHolesAndItsObjectsInTheirLists() {
        new b2World();
        // The loop below expects at least this many collectables over the screens it walks.
        GameLoop.coinsPerLevel = 50;
        LevelGenerator generator = new LevelGenerator();
        generator.regenerate(0);

        // Screen offsets step by 500; the second segment of the first screen must have floor in
        // its fifth list under x 80.
        Lists first = new Lists();
        ((Segment) generator.nextScreen(0).get(1)).addToWorld(first);
        assertTrue(floorUnder(first.lists.get(4), 80));
        generator.nextScreen(500);

        boolean hole = false;
        int platforms = 0, collectables = 0, spikes = 0, spikesOnLowPlatforms = 0;
        // Walks ten screens, offsets 1000 through 5500; the screen at 6000 is asked for only after
        // the loop, for its checkpoint.
        for (long offset = 1000; offset < 6000; offset += 500) {
            for (Segment segment : (List<Segment>) generator.nextScreen(offset)) {
                Lists lists = new Lists();
                segment.addToWorld(lists);
                // List 0 holds the platforms, list 3 the spikes and list 4 the floor bodies that
                // floorUnder reads.
                for (Object o : lists.lists.get(0)) {
                    assertTrue(o instanceof b2StaticBody);
                    platforms++;
                }
                for (Object o : segment.getCollectables()) {
                    assertTrue(o instanceof b2Collectable);
                    collectables++;
                }
                for (Object o : segment.getEnemies()) {
                    assertTrue(o instanceof Grappler);
                }
                for (Object o : lists.lists.get(3)) {
                    assertTrue(o instanceof b2Obstacle);
                    spikes++;
                    // A spike counts as low when its y is from 500 up to, but not including, the
                    // floor's 1000.
                    spikesOnLowPlatforms += ((b2Obstacle) o).getY() >= 500 && ((b2Obstacle) o).getY() < 1000 ? 1 : 0;
                }
                // In the segment with index 1, no floor 150 units into the screen counts as a
                // hole.
                if (segment.getIndex() == 1 && !floorUnder(lists.lists.get(4), offset + 150)) {
                    hole = true;
                }
            }
        }
        assertTrue(hole);
        assertTrue(platforms > 0 && spikes > 0 && spikesOnLowPlatforms > 0);
        assertTrue(collectables >= GameLoop.coinsPerLevel);

        // the checkpoint's tweenables stay out of the pool while its tweens move them
        if (GameSession.tweens == null) {
            GameSession.tweens = new TweenManager();
        }
        generator.nextScreen(6000);
        List<Object> targets = new ArrayList<Object>();
        for (Tween tween : GameSession.tweens.getTweens()) {
            targets.add(tween.getTarget());
        }
        assertEquals(4, targets.size());
        // obtainSpriteTween hands out an object from the pool, so it must not equal any of the
        // four targets still being tweened.
        assertFalse(targets.contains(TweenPool.obtainSpriteTween(new Panel(0))));
    }

    @Test
    public void samplesAndNodesSortByPositionsLessThanOneApart() {
        List<Sample> samples = new ArrayList<Sample>();
        List<Node> nodes = new ArrayList<Node>();
        // The positions go in descending order and neighbours are less than one apart, so the
        // order rests on their fractional parts.
        for (float position : new float[] {1.2f, 0.5f, 0f}) {
            Sample sample = new Sample();
            sample.position = position;
            samples.add(sample);
            nodes.add(new Node(0, position, 0));
        }
        Collections.sort(samples);
        assertEquals(Arrays.asList(0f, 0.5f, 1.2f), Arrays.asList(samples.get(0).position, samples.get(1).position, samples.get(2).position));
        // Node compares by y only while the static sortByY is set; it is cleared again so later
        // sorts see the default.
        Node.sortByY = true;
        Collections.sort(nodes);
        Node.sortByY = false;
        assertEquals(Arrays.asList(0f, 0.5f, 1.2f), Arrays.asList(nodes.get(0).y, nodes.get(1).y, nodes.get(2).y));
    }

    @Test
    public void aParticleFadesEvenlyOverItsLifetime() {
        // Particles read the shared GameSession.elapsedTicks clock; after a first update at 10000,
        // five steps of 100 ticks follow, and the alpha is expected between 0.4 and 0.5, about
        // half way.
        GameSession.elapsedTicks = 10000;
        Particle particle = new Particle(0, 0, 0, 0, 1, 1, 0, 1, 0, 1000);
        particle.update(1);
        for (int i = 0; i < 5; i++) {
            GameSession.elapsedTicks += 100;
            assertTrue(particle.update(1));
        }
        assertTrue("about half way", particle.alpha > 0.4f && particle.alpha < 0.5f);
    }

    @Test
    public void theComboPaysTwentyAPointPerLevelAndStopsAtLevelFive() {
        ComboTracker combo = ComboTracker.getInstance();
        // reset then stop puts the shared singleton combo in a known state before counting.
        combo.reset();
        combo.stop();
        for (int i = 0; i < 11; i++) {
            // Eleven advances pay 20 each (220) and bring the combo to level 2, where the next
            // advance pays 40: 220 + 40 = 260.
            combo.advance();
        }
        assertEquals(11 * 20, combo.getPoints());
        assertEquals(2, ComboTracker.getLevel());
        combo.advance();
        assertEquals(11 * 20 + 40, combo.getPoints());
        for (int i = 0; i < 100; i++) {
            combo.advance();
        }
        // A hundred more advances leave the level capped at 5.
        assertEquals(5, ComboTracker.getLevel());

        // a new run starts the combo afresh
        GameSession.elapsedTicks += 5000;
        combo.reset();
        assertEquals(1, ComboTracker.getLevel());
        assertEquals(0, combo.getTotalTicks());
        assertEquals(0f, ComboTracker.getMultiplier(), 0f);
        combo.stop();
        assertEquals(1, ComboTracker.getLevel());
    }

    @Test
    public void theChampionIsStoredOnlyOnceEveryOtherAchievementIs() {
        Host.settings().close();
        GameSession session = new GameSession(RuntimeEnvironment.getApplication()) {
        };
        // Eight other achievements; the loop stores all but the last, So close, so Champion is not
        // stored yet, and once So close is stored too, unlockChampion stores it.
        String[] others = {"Cant touch that", "Run like the wind", "Wind beneath my shoes", "Evening stroll",
                "Beginners luck", "Twice the fun", "Spike magnet", "So close"};
        for (int i = 0; i < others.length - 1; i++) {
            session.storeValue("Achievement " + others[i], 1);
        }
        session.unlockChampion();
        assertEquals(0, Host.stored("Achievement Champion"));
        assertEquals(1, Host.stored("Achievement Spike magnet"));

        session.storeValue("Achievement So close", 1);
        session.unlockChampion();
        assertEquals(1, Host.stored("Achievement Champion"));
    }
}
