/*
 * Stores parsed feed items in one SQLite table, named like the database file, with one row per
 * item tagged by its feed name, and reads them back as parallel lists. The constructor creates the
 * table if needed and keeps a writable handle in database, which every insert and query uses.
 * Writers call insertEverything or insertEverything2 once per item with a running index, and index
 * 0 clears old rows first. getxrstorageof then rebuilds an XmlResourceStorage for one feed by
 * running one query per column, each ordered by _id so the lists stay aligned.
 */
package com.calveria.sundayshalom.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.util.ArrayList;

public class FeedReaderDbHelper2 extends SQLiteOpenHelper{

	   //Vaiable  Declaration of Column Names and Values
		private static final String COMMA_SEP = ",";
		private static final String TEXT_TYPE = " TEXT";
	
		public static String DATABASE_NAME = "lala";
		/**
		 * Built once when the class loads, from the table name at that moment, while the create
		 * statement below is built per instance.
		 */
		private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS "+FeedReaderDbHelper2.DATABASE_NAME;
		public static final int DATABASE_VERSION = 1;
		
	Cursor cursor;
	
	XmlResourceStorage xrstorage = new XmlResourceStorage();
	
	int no_of_items = 10;
	
	/**
	 * The column positions in this statement are what returnList and its siblings index into after
	 * SELECT *: _id 0, rssname 1, heads 2, links 3, descriptions 4, imagelinks 5, isimagepresent
	 * 6, author 7, newspreview 8, publisheddate 9.
	 */
	String SQL_CREATE_ENTRIES = "CREATE TABLE IF NOT EXISTS " + DATABASE_NAME + " ( _id INTEGER PRIMARY KEY, " +
						"rssname" + TEXT_TYPE + COMMA_SEP +
						"heads" + TEXT_TYPE + COMMA_SEP +
						"links" + TEXT_TYPE + COMMA_SEP +
						"descriptions" + TEXT_TYPE + COMMA_SEP +
						"imagelinks" + TEXT_TYPE + COMMA_SEP + "isimagepresent" + " INTEGER" + COMMA_SEP +
						"author" + TEXT_TYPE + COMMA_SEP +
						"newspreview" + TEXT_TYPE + COMMA_SEP +
						"publisheddate" + TEXT_TYPE + ")";
	
	boolean isDBopen = false;
	boolean isCursoropen = false;
	SQLiteDatabase database;
	Context context2;
	
	/**
	 * openDB and openCursor both fetch a writable handle into the same database field and differ
	 * only in which flag they set; likewise both close methods close that one shared handle.
	 */
	public void openDB(){
		
		database= this.getWritableDatabase();
		isDBopen = true;
	}
	
	/**
	 * After this, openDB or openCursor must run before any further insert or query on database.
	 */
	public void closeDB(){
		
		database.close();
		isDBopen = false;
	}

	public void openCursor(){
		
		database= this.getWritableDatabase();
		isCursoropen = true;
	}
	
	public void closeCursor(){
		
		database.close();
		isCursoropen = false;
	}
	
