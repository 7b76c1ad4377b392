/*
 * Groups the entities of one generated segment by kind and moves them through three phases. The
 * add methods fill the lists, addToWorld and attachTo hand them to the physics world and the
 * renderer, and dispose takes them out of both and returns them to GameObjectFactory. The lists go
 * to different places: floors enter only the physics world; enemies, trees and cliffs enter only
 * the renderer; platforms, collectables, joints and obstacles enter both. State is a plain integer
 * set by callers, and a new segment starts at 0.
 */
package aurora.data;

import aurora.entity.Grappler;
import aurora.entity.Panel;
import aurora.entity.ScoreRules;
import aurora.entity.Tile;
import aurora.pool.GameObjectFactory;
import aurora.physics.BaseBody;
import aurora.physics.Obstacle;
import aurora.physics.PhysicsWorld;
import aurora.physics.SizedBody;
import aurora.render.GameRenderer;

import java.util.List;
import java.util.Vector;

/**
 * Contains the active data for rendering a single vertical play space
 * 
 */
public final class Segment {
    private List trees;
    /**
     * Vectors, whose individual methods are synchronized; UpdateLoop fills and disposes segments
     * on its own thread.
     */
    private List collectables, platforms, obstacles, enemies, joints, cliffs, floors;
    private int index, state;
    private long startTime;
    private Panel bounds;

    public Segment(int index, long startTime) {
        this.index = index;
        this.state = 0;
        this.startTime = startTime;

        trees = new Vector();
        collectables = new Vector();
        platforms = new Vector();
        obstacles = new Vector();
        enemies = new Vector();
        joints = new Vector();
        cliffs = new Vector();
        floors = new Vector();
    }

    /**
     * @return the state
     */
    public final int getState() {
        return state;
    }

    /**
     * @param state
     *            object life cycle status
     */
    public final void setState(int state) {
        // UpdateLoop marks the game as receding when it disposes a segment whose state is 1.
        this.state = state;
    }

    public final void attachTo(GameRenderer engine) {
        engine.enqueueAll(collectables);
        engine.enqueueAll(enemies);
        engine.enqueueAll(joints);
        engine.enqueueAll(platforms);
        engine.enqueueAll(obstacles);
        engine.enqueueAll(trees);
        engine.enqueueAll(cliffs);
        // Bounds are optional; a segment without them enqueues only its lists.
        if (bounds != null) {
            engine.enqueue(bounds);
        }
    }

    /**
     * associates the bounding box to this segment
     */
    public final void setBounds(Panel bounds) {
        this.bounds = bounds;
    }

    public final void addTree(Tile tree) {
        this.trees.add(tree);
    }

    public final void addEnemy(Grappler enemy) {
        this.enemies.add(enemy);
    }

    public final void addCliff(ScoreRules cliff) {
        this.cliffs.add(cliff);
    }

    public final void addCollectable(SizedBody collectable) {
        this.collectables.add(collectable);
    }

    public final void addPlatform(BaseBody platform) {
        this.platforms.add(platform);
    }

    public final void addObstacle(Obstacle obstacle) {
        this.obstacles.add(obstacle);
    }

    /**
     * Joints and obstacles are added after the platforms and collectables.
     */
    public final void addToWorld(PhysicsWorld world) {
        world.addBodies(platforms);
        world.addBodies(collectables);
        world.addBodies(joints);
        world.addBodies(obstacles);
        world.addBodies(floors);

    }

    public final void addFloor(BaseBody floor) {
        this.floors.add(floor);
    }

    public final void addJoint(Obstacle joint) {
        this.joints.add(joint);
    }

    /** return all components of this segment into the pool */
    public final void dispose(PhysicsWorld world, GameRenderer engine) {
        GameObjectFactory.getInstance();

        // With a null engine, nothing is removed from a renderer and the bounds are not released
        // to the pool.
        if (engine != null) {
            if (bounds != null) {
                engine.remove(bounds);
                GameObjectFactory.release(bounds);
            }
            engine.removeAll(collectables);
            engine.removeAll(enemies);
            engine.removeAll(joints);
            engine.removeAll(platforms);
            engine.removeAll(obstacles);
            engine.removeAll(trees);
            engine.removeAll(cliffs);
        }

        if (world != null) {
            // The lock is the renderer itself, so engine must be non-null whenever world is.
            // UpdateLoop already holds this lock, and Java monitors are re-entrant.
            synchronized (engine) {
                world.removeBodies(platforms);
                world.removeBodies(collectables);
                world.removeBodies(joints);
                world.removeBodies(obstacles);
                world.removeBodies(floors);
            }
        }

        // Objects go back to the pool only after they have been removed from both the renderer and
        // the world.
        GameObjectFactory.releaseAll(collectables);
        GameObjectFactory.releaseAll(platforms);
        GameObjectFactory.releaseAll(trees);
        GameObjectFactory.releaseAll(obstacles);
        GameObjectFactory.releaseAll(enemies);
        GameObjectFactory.releaseAll(floors);
        GameObjectFactory.releaseAll(cliffs);

        // Clearing means a second dispose releases nothing from these lists again.
        collectables.clear();
        platforms.clear();
        trees.clear();
        obstacles.clear();
        enemies.clear();
        cliffs.clear();
        floors.clear();
    }

    public final int getIndex() {
        return index;
    }

    /**
     * @return the time this segment was introduced
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and the clearing done by
     * dispose.
     */
    public final List getCollectables() {
        return collectables;
    }

    public final List getEnemies() {
        return enemies;
    }

    public final Panel getBounds() {
        return bounds;
    }
}
