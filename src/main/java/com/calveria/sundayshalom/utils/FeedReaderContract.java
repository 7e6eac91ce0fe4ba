/*
 * Holds table and column name constants; FeedEntry inherits the _ID and _COUNT column names from
 * BaseColumns.
 */
package com.calveria.sundayshalom.utils;

import android.provider.BaseColumns;

public final class FeedReaderContract {

	/* Inner class that defines the table contents */
	public static abstract class FeedEntry implements BaseColumns {
		public static final String TABLE_NAME = "details.db";
		public static final String COLUMN_NAME_ENTRY_ID = "entryid";
		public static final String COLUMN_NAME_TITLE = "title";
		public static final String COLUMN_NAME_SUBTITLE = "subtitle";

		/**
		 * Private, so only code inside FeedEntry can reach this drop statement.
		 */
		private static final String SQL_DELETE_ENTRIES = "DROP TABLE IF EXISTS " + TABLE_NAME;

	}
}
