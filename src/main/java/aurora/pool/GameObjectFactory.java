package aurora.pool;

import android.util.Log;

import aurora.data.Tickable;
import aurora.entity.Grappler;
import aurora.entity.Panel;
import aurora.entity.ScoreRules;
import aurora.entity.Scroller;
import aurora.entity.Tile;
import aurora.physics.box2d.b2Collectable;
import aurora.physics.box2d.b2Obstacle;
import aurora.physics.box2d.b2StaticBody;

import java.util.Iterator;
import java.util.List;

public final class GameObjectFactory {
    private static GameObjectFactory instance;

    private static ObjectPool collectablePool = null;
    private static ObjectPool staticBodyPool = null;
    private static ObjectPool tilePool = null;
    private static ObjectPool obstaclePool = null;
    private static ObjectPool panelPool = null;
    private static ObjectPool scrollerPool = null;
    private static ObjectPool grapplerPool = null;
    private static ObjectPool cliffDropPool = null;

    private GameObjectFactory() {
        GameObjectFactory.collectablePool = new ObjectPool();
        GameObjectFactory.staticBodyPool = new ObjectPool();
        GameObjectFactory.tilePool = new ObjectPool();
        GameObjectFactory.obstaclePool = new ObjectPool();
        GameObjectFactory.panelPool = new ObjectPool();
        GameObjectFactory.scrollerPool = new ObjectPool();
        GameObjectFactory.grapplerPool = new ObjectPool();
        GameObjectFactory.cliffDropPool = new ObjectPool();
    }
    
    public static Panel obtainPanel(int x) {


        Panel panel = (Panel)GameObjectFactory.panelPool.obtain();

        if (panel == null)  {
            panel = new Panel(x);
        }
        else {
            panel.setBaseX(x);
            panel.setBaseY(650.0f);
            panel.scale = 1.0f;

            panel.layout();
        }

        return panel;
    }

    public static Tile obtainTile(int x, int y,  int width, int height) {
        Tile tile = (Tile)tilePool.obtain();

        if (tile == null)  {
            tile = new Tile(x, y, width, height);
        }
        else {
            tile.setX(x);
            tile.setY(y);

            tile.resetSize();
            tile.setWidth(width);
            tile.setHeight(height);
        }

        return tile;
    }


    public static Grappler obtainGrappler(float x, float y) {
        Grappler grappler = (Grappler)GameObjectFactory.grapplerPool.obtain();

        if (grappler == null)  {
            grappler = new Grappler(x, y);
        }
        else {
            grappler.setX(x);
            grappler.setY(y);
            grappler.reset();
            grappler.stopSwing();
        }

        return grappler;
    }

    public static b2Obstacle obtainObstacle(float x, float y, float halfHeight, boolean solid) {
        b2Obstacle obstacle = (b2Obstacle)GameObjectFactory.obstaclePool.obtain();

        if (obstacle == null)  {
            obstacle= new b2Obstacle(x, y, halfHeight, solid);
        }
        else {
            obstacle.setSolid(solid);
            obstacle.setPosition(x, y);
            obstacle.setHalfHeight(halfHeight);
            obstacle.resetRadius();
            obstacle.rebuild();
        }

        return obstacle;
    }

      public static  b2StaticBody obtainStaticBody(float x, float y, float halfWidth, float halfHeight, char cat)
       {
        b2StaticBody body = (b2StaticBody)GameObjectFactory.staticBodyPool.obtain();

        if (cat == '\0') {
            Log.v("LevelGenerator", "new cliff platform, x "+x+ " width "+ halfWidth);
        }
        if (body == null)  {
            body= new b2StaticBody(x, y, halfHeight, halfWidth, cat);
        }
        else {
            body.setPosition(x, y);
            body.dynamic = false;
            body.sensor = false;
            body.bullet = false;
            body.enabled = true;
            body.filterMask = '\u0004';
            body.category = cat;
            body.speedX = 0.0f;
            body.speedY = 0.0f;
            body.spin = 0.0f;
            body.initialHalfHeight = halfHeight;
            body.initialHalfWidth = halfWidth;
            body.halfHeight = halfHeight;
            body.halfWidth = halfWidth;
            body.rotation = 0.0f;

            body.rebuild();
        }

        return body;
    }

