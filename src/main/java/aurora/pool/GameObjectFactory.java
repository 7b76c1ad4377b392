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
    private static ObjectPool segmentPool = null;
    private static ObjectPool obstaclePool = null;
    private static ObjectPool spritePool = null;
    private static ObjectPool triggerPool = null;
    private static ObjectPool markerPool = null;
    private static ObjectPool cliffDropPool = null;

    private GameObjectFactory() {
        GameObjectFactory.collectablePool = new ObjectPool();
        GameObjectFactory.staticBodyPool = new ObjectPool();
        GameObjectFactory.segmentPool = new ObjectPool();
        GameObjectFactory.obstaclePool = new ObjectPool();
        GameObjectFactory.spritePool = new ObjectPool();
        GameObjectFactory.triggerPool = new ObjectPool();
        GameObjectFactory.markerPool = new ObjectPool();
        GameObjectFactory.cliffDropPool = new ObjectPool();
    }
    
    public static Panel obtainSprite(int x) {


        Panel last_mediaObject = (Panel)GameObjectFactory.spritePool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new Panel(x);
        }
        else {
            last_mediaObject.setBaseX(x);
            last_mediaObject.setBaseY(650.0f);
            last_mediaObject.scale = 1.0f;

            last_mediaObject.layout();
        }

        return last_mediaObject;
    }

    public static Tile obtainSegment(int x, int y,  int height, int width) {
        Tile last_mediaObject = (Tile)segmentPool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new Tile(x, y, height, width);
        }
        else {
            last_mediaObject.setX(x);
            last_mediaObject.setY(y);

            last_mediaObject.resetSize();
            last_mediaObject.setWidth(height);
            last_mediaObject.setHeight(width);
        }

        return last_mediaObject;
    }


    public static Grappler obtainMarker(float x, float y) {
        Grappler last_mediaObject = (Grappler)GameObjectFactory.markerPool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new Grappler(x, y);
        }
        else {
            last_mediaObject.setX(x);
            last_mediaObject.setY(y);
            last_mediaObject.reset();
            last_mediaObject.stopSwing();
        }

        return last_mediaObject;
    }

    public static b2Obstacle obtainObstacle(float x, float y, float height, boolean isSafe) {
        b2Obstacle last_mediaObject = (b2Obstacle)GameObjectFactory.obstaclePool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject= new b2Obstacle(x, y, height, isSafe);
        }
        else {
            last_mediaObject.setSolid(isSafe);
            last_mediaObject.setPosition(x, y);
            last_mediaObject.setHalfHeight(height);
            last_mediaObject.resetRadius();
            last_mediaObject.rebuild();
        }

        return last_mediaObject;
    }

      public static  b2StaticBody obtainStaticBody(float x, float y, float height, float width, char cat)
       {
        b2StaticBody last_mediaObject = (b2StaticBody)GameObjectFactory.staticBodyPool.obtain();

        if (cat == '\0') {
            Log.v("LevelGenerator", "new cliff platform, x "+x+ " width "+ height);
        }
        if (last_mediaObject == null)  {
            last_mediaObject= new b2StaticBody(x, y, width, height, cat);
        }
        else {
            last_mediaObject.setPosition(x, y);
            last_mediaObject.dynamic = false;
            last_mediaObject.sensor = false;
            last_mediaObject.bullet = false;
            last_mediaObject.enabled = true;
            last_mediaObject.filterMask = '\u0004';
            last_mediaObject.category = cat;
            last_mediaObject.speedX = 0.0f;
            last_mediaObject.speedY = 0.0f;
            last_mediaObject.spin = 0.0f;
            last_mediaObject.initialHalfHeight = width;
            last_mediaObject.initialHalfWidth = height;
            last_mediaObject.halfHeight = width;
            last_mediaObject.halfWidth = height;
            last_mediaObject.rotation = 0.0f;

            last_mediaObject.rebuild();
        }

        return last_mediaObject;
    }

    public static void release(Tickable last_mediaObject) {
        if (last_mediaObject instanceof b2Collectable) {
            GameObjectFactory.collectablePool.release((b2Collectable)last_mediaObject);
        }
        else if (last_mediaObject instanceof b2StaticBody) {
            GameObjectFactory.staticBodyPool.release((b2StaticBody)last_mediaObject);
        }
        else if (last_mediaObject instanceof Tile) {
            GameObjectFactory.segmentPool.release((Tile)last_mediaObject);
        }
        else if (last_mediaObject instanceof b2Obstacle) {
            GameObjectFactory.obstaclePool.release((b2Obstacle)last_mediaObject);
        }
        else if (last_mediaObject instanceof ScoreRules) {
            GameObjectFactory.cliffDropPool.release((ScoreRules)last_mediaObject);
        }
        else if (last_mediaObject instanceof Grappler) {
            GameObjectFactory.markerPool.release((Grappler)last_mediaObject);
        }
        else if (last_mediaObject instanceof Panel) {
            GameObjectFactory.spritePool.release((Panel)last_mediaObject);
        }
        else if (last_mediaObject instanceof Scroller) {
            GameObjectFactory.triggerPool.release((Scroller)last_mediaObject);
        }
    }

    public static void releaseAll(List last_mediaObjects) {
        for (Iterator iter = last_mediaObjects.iterator(); iter.hasNext();) {
            Tickable last_mediaObject = (Tickable)iter.next();

            if (last_mediaObject instanceof b2Collectable) {
                GameObjectFactory.collectablePool.release((b2Collectable)last_mediaObject);
            }
            else if (last_mediaObject instanceof b2StaticBody) {
                GameObjectFactory.staticBodyPool.release((b2StaticBody)last_mediaObject);
            }
            else if (last_mediaObject instanceof Tile) {
                GameObjectFactory.segmentPool.release((Tile)last_mediaObject);
            }
            else if (last_mediaObject instanceof b2Obstacle) {
                GameObjectFactory.obstaclePool.release((b2Obstacle)last_mediaObject);
            }
            else if (last_mediaObject instanceof ScoreRules) {
                GameObjectFactory.cliffDropPool.release((ScoreRules)last_mediaObject);
            }
            else if (last_mediaObject instanceof Grappler) {
                GameObjectFactory.markerPool.release((Grappler)last_mediaObject);
            }
            else if (last_mediaObject instanceof Panel) {
                GameObjectFactory.spritePool.release((Panel)last_mediaObject);
            }
            else if (last_mediaObject instanceof Scroller) {
                GameObjectFactory.triggerPool.release((Scroller)last_mediaObject);
            }
        }
    }


    public static Scroller obtainTrigger() {
        Scroller last_mediaObject = (Scroller)GameObjectFactory.triggerPool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new Scroller();
        }
        else {
            last_mediaObject.reset();
            last_mediaObject.resetHeight();
        }

        return last_mediaObject;
    }

    public static ScoreRules obtainCliffDrop(int height) {
        ScoreRules last_mediaObject = (ScoreRules)GameObjectFactory.cliffDropPool.obtain();

        if (last_mediaObject == null) {
            last_mediaObject = new ScoreRules(height);
        }
        else {
            last_mediaObject.setScore(height);
            last_mediaObject.resetGoal();
            last_mediaObject.resetStep();
            last_mediaObject.resetThreshold();
        }
        Log.v("ObjectFactory", "CliffDrop's in stack "+GameObjectFactory.cliffDropPool.getObjects().size());
        return last_mediaObject;

    }

    public static b2Collectable obtainCollectable(int x, int y) {
        b2Collectable last_mediaObject = (b2Collectable)GameObjectFactory.collectablePool.obtain();

        if (last_mediaObject == null)  {
            last_mediaObject = new b2Collectable(x, y);
        }
        else {
            last_mediaObject.setPosition(x, y);
            last_mediaObject.resetSize();
            last_mediaObject.enabled = true;
            last_mediaObject.rebuild();


        }

        return last_mediaObject;
    }


    public static GameObjectFactory getInstance() {
        if (GameObjectFactory.instance == null)
            GameObjectFactory.instance = new GameObjectFactory();

        return GameObjectFactory.instance;
    }


    public static void reset() {
        GameObjectFactory.collectablePool = null;
        GameObjectFactory.staticBodyPool = null;
        GameObjectFactory.segmentPool = null;
        GameObjectFactory.obstaclePool = null;
        GameObjectFactory.spritePool = null;
        GameObjectFactory.triggerPool = null;
        GameObjectFactory.markerPool = null;
        GameObjectFactory.instance = null;
        GameObjectFactory.cliffDropPool = null;
    }
}
