/*
 * Creates and versions the SQLite key/value table that MiscDatabase reads and writes. Each row
 * holds a text key and an integer value.
 */
package aurora.errors;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MiscDbHelper extends SQLiteOpenHelper {
	
	/**
	 * Constructor for dbhelper class
	 * @param context Context for launching
	 */
	public MiscDbHelper(Context context) {
		// The database file is given the same name as the table.
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Table name
	 */
	public static final String TABLE_NAME = "misctable";
	/**
	 * Column names
	 */
	private static final String _ID = "_id";
	public static final String _TYPE = "_type";
	public static final String _VALUE = "_value";
	/**
	 * onUpgrade drops the table when this version changes, which discards every stored row.
	 * MiscDatabase.initializeTable then finds zero rows and inserts the defaults again.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * _type may be null, but _value must not be. Keys are not unique, so the same key can be
	 * inserted twice.
	 */
	private static final String MISC_TABLE_CREATE = "create table " + TABLE_NAME + " (" + _ID
			+ " integer primary key autoincrement, " + _TYPE + " text , " + _VALUE + " integer not null"
			+");";
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(MISC_TABLE_CREATE);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			db.execSQL(MISC_TABLE_CREATE);
	}
}
