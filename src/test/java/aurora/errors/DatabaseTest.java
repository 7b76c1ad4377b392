/*
 * Checks the settings and score tables in a fresh Robolectric database. First launch fills 20
 * settings and 9 achievement rows, and running initializeTable again keeps stored values. A table
 * with missing entries gets them back, and the score table keeps a single row that updateScore
 * overwrites.
 */
package aurora.errors;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings and score tables that the menu reads at start. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Column 2 of the first row holds the key's value; only the cursor is closed, and the database
     * stays open.
     */
    private static int value(MiscDatabase db, String key) {
        Cursor c = db.query(key);
        c.moveToFirst();
        int v = c.getInt(2);
        c.close();
        return v;
    }

    @Test
    public void firstLaunchCreatesTheSettingsAndAnUpdateIsReadBack() {
        MiscDatabase db = new MiscDatabase(context).open();
        db.initializeTable();
        assertEquals(20, db.queryAll().getCount());
        assertEquals(0, value(db, "Highest level reached"));
        assertEquals(30, value(db, "lives left"));
        assertEquals(9, db.queryAchievements().getCount());

        db.update("Mute state", 1);
        // The count stays 20 and the stored 1 survives, so a second initializeTable adds only
        // missing rows.
        db.initializeTable();
        assertEquals(20, db.queryAll().getCount());
        assertEquals(1, value(db, "Mute state"));
        db.close();
    }

    @Test
    public void aBrokenSettingsTableGetsItsMissingEntriesBack() {
        MiscDatabase db = new MiscDatabase(context).open();
        db.insert("Mute state", 1);
        db.initializeTable();
        assertEquals(20, db.queryAll().getCount());
        assertEquals(1, value(db, "Mute state"));
        assertEquals(0, value(db, "Spikes hit"));
        db.close();
    }

    @Test
    public void theScoreTableHoldsOneRowThatUpdatesKeep() {
        ScoreDatabase db = new ScoreDatabase(context).open();
        db.initializeTable();
        db.initializeTable();
        db.updateScore(1200, 3);
        Cursor c = db.queryAll();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Column 1 holds the level and column 2 the score, from updateScore's second and first
        // arguments.
        assertEquals(3, c.getInt(1));
        assertEquals(1200, c.getInt(2));
        c.close();
        db.close();
    }
}
