package aurora.errors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

/**
 * Database class for miscellaneous key/value entries
 */
public final class MiscDatabase {
	
	private MiscDbHelper helper;
	private SQLiteDatabase db;
	private Context context;
	private boolean initialized = false;

	/**
	 * MiscDatabase constructor
	 * @param c context for launching
	 */
	public MiscDatabase(Context c) {
		context = c;
	}

	/**
	 * creates an entry if it doesn't exist
	 * @param key (team, wins, etc)
	 * @param val value of the key
	 */
	private void ensureEntry(String key, int val) {
		Cursor c;
		// Reopens if the database was never opened or has been closed, because query and insert
		// use db directly.
		if (db == null || db.isOpen() == false){
			open();
		}
		c = query(key);
		// Inserts only when no row has this key; existing values are left untouched.
		if (c == null || c.getCount() <= 0)
			insert(key, val);
		if (c != null)
			c.close();
	}

	/**
	 * insert a value into a key
	 * @param key (team, wins, etc)
	 * @param val value of the key
	 * @return the row ID of the new row
	 */
	public final long insert(String key, int val) {
		ContentValues rows = new ContentValues();
		rows.put(MiscDbHelper._TYPE, key);
		rows.put(MiscDbHelper._VALUE, val);		
		// There is no duplicate check here, so inserting a key twice creates two rows.
		// SQLiteDatabase.insert returns -1 on failure.
		return db.insert(MiscDbHelper.TABLE_NAME, null, rows);
	}

	/**
	 * query the rows of a key
	 * @param table key to look up
	 * @return the matching rows
	 */
	public final Cursor query(String table) {
		Cursor result = null;
		// On an exception the trace is printed and null is returned, so callers must check for
		// null.
		db.beginTransaction();
		try {
			// The key is passed as a bound argument, not concatenated into the SQL.
			result = db.rawQuery("SELECT * FROM " + MiscDbHelper.TABLE_NAME + " WHERE _type=?", new String[]{table});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * open an instance of the database
	 * @return an instance of the database
	 */
	public final MiscDatabase open() {
		// The helper is created once and reused. Every other method needs open() called first,
		// because they use db without checking.
		if (helper == null)
			helper = new MiscDbHelper(context);
		db = helper.getWritableDatabase();
		return this;
	}

	/**
	 * update a row
	 * @param key (team, wins, etc)
	 * @param val value of the key
	 * @return the number of rows affected
	 */
	public final int update(String key, int val) {
		ContentValues rows = new ContentValues();
		rows.put(MiscDbHelper._TYPE, key);
		rows.put(MiscDbHelper._VALUE, val);		
		// Changes every row with this key. It returns 0 and inserts nothing when the key is
		// absent.
		return db.update(MiscDbHelper.TABLE_NAME, rows, "_type=?", new String[]{key});
	}

	/**
	 * close the database
	 */
	public final void close() {
		// After this, db refers to a closed database; only ensureEntry reopens it.
		helper.close();
	}
	
	/**
	 * set values if first activated
	 */
    public final void initializeTable() {
		// open() must have been called before this.
		Cursor cc = this.queryAll();
		if (cc != null) {
			// 20 is the number of default keys listed below. Only the count is checked, so 20 or
			// more rows pass even if some keys are missing.
			if (cc.getCount() < 20) {
				// An empty table gets every default inserted without per-key lookups.
				if (cc.getCount() == 0) {
				this.insert("Time played", 0);
				this.insert("Highest level reached", 0);
				this.insert("Collectibles collected", 0);
				this.insert("Spikes hit", 0);
				this.insert("Enemies hit",0);
				this.insert("Previous login", 0);
				this.insert("Mute state",0);
				
				// Lives start at 30.
				this.insert("lives left", 30);
				// Stores only the day of the month, 1 to 31.
				this.insert("life date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
				this.insert("is fullgame unlocked", 0);
				this.insert("market state", 0);
				this.insert("Achievement Champion", 0);
				this.insert("Achievement Cant touch that", 0);
				this.insert("Achievement Run like the wind", 0);
				this.insert("Achievement Wind beneath my shoes", 0);
				this.insert("Achievement Evening stroll", 0);
				this.insert("Achievement Beginners luck", 0);
				this.insert("Achievement Twice the fun", 0);
				this.insert("Achievement Spike magnet", 0);
				this.insert("Achievement So close", 0);
				Log.v("Launcher", "database was created.");
				} else {
					Log.v("Launcher", "database was broken.");
					// A partial table gets only the absent keys added, and existing values are
					// kept.
					this.ensureEntry("Time played", 0);
					this.ensureEntry("Highest level reached", 0);
					this.ensureEntry("Collectibles collected", 0);
					this.ensureEntry("Spikes hit", 0);
					this.ensureEntry("Enemies hit", 0);
					this.ensureEntry("Previous login", 0);
					this.ensureEntry("Mute state", 0);
					this.ensureEntry("lives left", 30);
					this.ensureEntry("life date", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
					this.ensureEntry("is fullgame unlocked", 0);
					this.ensureEntry("market state", 0);
					this.ensureEntry("Achievement Champion", 0);
					this.ensureEntry("Achievement Cant touch that", 0);
					this.ensureEntry("Achievement Run like the wind", 0);
					this.ensureEntry("Achievement Wind beneath my shoes", 0);
					this.ensureEntry("Achievement Evening stroll", 0);
					this.ensureEntry("Achievement Beginners luck", 0);
					this.ensureEntry("Achievement Twice the fun", 0);
					this.ensureEntry("Achievement Spike magnet", 0);
					this.ensureEntry("Achievement So close", 0);
				}
			} else {
				Log.v("Launcher", "database was fine with " + cc.getCount() + " elements.");
			}
			// Set in every branch once a cursor exists. A null cursor leaves this false.
			initialized = true;
			cc.close();
		}
	}
	/**
	 * 
	 * @return true once the table has been initialized
	 */
    public final boolean isInitialized() {
		return initialized;
	}
	
    /**
     * Queries all rows
     * @return query.
     */
	public final Cursor queryAll() {
		Cursor result = null;
		db.beginTransaction();
		try {
			result = db.rawQuery("select * from " + MiscDbHelper.TABLE_NAME, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	 /**
     * Queries all achievement rows
     * @return query.
     */
	public final Cursor queryAchievements() {
		Cursor result = null;
		db.beginTransaction();
		try {
			// SQLite LIKE matches "Achievement" anywhere in the key, ignoring ASCII case.
			result = db.rawQuery("select * from " + MiscDbHelper.TABLE_NAME + " WHERE _type LIKE '%Achievement%'", null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}
}
