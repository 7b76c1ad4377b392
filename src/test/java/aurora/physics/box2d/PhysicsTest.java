/*
 * Steps the box2d world through its Java classes in 33 ms steps of an absolute clock, counting the
 * jump, pickup and hit events after each step. Before each test the options are set to a run speed
 * of 1.0 with a top of 1.6, and a world with one player is made and stepped once at time 1000.
 * Each test then adds static floors or objects and runs with the touch held or not.
 */
package aurora.physics.box2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The native physics through its Java classes, stepped as GameLoop steps it. */
public class PhysicsTest {
    private b2World world;
    private b2Player player;
    private b2Events events;
    /**
     * The absolute time passed to step; it starts at 1000 and grows by 33 each step.
     */
    private long time = 1000;
    /**
     * Counted over all runs of a test, not reset between them.
     */
    private int jumps, pickups, hits;

    @Before
    public void world() {
        Map<String, String> magicNumbers = new HashMap<String, String>();
        magicNumbers.put("xSpeedVector", "1.0");
        magicNumbers.put("maxSpeed", "1.6");
        b2Options.initialize(magicNumbers);
        world = new b2World();
        player = new b2Player();
        world.addBody(player);
        events = new b2Events();
        world.step(time);
    }

    private void floor(float x, float length) {
        // A floor from x, its top at y 1000, 16 high and length long.
        world.addBody(new b2StaticBody(x, 1000, 16, length, '\0'));
    }

    /** Steps the world for the given time in frames of 33 ms, with the touch held or not. */
    private void run(int ms, boolean touch) {
        // run(1000, ...) takes 31 steps (t = 0 to 990) and run(300, ...) takes 10.
        for (int t = 0; t < ms; t += 33) {
            // The touch is set before every step, so a held touch stays held for the whole run.
            player.setTouch(touch ? 1 : 0);
            world.step(time += 33);
            jumps += events.isJumpStarted() ? 1 : 0;
            pickups += events.isPickedUp() ? 1 : 0;
            hits += events.isHit() ? 1 : 0;
        }
    }

    @Test
    public void thePlayerRunsRightOnTheFloorAndAHeldTouchJumpsOnce() {
        floor(0, 5000);
        run(1000, false);
        // y grows downward: standing on the floor at 1000 puts the player at 937.
        assertEquals(1000 - 63, player.getY(), 1);
        assertTrue(player.getX() > 300);
        assertEquals(0, events.getPlayerState());
        assertEquals(1.0f, events.getXSpeedVector(), 0.0001f);

        float x = player.getX();
        run(300, true);
        assertTrue(player.getY() < 850);
        assertTrue(player.getX() > x);
        assertEquals(1, events.getPlayerState());
        // After another 1.5 s of the same held touch the jump count is still 1 and the player is
        // back on the floor.
        run(1500, true);
        assertEquals("one jump for one touch", 1, jumps);
        assertEquals(1000 - 63, player.getY(), 1);
    }

    @Test
    public void withNoFloorThePlayerFallsIntoTheWater() {
        // The floor ends at 200, so the player runs off it and falls past y 1550 within 3 s.
        floor(0, 200);
        run(3000, false);
        assertTrue(player.getY() > 1550);
    }

    @Test
    public void aCollectableIsPickedUpOnceAndASpikeHits() {
        floor(0, 5000);
        b2Collectable coin = new b2Collectable(300, 980);
        b2Obstacle spike = new b2Obstacle(600, 988, 0, false);
        world.addBody(coin);
        world.addBody(spike);
        run(2000, false);
        assertTrue(coin.isActive());
        assertEquals(1, pickups);
        assertEquals(1, hits);
        assertEquals(4, events.getPlayerState());
    }

    @Test
    public void eachLevelRaisesTheRunSpeedUpToItsTop() {
        floor(0, 5000);
        // One raise lifts the speed above 1.0; a hundred more stop at the top of 1.6.
        b2Options.appendXSpeedVector();
        run(100, false);
        assertTrue(events.getXSpeedVector() > 1.0f);
        for (int i = 0; i < 100; i++) {
            b2Options.appendXSpeedVector();
        }
        run(100, false);
        assertEquals(1.6f, events.getXSpeedVector(), 0.0001f);
    }
}
