package aurora.errors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the highscore and level, which updateScore treats as a single row.
 */
public final class ScoreDatabase {
	
	private ScoreDbHelper helper;
	private SQLiteDatabase db;
	private Context context;
	private boolean initialized = false;

	/**
	 * Constructor for highscore database
	 * @param c Context for database interaction
	 */
	public ScoreDatabase(Context c) {
		context = c;
	}
	
	/**
	 * Updates the highscore database based on supplied parameters
	 * @param s Score to enter into database
	 * @param lvl Level to enter into database
	 * @return Number of rows updated
	 */
	public final int updateScore(int s, int lvl) {
		ContentValues rows = new ContentValues();
		rows.put(ScoreDbHelper._HIGHSCORE, s);
		rows.put(ScoreDbHelper._LEVEL, lvl);		
		// There is no WHERE clause, so every row is overwritten. It returns 0 when the table is
		// empty.
		return db.update(ScoreDbHelper.TABLE_NAME, rows, null, null);
	}

	/**
	 * Opens the database and then returns the ScoreDatabase object
	 * @return ScoreDatabase object to use for open database fns
	 */
	public final ScoreDatabase open() {
		// The helper is reused. Every other method needs open() first, because they use db without
		// checking.
		if (helper == null)
			helper = new ScoreDbHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the HighScore Database
	 */
	public final void close() {
		helper.close();
	}

	/**
	 * Ensures the table contains a row with a 0 score if it has no rows
	 */
	public final void initializeTable() {
		Cursor cc = this.queryAll();
		if (cc != null) {
			// Seeds a zero row only when the table is empty, so that updateScore has a row to
			// change.
			if (cc.getCount() == 0){
				// Create empty table
				ContentValues rows = new ContentValues();
				rows.put(ScoreDbHelper._HIGHSCORE, 0);
				rows.put(ScoreDbHelper._LEVEL, 0);		
				db.insert(ScoreDbHelper.TABLE_NAME, null, rows);
			}
			// Set only when the query returned a cursor.
			initialized = true;
			cc.close();
		}
	}

	/**
	 * Checks if HighScore Database is initialized
	 * @return True or false for the presence of the highscore database
	 */
    public final boolean isInitialized() {
		return initialized;
	}
	
    /**
     * Queries the whole database and stores the result in a Cursor object
     * @return A cursor object that contains the useful values in the highscore database
     */
	public final Cursor queryAll() {
		Cursor result = null;
		db.beginTransaction();
		try {
			// On SQLException the trace is printed and null is returned.
			result = db.rawQuery("SELECT * FROM " + ScoreDbHelper.TABLE_NAME, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}
}
