/*
 * Holds the feed URL list, a parallel list of category labels, index lookups into both, and a
 * stream copier. Index k of news_category labels index k of url, and each label starts with a
 * space.
 */
package com.calveria.sundayshalom.utils;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static Boolean isDesc = false;

	public static final String[] url = {
			"https://newsfeeds.example/feeds/latest",
			"https://newsfeeds.example/feeds/international",
			"https://newsfeeds.example/feeds/national",
			"https://newsfeeds.example/feeds/sunday-special",
			"https://newsfeeds.example/feeds/magazine",
			"https://newsfeeds.example/feeds/local",
			"https://newsfeeds.example/feeds/kerala",
			"https://newsfeeds.example/feeds/editorial",
			"https://api.storageroomapp.com/accounts/YOUR_ACCOUNT_ID/collections/YOUR_COLLECTION_ID/entries.json?auth_token=YOUR_AUTH_TOKEN&per_page=20" };

	public static final String[] news_category = { " Latest News",
			" International News", " National News", " Supplement News",
			" Magazine", " English News", " Kerala News", " Editorials",
			" Multimedia" };

	/**
	 * Both lookups throw ArrayIndexOutOfBoundsException for indexes outside 0 to 8.
	 */
	public static String selectNews(int url) {
		return Utils.url[url];
	}

	public static String selectNewsCategory(int category) {
		return Utils.news_category[category];
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently, and
	 * neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[1024];
			for (;;) {
				int count = is.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception e) {

		}

	}

}