    public static void release(Tickable object) {
        if (object instanceof b2Collectable) {
            GameObjectFactory.collectablePool.release(object);
        }
        else if (object instanceof b2StaticBody) {
            GameObjectFactory.staticBodyPool.release(object);
        }
        else if (object instanceof Tile) {
            GameObjectFactory.tilePool.release(object);
        }
        else if (object instanceof b2Obstacle) {
            GameObjectFactory.obstaclePool.release(object);
        }
        else if (object instanceof ScoreRules) {
            GameObjectFactory.cliffDropPool.release(object);
        }
        else if (object instanceof Grappler) {
            GameObjectFactory.grapplerPool.release(object);
        }
        else if (object instanceof Panel) {
            GameObjectFactory.panelPool.release(object);
        }
        else if (object instanceof Scroller) {
            GameObjectFactory.scrollerPool.release(object);
        }
    }

    public static void releaseAll(List objects) {
        for (Iterator iter = objects.iterator(); iter.hasNext();) {
            Tickable object = (Tickable)iter.next();

            if (object instanceof b2Collectable) {
                GameObjectFactory.collectablePool.release(object);
            }
            else if (object instanceof b2StaticBody) {
                GameObjectFactory.staticBodyPool.release(object);
            }
            else if (object instanceof Tile) {
                GameObjectFactory.tilePool.release(object);
            }
            else if (object instanceof b2Obstacle) {
                GameObjectFactory.obstaclePool.release(object);
            }
            else if (object instanceof ScoreRules) {
                GameObjectFactory.cliffDropPool.release(object);
            }
            else if (object instanceof Grappler) {
                GameObjectFactory.grapplerPool.release(object);
            }
            else if (object instanceof Panel) {
                GameObjectFactory.panelPool.release(object);
            }
            else if (object instanceof Scroller) {
                GameObjectFactory.scrollerPool.release(object);
            }
        }
    }


    public static Scroller obtainScroller() {
        Scroller scroller = (Scroller)GameObjectFactory.scrollerPool.obtain();

        if (scroller == null)  {
            scroller = new Scroller();
        }
        else {
            scroller.reset();
            scroller.resetHeight();
        }

        return scroller;
    }

    public static ScoreRules obtainCliffDrop(int x) {
        ScoreRules cliff = (ScoreRules)GameObjectFactory.cliffDropPool.obtain();

        if (cliff == null) {
            cliff = new ScoreRules(x);
        }
        else {
            cliff.setX(x);
            cliff.resetY();
            cliff.resetWidth();
            cliff.resetHeight();
        }
        Log.v("ObjectFactory", "CliffDrop's in stack "+GameObjectFactory.cliffDropPool.getObjects().size());
        return cliff;

    }

    public static b2Collectable obtainCollectable(int x, int y) {
        b2Collectable collectable = (b2Collectable)GameObjectFactory.collectablePool.obtain();

        if (collectable == null)  {
            collectable = new b2Collectable(x, y);
        }
        else {
            collectable.setPosition(x, y);
            collectable.resetSize();
            collectable.enabled = true;
            collectable.rebuild();


        }

        return collectable;
    }


    public static GameObjectFactory getInstance() {
        if (GameObjectFactory.instance == null)
            GameObjectFactory.instance = new GameObjectFactory();

        return GameObjectFactory.instance;
    }


    public static void reset() {
        GameObjectFactory.collectablePool = null;
        GameObjectFactory.staticBodyPool = null;
        GameObjectFactory.tilePool = null;
        GameObjectFactory.obstaclePool = null;
        GameObjectFactory.panelPool = null;
        GameObjectFactory.scrollerPool = null;
        GameObjectFactory.grapplerPool = null;
        GameObjectFactory.instance = null;
        GameObjectFactory.cliffDropPool = null;
    }
}
