package aurora.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanlatro.skywardrun.Launcher;

import glhost.StandInGL;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, as a device would do it: starts MenuHandler, draws the renderer of the
 * activity in front through the GL stand-in at a steady frame rate, delivers touches and keys,
 * starts Launcher from the intent that MenuHandler fires and hands its result back.
 */
public final class Host {
    /**
     * A landscape 800 by 480 surface. At 33 ms a frame it draws about 30 frames a second.
     */
    public static final int WIDTH = 800, HEIGHT = 480, FRAME_MS = 33;

    public final ActivityController<MenuHandler> menuController;
    public ActivityController<Launcher> gameController;
    private Intent gameIntent;
    private GLSurfaceView.Renderer surfaceRenderer;
    private final GL10 gl = StandInGL.create();

    public Host() {
        // The media player shadow plays any raw resource as a minute of sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        menuController = Robolectric.buildActivity(MenuHandler.class).setup();
    }

    /** Clears what a new process would not have: the open databases and the menu's labels. */
    public static void newProcess() {
        // These statics survive between tests in one JVM, where a new process would start them
        // empty. Without the reset, the next launch reuses the last one's databases and labels and
        // does not show the splash again.
        MenuHandler.scoreDb = null;
        MenuHandler.settingsDb = null;
        aurora.data.NamedRegistry.getInstance("menu").release();
        ReflectionHelpers.setStaticField(aurora.menu.render.MenuRenderer.class, "splashShown", false);
    }

    /** The scene that the menu shows. */
    public aurora.menu.render.SceneState menuScene() {
        return menu().renderer.state;
    }

    /** The player of the menu's music. */
    public android.media.MediaPlayer menuMusic() {
        Object music = ReflectionHelpers.getField(menu(), "musicPlayer");
        // Null until the menu has made its music player, so callers test for null before
        // isPlaying.
        return music == null ? null : ReflectionHelpers.getField(music, "player");
    }

    /** The settings table, made as the menu makes it at its first launch; open. */
    public static aurora.errors.MiscDatabase settings() {
        aurora.errors.MiscDatabase db = new aurora.errors.MiscDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.open().initializeTable();
        return db;
    }

    /** The value stored under the key in the settings table. */
    public static int stored(String key) {
        // A fresh connection each call sees what the code under test has written. A key with no
        // row leaves the cursor empty, and the read then fails.
        aurora.errors.MiscDatabase db = new aurora.errors.MiscDatabase(org.robolectric.RuntimeEnvironment.getApplication()).open();
        android.database.Cursor c = db.query(key);
        c.moveToFirst();
        int value = c.getInt(2);
        c.close();
        db.close();
        return value;
    }

    /** The messages logged under the tag. */
    public static java.util.List<String> log(String tag) {
        java.util.List<String> messages = new java.util.ArrayList<String>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Draws frames until the menu stands ready for touches. */
    public void untilMenuStands() {
        // All four must hold before a tap is sent, not just the MENU scene. The 30 s leave time
        // for the splash.
        if (!runUntil(() -> menu().renderer.state == aurora.menu.render.SceneState.MENU && menu().renderer.menuReady
                && ReflectionHelpers.getField(menu(), "transitionState") == PressState.STAND
                && !(Boolean) ReflectionHelpers.getField(menu(), "inputLocked"), 30000)) {
            throw new AssertionError("the menu did not come up");
        }
    }

    /** Taps Play in the menu and draws frames until the run goes. */
    public void play() {
        untilMenuStands();
        tap(menu().renderer.playButton.get());
        if (!runUntil(() -> game() != null && world().getPhase() == aurora.data.GameState.RUN, 20000)) {
            throw new AssertionError("the run did not start");
        }
    }

    /** A tap in the middle of the region. */
    public void tap(HitRegion region) {
        // For a region at x 100 with width 60, the tap lands at x 130.
        tap(region.x + region.width / 2, region.y + region.height / 2);
    }

    public MenuHandler menu() {
        return menuController.get();
    }

    public Launcher game() {
        return gameController == null ? null : gameController.get();
    }

    /** The run of the game activity. */
    public aurora.data.GameLoop world() {
        return ReflectionHelpers.getField(game(), "world");
    }

    /** The renderer of the game activity. */
    public aurora.render.GameRenderer gameRenderer() {
        return ReflectionHelpers.getField(game(), "renderer");
    }

    /** The activity in front. */
    public Activity front() {
        return gameController != null ? gameController.get() : menu();
    }

    /** Draws one frame, runs the main thread's messages and follows the activities. */
    public void frame() {
        GLSurfaceView view = findSurface(front().getWindow().getDecorView());
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        // A new front activity brings a new renderer. It gets surface created and changed once
        // before its first draw, as GLSurfaceView does.
        if (renderer != surfaceRenderer) {
            surfaceRenderer = renderer;
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
        }
        renderer.onDrawFrame(gl);
        // Runs the messages the frame posted, so followActivities sees their effects in the same
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
        try {
            // Frames pace wall time, which run and runUntil also count: run(1000) draws at most
            // about 30 frames.
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Draws frames until the condition holds; false if it did not within the time. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before each frame and once more after the last one. If it
        // already holds, no frame is drawn.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            frame();
        }
        return true;
    }

    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            frame();
        }
    }

    private void followActivities() {
        if (gameController == null) {
            ShadowActivity.IntentForResult started = shadowOf(menu()).getNextStartedActivityForResult();
            // Only an intent for Launcher is followed. Other activities started for a result are
            // left alone.
            if (started != null && new ComponentName(menu(), Launcher.class).equals(started.intent.getComponent())) {
                menuController.pause().stop();
                gameIntent = started.intent;
                // The game gets the very intent the menu fired, with its extras such as mute.
                gameController = Robolectric.buildActivity(Launcher.class, gameIntent).setup();
            }
        } else if (game().isFinishing()) {
            ActivityController<Launcher> finished = gameController;
            // Cleared before the result is delivered, so front() is the menu again.
            gameController = null;
            finished.pause();
            // The result reaches the menu before its restart and resume, the order a device uses
            // for onActivityResult.
            shadowOf(menu()).receiveResult(gameIntent, shadowOf(finished.get()).getResultCode(),
                    shadowOf(finished.get()).getResultIntent());
            menuController.restart().resume();
            // The finished game is destroyed only after the menu is back in front.
            finished.stop().destroy();
        }
    }

    /** A touch that goes down and up at x, y of the screen. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Touches go to the GL surface view, the same one frame() draws.
        findSurface(front().getWindow().getDecorView()).dispatchTouchEvent(event);
        event.recycle();
    }

    /** A key pressed and let go. */
    public void key(int keyCode) {
        // Sent through the activity, so its key handling, Back included, sees the press.
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Stops the loops that the activities run. */
    public void close() {
        if (gameController != null) {
            gameController.pause().stop().destroy();
        }
        menuController.pause();
    }

    /**
     * Searches depth first, and the first GL surface found wins. Returns null if the window has
     * none, and frame() and touch() then fail.
     */
    private static GLSurfaceView findSurface(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GLSurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
