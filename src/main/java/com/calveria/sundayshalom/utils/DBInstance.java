/*
 * Static holder for one shared database helper, null until something assigns it.
 */
package com.calveria.sundayshalom.utils;

public class DBInstance {

	public static FeedReaderDbHelper2 dbHelper;

}
