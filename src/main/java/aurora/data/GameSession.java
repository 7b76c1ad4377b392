package aurora.data;

import android.content.Context;
import android.database.Cursor;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import aurora.audio.MusicPlayer;
import aurora.audio.SoundPlayer;
import aurora.errors.MiscDatabase;
import aurora.physics.box2d.b2Options;
import aurora.render.Sprite;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;

/**
 * Shared wave and timing state lives in static fields, so every session sees and resets the same
 * values.
 */
public class GameSession {

    /** used for timing animations and actor movements */
    public static TweenManager tweens;
    public static int currentWave = 0;
    public static int waveDelta = 0;
    public static volatile long elapsedTicks = 0;
    public static volatile boolean paused = false;
    public static volatile boolean finished = false;
    public static volatile boolean spawning = true;
    public static volatile long frameStamp = 0;
    public static boolean useBaseWave = false;
    public static int baseWave = 0;
    public static int maxWave = 0;

    protected Leaderboard leaderboardOne = new Leaderboard("908707");
    protected Leaderboard leaderboardTwo = new Leaderboard("908717");
    protected Leaderboard leaderboardThree = new Leaderboard("908777");
    protected Leaderboard leaderboardFour = new Leaderboard("908787");
    protected final Achievement achievementOne = new Achievement("1236612");
    protected final Achievement achievementTwo = new Achievement("1236652");
    protected final Achievement achievementThree = new Achievement("1236622");
    protected final Achievement achievementFour = new Achievement("1236632");
    protected final Achievement achievementFive = new Achievement("1236642");
    protected final Achievement achievementSix = new Achievement("1236662");
    protected final Achievement achievementSeven = new Achievement("1236672");
    protected final Achievement achievementEight = new Achievement("1236682");
    protected final Achievement achievementNine = new Achievement("1236692");
    protected int enemiesHit = 0;
    protected int spikesHit = 0;
    protected int lastCheckpoint = 0;
    protected int dyingMillis = 0;
    protected long elapsed = 0;
    private int pendingSpawns = 0;
    protected float offsetX = 0;
    protected float offsetY = 0;
    protected long startMillis = 0;
    protected long endMillis = 0;
    protected long lastFrameMillis = 0;
    protected boolean gameOver = false;
    protected boolean isPaused = false;
    protected Tween activeTween = null;
    protected boolean receding = false;
    protected ComboTracker combo;
    protected SpawnQueue spawnQueue;
    protected Context context;
    protected b2Options physicsOptions;
    private MiscDatabase dbHelper;
    private float scrollPos = 0.0f;
    public static boolean drowned = false;
    protected float speed = 0;

    protected GameSession(Context context) {
        this.context = context;

        dbHelper = new MiscDatabase(this.context);
        // set up the tween manager and its object pooling
        if (tweens == null) {
            tweens = new TweenManager();
        } else {
            tweens.clear();
        }
        Tween.setPoolEnabled(true);

        currentWave = 0;
        waveDelta = 0;
        Sprite.tintRed = 0.75f;
        Sprite.tintGreen = 0.75f;
        Sprite.tintBlue = 0.75f;
        dyingMillis = 0;
        elapsedTicks = 0;
        frameStamp = 0;

        // read in the 'Mute state' record from the database
        dbHelper.open();
        // Column 2 of the 'Mute state' record holds 1 for muted; sound and music are set together
        // from it.
        Cursor cursor = dbHelper.query("Mute state");
        if (cursor != null) {
            cursor.moveToFirst();
            SoundPlayer.setMuted(cursor.getInt(2) == 1 ? true : false);
            MusicPlayer.setMuted(cursor.getInt(2) == 1 ? true : false);
            cursor.close();
        }
        dbHelper.close();
        paused = false;
        finished = false;
    }

    /**
     * Static accessor, readable without a session instance.
     */
    public static int getCurrentWave() {
        return currentWave;
    }

    /**
     * stores the value in the database
     * 
     * @param key
     *            The record name
     * @param value
     *            The new integer value to be set
     */
    protected final void storeValue(String key, int value) {
        dbHelper.open();
        dbHelper.update(key, value);
        dbHelper.close();
    }

    /**
     * Scans every achievement row; any unachieved row other than "Achievement Champion" aborts
     * without unlocking. An empty table unlocks it.
     */
    protected final void unlockChampion() {
        dbHelper.open();
        Cursor cursor = dbHelper.queryAchievements();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (cursor.getInt(2) == 0) {
                    // an award other than "Achievement Champion" is
                    // still unachieved
                    if (!cursor.getString(1).equals(
                            "Achievement Champion")) {
                        // Cursor and database are closed on this early return as well as on the
                        // normal path.
                        cursor.close();
                        dbHelper.close();
                        return;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();

        // all other achievements are unlocked, so unlock
        // "Achievement Champion"
        if (OpenFeint.isUserLoggedIn())
            achievementOne.unlock(null);
        // Stored locally even when the user is not logged in, so the local record can differ from
        // the online one.
        storeValue("Achievement Champion", 1);
    }

    /**
     * Returns the number of spikes the player ran into.
     */
    public final int getSpikes() {
        return spikesHit;
    }

    /**
     * Returns the number of enemies the player ran into.
     */
    public final int getEnemiesHit() {
        return enemiesHit;
    }

    /**
     * Gets the time between the start time and the end time, or the current
     * system time if no end time is set.
     * 
     * @return the elapsed time in milliseconds.
     */
    public final long getElapsedMillis() {

        // An endMillis of 0 means the run is still going, so the current clock stands in.
        long endTime = (endMillis != 0) ? endMillis : System
                .currentTimeMillis();
        return endTime - startMillis;
    }
}
