/*
 * Maps a tab position to a feed URL or a page title, and wraps a URL string in a one-element URL
 * array. selectNews and getSize work on the nine-entry urlList, while getPageTitle names only
 * positions 0 to 6.
 */
package com.calveria.sundayshalom.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class NewsSelector {
	public static int Latest_News = 0;
	public static int Editorials = 1;

	private static String[] urlList = {
			"https://newsfeeds.example/feeds/latest",
			"https://newsfeeds.example/feeds/international",
			"https://newsfeeds.example/feeds/national",
			"https://newsfeeds.example/feeds/sunday-special",
			"https://newsfeeds.example/feeds/magazine",
			"https://newsfeeds.example/feeds/local",
			"https://newsfeeds.example/feeds/kerala",
			"https://newsfeeds.example/feeds/editorial",
			"https://api.storageroomapp.com/accounts/YOUR_ACCOUNT_ID/collections/YOUR_COLLECTION_ID/entries.json?auth_token=YOUR_AUTH_TOKEN&per_page=20" };

	/**
	 * Returns a single-element array, or null when the string is not a valid URL.
	 */
	public static URL[] sendURL(String url) {
		URL[] url2 = null;
		try {
			url2 = new URL[] { new URL(url) };
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url2;
	}

	/**
	 * There is no bounds check: an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
	 */
	public static String selectNews(int url) {

		return urlList[url];
	}

	public static CharSequence getPageTitle(int position) {
		CharSequence PAGES[] = { "Latest News", "International News", "National News",
				"Supplement News", "Magazine", "English News", "Kerala News" };
		CharSequence temp = null;
		// Any other position returns null, including 7 and 8, which do have URLs.
		switch (position) {
		case 0:
			temp = PAGES[0];
			break;
		case 1:
			temp = PAGES[1];
			break;
		case 2:
			temp = PAGES[2];
			break;
		case 3:
			temp = PAGES[3];
			break;
		case 4:
			temp = PAGES[4];
			break;
		case 5:
			temp = PAGES[5];
			break;
		case 6:
			temp = PAGES[6];
			break;
		}

		return temp;
	}

	public static int getSize() {
		return urlList.length;

	}
}