	public FeedReaderDbHelper2(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The table is created here directly, with IF NOT EXISTS, so it exists even when the
        // database file was already present and the helper would not call onCreate.
        onCreate(this.getWritableDatabase());
        database = this.getWritableDatabase();
        context2  = context;
        
    }
	
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        Log.d("db flow 2", "Database Created");
    }
    /**
     * Any version change, up or down, drops the table and recreates it empty.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Index 0 drops and recreates the whole table, clearing the rows of every feed, not just
     * rssname; publisheddate is left null. For a three-item feed called with 0, 1 and 2, the table
     * ends up holding only those three rows.
     */
    public void insertEverything(String rssname, String heads, String links, String descriptions, String imagelinks, boolean isimagepresent, String author, String newspreview, int i){
    	
    	if(i == 0){
    		database.execSQL(SQL_DELETE_ENTRIES);
    		onCreate(database);
    		Log.d("vdb2", "inside delete if i==0");
    	}
			
		      		
    		ContentValues values = new ContentValues();
	        values.put("rssname", rssname);
	        values.put("heads", heads);
	        values.put("links", links);
	        values.put("descriptions", descriptions);
	        values.put("imagelinks", imagelinks);
	        // The boolean is stored as 1 or 0 in the INTEGER column, and returnBooleanList reads
	        // it back.
	        values.put("isimagepresent", (isimagepresent == true)? 1:0);
	        values.put("author", author);
	        values.put("newspreview", newspreview);
	       
	        database.insert(DATABASE_NAME, null,
			          values);
	        
	        Log.d("db flow 2", "Database inserted "+heads);
    }
    
    /**
     * Index 0 deletes only the rows of this rssname, so other feeds stay. Calling with 0, 1 and 2
     * for a three-item feed replaces that feed's rows, which the ORDER BY _id reads return in
     * insertion order.
     */
    public void insertEverything2(String rssname, String heads, String links, String descriptions, String imagelinks, boolean isimagepresent, String author, String newspreview, String publisheddate, int i){
    	
    	if(i == 0){
    		database.delete(DATABASE_NAME, "rssname=?", new String[] { rssname});
    		Log.d("vdb2", "inside delete if i==0");
    	}
			
		      		
    		ContentValues values = new ContentValues();
	        values.put("rssname", rssname);
	        values.put("heads", heads);
	        values.put("links", links);
	        values.put("descriptions", descriptions);
	        values.put("imagelinks", imagelinks);
	        values.put("author", author);
	        
	        values.put("isimagepresent", (isimagepresent == true)? 1:0);
	        values.put("newspreview", newspreview);
	        values.put("publisheddate", publisheddate);
	       
	        // insert returns the new row id, or -1 when the insert fails; here the value is only
	        // logged.
	        long a = database.insert(DATABASE_NAME, null,
			          values);
	        
	        Log.d("db flow 2", "Database inserted "+ Long.toString(a));
	        
    }
    
    public ArrayList<String> getAllRssNames(String RSSname){
    	
    	return returnList(1, RSSname);
    }
    
    public ArrayList<String> getAllHeads(String RSSname){
    	
    	return returnList(2, RSSname);
    }
    
    public ArrayList<String> getAllLinks(String RSSname){
    	
    	return returnList(3, RSSname);
    }
   
    /**
     * Without a feed name, this returns column 3 of every row across all feeds.
     */
    public ArrayList<String> getAllLinks()
    {
    	return returnALLList(3);
    }
    public ArrayList<String> getAllDescriptions(String RSSname){
    	
    	return returnList(4, RSSname);
    }
    
    public ArrayList<String> getAllImageLinks(String RSSname){
    	
    	return returnList(5, RSSname);
    }
    
    public ArrayList<Boolean> getAllisImagePresents(String RSSname){
    	
    	return returnBooleanList(6, RSSname);
    }
    
    public ArrayList<String> getAllAuthors(String RSSname){
    	
    	return returnList(7, RSSname);
    }
    
    public ArrayList<String> getAllPublishedDate(String RSSname){
    	
    	return returnList(9, RSSname);
    }
    
    /**
     * Replaces the xrstorage field with a fresh object on each call. Each list comes from its own
     * query. paraPreviews reads column 8, newspreview, which has no getter of its own, and isError
     * is always false here.
     */
    public XmlResourceStorage getxrstorageof(String RSSname){
    	
    	xrstorage = new XmlResourceStorage();
    	
    	xrstorage.headlines = getAllHeads(RSSname);
        xrstorage.links = getAllLinks(RSSname);
        xrstorage.descriptions = getAllDescriptions(RSSname);
        xrstorage.imageLinks = getAllImageLinks(RSSname);
        xrstorage.isError = false;
        xrstorage.isImagepresent = getAllisImagePresents(RSSname);
        xrstorage.AuthorNames = getAllAuthors(RSSname);
        xrstorage.pubDates = getAllPublishedDate(RSSname);
        xrstorage.paraPreviews = returnList(8, RSSname);       
    	
    	return xrstorage;
    }
    
    /**
     * i is a column position from SELECT * (see the create statement). The result is an empty list
     * when the feed has no rows, and rssname is bound as a parameter rather than pasted into the
     * SQL.
     */
    private ArrayList<String> returnList(int i, String RSSname){
    	ArrayList<String> wordList = new ArrayList<String>();
    	
    	String selectQuery = "Select * from  " + DATABASE_NAME +"  Where rssname = ? ORDER BY _id";
    	  	
        	Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(RSSname) });
        	if (cursor.moveToFirst()) {
            	do {
                    wordList.add(cursor.getString(i));
                    Log.d("db flow 2", "Database reading: inside "+Integer.toString(i)+"  "+ cursor.getString(i));
                  
               
                } while (cursor.moveToNext());
            }
        	cursor.close();
        	Log.d("vdb2", "size of +" + Integer.toString(i) + " "+ Integer.toString(wordList.size()));
        	
    	return wordList;
    }

    /**
     * A value other than 0 or 1 yields true, since b starts as true.
     */
    private ArrayList<Boolean> returnBooleanList(int i, String RSSname){

    ArrayList<Boolean> wordList = new ArrayList<Boolean>();
    	
    	String selectQuery = "Select * from  " + DATABASE_NAME +"  Where rssname = ? ORDER BY _id";
    	  	
    	Cursor cursor = database.rawQuery(selectQuery, new String[] { String.valueOf(RSSname) });
    	if (cursor.moveToFirst()) {
        	do {
                int a = cursor.getInt(i);
                Boolean b = true;
                if(a == 1){
                	b = true;
                }else if(a == 0){
                	b = false;
                }
                wordList.add(b);
                Log.d("db flow 2", "Database reading: inside "+Integer.toString(i)+"  "+ Integer.toString(cursor.getInt(i)));
           
            } while (cursor.moveToNext());
        
        }
    	cursor.close();
    	Log.d("vdb2", "size of +" + Integer.toString(i) + " "+ Integer.toString(wordList.size()));
    	
	return wordList;
    }
    
    private ArrayList<String> returnALLList(int i){
    	ArrayList<String> wordList = new ArrayList<String>();
    	
    	String selectQuery = "Select * from  " + DATABASE_NAME + " ORDER BY _id";
    	
        	Cursor cursor = database.rawQuery(selectQuery, null);
        	if (cursor.moveToFirst()) {
            	do {
                    wordList.add(cursor.getString(i));
                    Log.d("db flow 2", "Database reading: inside "+Integer.toString(i)+"  "+ cursor.getString(i));
                  
               
                } while (cursor.moveToNext());
            }
        	cursor.close();
        	Log.d("vdb2", "size of +" + Integer.toString(i) + " "+ Integer.toString(wordList.size()));
        	
    	return wordList;
    }
    
}
