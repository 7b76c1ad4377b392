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
    private List sprites;
    private List bodies, fixtures, ropes, widgets, joints, labels, ghosts;
    private int index, state;
    private long startTime;
    private Panel bounds;

    public Segment(int index, long startTime) {
        this.index = index;
        this.state = 0;
        this.startTime = startTime;

        sprites = new Vector();
        bodies = new Vector();
        fixtures = new Vector();
        ropes = new Vector();
        widgets = new Vector();
        joints = new Vector();
        labels = new Vector();
        ghosts = new Vector();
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
        this.state = state;
    }

    /**
     * Order matters only for draw queue order; bounds are queued last and only if set.
     */
    public final void attachTo(GameRenderer engine) {
        engine.enqueueAll(bodies);
        engine.enqueueAll(widgets);
        engine.enqueueAll(joints);
        engine.enqueueAll(fixtures);
        engine.enqueueAll(ropes);
        engine.enqueueAll(sprites);
        engine.enqueueAll(labels);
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

    public final void addSprite(Tile sprite) {
        this.sprites.add(sprite);
    }

    public final void addWidget(Grappler grappler) {
        this.widgets.add(grappler);
    }

    public final void addLabel(ScoreRules key) {
        this.labels.add(key);
    }

    public final void addBody(SizedBody body) {
        this.bodies.add(body);
    }

    public final void addFixture(BaseBody fixture) {
        this.fixtures.add(fixture);
    }

    public final void addRope(Obstacle graph) {
        this.ropes.add(graph);
    }

    /**
     * Joints and ropes are added after the bodies they may connect.
     */
    public final void addToWorld(PhysicsWorld world) {
        world.addBodies(fixtures);
        world.addBodies(bodies);
        world.addBodies(joints);
        world.addBodies(ropes);
        world.addBodies(ghosts);

    }

    public final void addGhost(BaseBody dude) {
        this.ghosts.add(dude);
    }

    public final void addJoint(Obstacle joint) {
        this.joints.add(joint);
    }

    /** return all components of this segment into the pool */
    public final void dispose(PhysicsWorld world, GameRenderer engine) {
        // Called only for its side effect of making sure the factory exists before releases.
        GameObjectFactory.getInstance();

        // Renderer removal comes before pooling so nothing pooled can still be drawn.
        if (engine != null) {
            if (bounds != null) {
                engine.remove(bounds);
                GameObjectFactory.release(bounds);
            }
            engine.removeAll(bodies);
            engine.removeAll(widgets);
            engine.removeAll(joints);
            engine.removeAll(fixtures);
            engine.removeAll(ropes);
            engine.removeAll(sprites);
            engine.removeAll(labels);
        }

        if (world != null) {
            // Physics removal locks the renderer, so engine must be non-null whenever world is.
            synchronized (engine) {
                world.removeBodies(fixtures);
                world.removeBodies(bodies);
                world.removeBodies(joints);
                world.removeBodies(ropes);
                world.removeBodies(ghosts);
            }
        }

        // Objects go back to the pool only after leaving both the renderer and the world.
        GameObjectFactory.releaseAll(bodies);
        GameObjectFactory.releaseAll(fixtures);
        GameObjectFactory.releaseAll(sprites);
        GameObjectFactory.releaseAll(ropes);
        GameObjectFactory.releaseAll(widgets);
        GameObjectFactory.releaseAll(ghosts);
        GameObjectFactory.releaseAll(labels);

        // Joints are pooled nowhere and the joints list is not cleared, so it keeps its entries
        // across disposal.
        bodies.clear();
        fixtures.clear();
        sprites.clear();
        ropes.clear();
        widgets.clear();
        labels.clear();
        ghosts.clear();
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

    public final List getBodies() {
        return bodies;
    }

    public final List getWidgets() {
        return widgets;
    }

    public final Panel getBounds() {
        return bounds;
    }
}
