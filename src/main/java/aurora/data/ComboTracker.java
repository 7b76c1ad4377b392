/*
 * Counts combo points and a level from 1 to 5 that rises once per eleven consecutive advance()
 * calls, and measures how many ticks are spent at level 5. level and streak are static, so the
 * static getters and every caller share them. stop() breaks the combo and banks the level-5 time,
 * while reset() clears everything.
 */
package aurora.data;

/**
 * keep track of player points, to show the combo
 * 
 */
public final class ComboTracker implements Tickable {
    private static ComboTracker instance = 
        null;
    private int points = 0, multiplierTicks = 0;
    private int x, y;
    private long startTick = 0, pauseTick = 0;
    private boolean active = false;
    private static int level, streak = 0;
    
    private ComboTracker() { level = 1; }
    
    public static ComboTracker getInstance() {
        if (instance == null)
            instance = new ComboTracker();
        
        return instance;
    }
    
    public static int getLevel() {
        return level;
    }
    
    /**
     * @return 1.0f at the top level, otherwise the streak divided by ten
     */
    public static float getMultiplier() {
        return (level == 5) ? 1.0f : (streak / 10.0f); 
    }
    
    public final void setPosition(int x) {
        this.x = x;
        this.y = 27;
    }
    
    public final void reset() {
        points = 0;
        startTick = 0;
        pauseTick = 0;
        active = false;
        level = 1;
        streak = 0;
    }
    
    /**
     * add n points to the points value
     */
    public final void addPoints(int n) {
        points += n; 
    }
    
    /**
     * breaks streak
     */
    public final void stop() {
        level = 1;
        streak = 0;
        if(active) {
            // Banks the running level-5 interval into startTick, so getTotalTicks keeps the sum
            // across separate streaks.
            startTick += (GameSession.elapsedTicks - pauseTick);
        }
        active = false;
    }
    
    public final void advance() {
        // Points are awarded at the level before this call raises it; for example, level 3 adds
        // 60.
        points += (level * 20);        
        
        streak += 1;
        // The eleventh call overflows the streak: 10 becomes 11, which resets it to 0 and raises
        // the level, capped at 5.
        if (streak > 10) {
            streak = 0;
            level += 1;
            if(level > 5) {
                level = 5;
            }
        }
        if(!active && level == 5) {
            pauseTick = GameSession.elapsedTicks;
            active = true;
        }
    }
    
    public final int getPoints() {
        return points;
    }
    
    public final int getX() {
        return x;
    }
    
    public final int getY() {
        return y;
    }
    
    public final int getTotalTicks() {
        return (int) (startTick + ((active) ? 
                (GameSession.elapsedTicks - pauseTick) : 0));
    }
}
