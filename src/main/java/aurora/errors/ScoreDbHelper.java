package aurora.errors;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ScoreDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Constructor to help lay foundation for creation of database
	 * @param c Context to be launched by
	 */
	public ScoreDbHelper(Context c) {
		// TABLE_NAME also names the database file.
		super(c, TABLE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "scoretable";
	/**
	 * The ID
	 */
	private static final String _ID = "_id";
	/**
	 * The level column
	 */
	public static final String _LEVEL = "_level";
	/**
	 * The highscore column
	 */
	public static final String _HIGHSCORE = "_highscore";
	/**
	 * version of the database itself
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Statement that creates the table
	 */
	private static final String SCORE_TABLE_CREATE = "create table " + TABLE_NAME + " (" + _ID
			+ " integer primary key autoincrement, " + _LEVEL + " integer " + ", " + _HIGHSCORE + " integer not null"
			+ ");";
	/**
	 * Creates the table
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(SCORE_TABLE_CREATE);
	}

	/**
	 * Drops and recreates the table
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards the stored highscore. The table stays empty until
			// initializeTable seeds it again.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(SCORE_TABLE_CREATE);
	}
}
