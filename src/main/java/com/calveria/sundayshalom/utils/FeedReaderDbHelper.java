package com.calveria.sundayshalom.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.util.ArrayList;

/**
 * Both the database file and the table take their names from the static DATABASE_NAME; inserts and
 * queries read its current value at call time.
 */
public class FeedReaderDbHelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database
	// version.
	public static final int DATABASE_VERSION = 1;
	/**
	 * Static and reassigned by every constructor, so all instances share the last name given.
	 */
	public static String DATABASE_NAME = "lala";

	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	/**
	 * Built once at class load, so it always names "lala", whatever later constructors assign.
	 */
	private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "
			+ DATABASE_NAME;
	XmlResourceStorage xrstorage = new XmlResourceStorage();//get the XML Storage object 
	/**
	 * Queries return at most this many rows, the newest first by id.
	 */
	int no_of_items = 10;
	Context context2;

	/**
	 * Field initializers run after super(), so this uses the name that this instance assigned
	 * there. Column order fixes cursor indexes: id 0, heads 1, links 2, descriptions 3,
	 * imagelinks 4.
	 */
	String SQL_CREATE_ENTRIES = //create table
			"CREATE TABLE " + DATABASE_NAME + " ( " + "id"
					+ " INTEGER PRIMARY KEY, " + "heads" + " TEXT, " + "links"
					+ " TEXT," + "descriptions" + " TEXT, " + "imagelinks"
					+ " TEXT, " + "isimagepresent" + " INTEGER, "
					+ "errorstring" + " TEXT, " + "iserror" 
					+ " INTEGER)";

	public FeedReaderDbHelper(Context context, String name, int _no_of_items) {
		// The name is assigned inside the super call, so the file, the table and the queries
		// all carry it.
		super(context, DATABASE_NAME = name, null, DATABASE_VERSION);

		this.context2 = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
		Log.d("db flow", "Database Created");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so stored rows are lost.
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Delegating means a downgrade also rebuilds the table, where SQLiteOpenHelper's default
		// onDowngrade would throw.
		onUpgrade(db, oldVersion, newVersion);
	}

	public void insertEverything(String heads, String links,
			String descriptions, String imagelinks, boolean isimagepresent,
			boolean iserror) {

		SQLiteDatabase db = this.getWritableDatabase();

		// insert values in SQLite
		ContentValues values = new ContentValues();
		values.put("heads", heads);
		values.put("links", links);
		values.put("descriptions", descriptions);
		values.put("imagelinks", imagelinks);
		// SQLite has no boolean type, so flags are stored as 1 or 0.
		values.put("isimagepresent", isimagepresent ? 1 : 0);
		values.put("iserror", iserror ? 1 : 0);

		db.insert(DATABASE_NAME, null, values);
		Log.d("db flow", "Database inserted " + heads);

		// Each insert opens and closes the database on its own.
		db.close();

	}

	public void insertHead(String head) {

		SQLiteDatabase db = this.getWritableDatabase();

		// insert values in SQLite
		ContentValues values = new ContentValues();
		// Adds a new row with only heads set; the other columns stay NULL and SQLite assigns id.
		values.put("heads", head);

		db.insert(DATABASE_NAME, null, values);
		Log.d("db flow", "Database inserted " + head);

		db.close();

	}

	public void insertLink(String link) {

		SQLiteDatabase db = this.getWritableDatabase();

		// insert values in SQLite
		ContentValues values = new ContentValues();
		values.put("links", link);

		db.insert(DATABASE_NAME, null, values);
		Log.d("db flow", "Database inserted " + link);

		db.close();

	}

	public void insertImageLink(String imageLink) {

		SQLiteDatabase db = this.getWritableDatabase();

		// insert values in SQLite
		ContentValues values = new ContentValues();
		values.put("imagelinks", imageLink);

		db.insert(DATABASE_NAME, null, values);
		Log.d("db flow", "Database inserted " + imageLink);

		db.close();

	}

	public ArrayList<String> getAllHeads() {
		ArrayList<String> wordList = new ArrayList<String>();

		// Select all Query
		String selectQuery = "Select * from " + DATABASE_NAME
				+ " ORDER BY id DESC  limit "
				+ Integer.toString(no_of_items);
		// If the database does not exist yet, the first getWritableDatabase call creates it
		// through onCreate.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Index 1 is the heads column, per the column order in SQL_CREATE_ENTRIES.
				wordList.add(cursor.getString(1));
				Log.d("db flow", "Database reading: inside " + cursor.getString(1));
			} while (cursor.moveToNext());
			db.close();
		}
		cursor.close();
		db.close();

		return wordList;
	}

	public ArrayList<String> getAllLinks() {
		ArrayList<String> wordList = new ArrayList<String>();

		// Select All Query
		String selectQuery = "Select * from " + DATABASE_NAME
				+ " ORDER BY id DESC  limit "
				+ Integer.toString(no_of_items);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				wordList.add(cursor.getString(2));
				Log.d("db flow", "Database reading: inside " + cursor.getString(2));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return wordList;
	}

	public ArrayList<String> getAllImageLinks() {
		ArrayList<String> wordList = new ArrayList<String>();

		// Select All Query
		String selectQuery = "Select * from " + DATABASE_NAME
				+ " ORDER BY id DESC  limit "
				+ Integer.toString(no_of_items);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				wordList.add(cursor.getString(4));
				Log.d("db flow", "Database reading: inside " + cursor.getString(4));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return wordList;
	}

	/**
	 * Always returns this helper's own xrstorage, the same instance on every call.
	 */
	public XmlResourceStorage getxrstorage() {

		// Select All Query
		String selectQuery = "Select * from " + DATABASE_NAME
				+ " ORDER BY id DESC  limit "
				+ Integer.toString(no_of_items);

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// walks the rows without reading them into the storage
		if (cursor.moveToFirst()) {
			do {
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();

		return xrstorage;
	}

}
