/*
 * Fetches a list of RSS or Atom feeds and turns each one into an XmlResourceStorage of up to
 * MAX_POSTS posts, then joins the successful ones. doit2 walks coverLinks in order and calls doit
 * for each index. doit loads the stored copy for that link from db, streams the feed through
 * getInputStream into a pull parser, and fills xrstorage post by post. When a parsed post's title
 * and link equal the stored copy's first post, parsing stops and the rest of the result is filled
 * from the stored copy. isError, finished and both storages are instance fields that each doit
 * call resets and overwrites.
 */
package com.calveria.sundayshalom.utils;

import android.content.Context;
import android.util.Log;

import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JustparserDBCover {

	/**
	 * Static, so the constructor's maxPosts replaces the limit for every instance, not just this
	 * one.
	 */
	public static int MAX_POSTS = 1;
	FeedReaderDbHelper2 db;
	/**
	 * Only description gets a starting value; temp and temp2 start as null.
	 */
	String temp, temp2, description = "Nothing to display";
	boolean isError = false;
	Boolean imagePresent = true;
	/**
	 * Set when a post matches the cached copy, which ends the parse loop; doit clears it, together
	 * with isError, before each feed.
	 */
	Boolean finished = false;
	XmlResourceStorage xrstorage, xrstorageRecieved;
	String errorString;
	ArrayList<String> coverLinks;
	Context context;

	public JustparserDBCover(int maxPosts, ArrayList<String> linksCover, Context context) {
		MAX_POSTS = maxPosts;
		this.coverLinks = linksCover;
		this.context = context;
		db = new FeedReaderDbHelper2(this.context);
	}

	/**
	 * Opens the connection with a 60-second (1000 * 60 ms) connect timeout and a desktop browser
	 * User-Agent header. On IOException it records the x-2 error and returns null instead of
	 * throwing.
	 */
	public InputStream getInputStream(URL url) {
		try {
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(1000 * 60);
			urlConnection
					.setRequestProperty("User-Agent",
							"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
			urlConnection.connect();
			return urlConnection.getInputStream();
		} catch (IOException e1) {
			Log.d("app flow", "IO Exception");
			isError = true;
			errorString = "Error no x-2- (IO Exception)Please Check your Internet Connection";
			return null;
		}

	}

	/**
	 * Feeds are merged in coverLinks order by appending each list, so every post of feed 1 comes
	 * before feed 2's posts. A feed whose result has isError set contributes nothing, and author
	 * names are not copied into the merged result.
	 */
	public XmlResourceStorage doit2() {
		
		XmlResourceStorage coverArticles = new XmlResourceStorage();
		XmlResourceStorage temp = new XmlResourceStorage();
		for (int i = 0; i < coverLinks.size(); i++) {
			Log.d("app flow 2", coverLinks.get(i));
			// Index i is passed as well, because doit looks up the stored copy by
			// coverLinks.get(i) rather than by the URL string.
			temp = doit(coverLinks.get(i), i);
			if(!temp.isError){
				coverArticles.headlines.addAll(temp.headlines);
				coverArticles.links.addAll(temp.links);
				coverArticles.isImagepresent.addAll(temp.isImagepresent);
				coverArticles.imageLinks.addAll(temp.imageLinks);
				coverArticles.descriptions.addAll(temp.descriptions);
			}
			
		}

		return coverArticles;

	}

	public XmlResourceStorage doit(String feedUrl, int id) {

		// The stored copy is keyed by coverLinks.get(id), not by feedUrl, so id must be a valid
		// index into coverLinks.
		xrstorageRecieved = db.getxrstorageof(coverLinks.get(id));
		// set storage class
		xrstorage = new XmlResourceStorage();
		isError = false;
		finished = false;
		URL url = null;

		// On a malformed URL, url stays null and parsing still goes ahead. The resulting failure
		// in the next block is caught by the general handler, which replaces this message with the
		// x6 one.
		try {
			url = new URL(feedUrl);
		} catch (MalformedURLException e) {
			Log.d("app flow", "Malformed URL Exception");
			isError = true;
			errorString = "Error No: x1- Malformed URL Exception";
			e.printStackTrace();
		}

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			Log.d("APP FLOW", "InputStream to be set " + url);
			try {
				parser.setInput(getInputStream(url), "UTF-8");
			} catch (IllegalArgumentException e) {
				Log.d("app flow", "IllegalArgumentException");
				isError = true;
				errorString = "Error no x-3- IllegalArgumentException";
			}

			Log.d("APP FLOW", "InputStream set");
			int eventType = parser.getEventType();
			String name = null;
			boolean inItem = false;
			int postCount = 0;
			boolean inEntry = false;
			boolean inAuthor = false;
			Log.d("APP FLOW", "Started Parse");

			// The loop ends at the end of the document, after MAX_POSTS posts have closed, or once
			// a post matches the stored copy.
			while (eventType != XmlPullParser.END_DOCUMENT
					&& postCount < MAX_POSTS && finished == false) {

				if (eventType == XmlPullParser.START_TAG) {
					name = parser.getName();

					// RSS posts are item tags, matched exactly but ignoring case. Atom posts are
					// any tag whose name contains "entry", matched case-sensitively.
					if (name.equalsIgnoreCase("item")
							|| name.contains("entry")) {
						if (name.equalsIgnoreCase("item")) {
							inItem = true;
						} else {
							if (name.contains("entry")) {
								inEntry = true;
							}
						}
					}

					// Each field is stored at index postCount, the number of posts already closed,
					// so a post's title, link, image and description share one index.
					if ((name.equalsIgnoreCase("title") && inItem)
							|| (name.contains("title") && inEntry)) {
						temp = parser.nextText();
						Log.d("XML_PARSE", "Encountered Title " + temp);
						xrstorage.addHead(temp, postCount);

					} else if ((name.equalsIgnoreCase("link") && inItem)
							|| (name.contains("link") && inEntry)) {
						// RSS links carry the URL in the element text, Atom links in the href
						// attribute.
						if ((name.equalsIgnoreCase("link") && inItem)) {
							temp = parser.nextText();
							Log.d("XML_PARSE", "Encountered Link " + temp);
							xrstorage.addLink(temp, postCount);
						} else {
							if (name.contains("link") && inEntry) {
								temp = parser.getAttributeValue(null, "href");
								Log.d("XML_PARSE", "Encountered Link " + temp);
								xrstorage.addLink(temp, postCount);

							}
						}
					} else if ((name.equalsIgnoreCase("description") && inItem)
							|| name.contains("content")) {
						// Unlike title and link, any tag whose name contains "content" is taken as
						// a description, even outside a post.
						Log.d("XML_PARSE", "IN DESCRIPTION");
						String imageLink = null;
						int j = 0;
						description = "Nothing to display";
						try {
							temp = parser.nextText();
							description = temp;
							if (temp.contains("jpg")) {
								// image link runs from the last "http" before ".jpg" to the end of ".jpg"
								j = temp.indexOf(".jpg");
								temp = temp.substring(0, j + 4);

								int start = temp.lastIndexOf("http");
								imageLink = temp.substring(start, j + 4);

								Log.d("XML_PARSE", "DESC ITEMS: " + temp);
								Log.d("IMAGE LINK", imageLink);
								xrstorage.setIfImagePresent(true, postCount);
								imagePresent = true;

							} else {
								imageLink = "NO IMAGE LINK";
								imagePresent = false;
								xrstorage.setIfImagePresent(false, postCount);
							}
						} catch (Exception e) {
							// Reached when nextText fails, or when no "http" comes before the
							// first ".jpg" (including "jpg" without a dot), which makes the
							// substring bounds negative. The image flag is then left unset for
							// this post and the link becomes NO IMAGE LINK. Description keeps any
							// text already read.
							e.printStackTrace();
							imageLink = "NO IMAGE LINK";
						}
						Log.d("IMAGE_LINK", imageLink);
						xrstorage.addImageLink(imageLink, postCount);
						xrstorage.addDescription(description, postCount);

					}
					// Author names are read only from a name tag nested inside an author tag;
					// inAuthor is cleared at the matching end tag.
					if (name.equalsIgnoreCase("author")) {
						inAuthor = true;

					}
					if (name.equalsIgnoreCase("name") && inAuthor) {
						xrstorage.addAuthorName(parser.nextText(), postCount);
					}

				}

				if (eventType == XmlPullParser.END_TAG
						&& parser.getName().equalsIgnoreCase("author")) {
					inAuthor = false;
				}
				// Closing a post is where the stored copy is checked and postCount advances.
				if (eventType == XmlPullParser.END_TAG
						&& (parser.getName().equalsIgnoreCase("item") || parser
								.getName().contains("entry"))) {

					if (parser.getName().equalsIgnoreCase("item")) {
						inItem = false;

					}

					if (parser.getName().contains("entry")) {
						inEntry = false;
					}

					// An empty stored copy skips the comparison, so the feed is parsed up to
					// MAX_POSTS.
					if (xrstorageRecieved.size() > 0) {
						if (xrstorage.getHead(postCount).equals(xrstorageRecieved
								.getHead(0)) && xrstorage.getLink(postCount).equals(xrstorageRecieved.getLink(0))) {

							finished = true;
							XmlResourceStorage xrs = new XmlResourceStorage();

							// Rebuilds the result: slots 0 to postCount come from the fresh parse,
							// later slots from the stored copy at i - postCount, so the matching
							// post appears once. With MAX_POSTS 5 and a match at postCount 2,
							// slots 0-2 are fresh, slot 3 is stored post 1 and slot 4 is stored
							// post 2, if the stored copy has that many.
							for (int i = 0; i < MAX_POSTS; i++) {
								if (i > postCount) {
									if (i - postCount < xrstorageRecieved.size()) {
										xrs.addHead(
												xrstorageRecieved.getHead(i
														- postCount), i);
										xrs.addLink(xrstorageRecieved
												.getLink(i - postCount), i);
										xrs.setIfImagePresent(
												xrstorageRecieved
														.isImagePresent(i
																- postCount),
												i);
										xrs.addImageLink(xrstorageRecieved
												.getImageLink(i - postCount), i);
										// Stored descriptions are copied only when the stored
										// description list is as long as the stored head list.
										if (xrstorageRecieved.descriptions
												.size() == xrstorageRecieved
												.size()
												&& xrstorageRecieved.descriptions
														.size() == xrstorageRecieved
														.size()) {
											xrs.addDescription(
													xrstorageRecieved
															.getDescription(i
																	- postCount),
													i);
										}

									}
								} else {
									xrs.addHead(xrstorage.getHead(i), i);
									xrs.addLink(xrstorage.getLink(i), i);
									xrs.setIfImagePresent(
											xrstorage.isImagePresent(i), i);
									xrs.addImageLink(xrstorage.getImageLink(i),
											i);
									// Here both the fresh and the stored description lists must
									// match their head counts.
									if (xrstorage.descriptions.size() == xrstorage
											.size()
											&& xrstorageRecieved.descriptions
													.size() == xrstorageRecieved
													.size()) {
										xrs.addDescription(
												xrstorage.getDescription(i), i);
									}
								}
							}
							xrstorage = xrs;

						}
					}
					// After a match, postCount stays at the matching index and the loop condition
					// then stops parsing.
					if (finished == false) {
						postCount++;

					}

				}
				if (eventType == XmlPullParser.END_TAG
						&& parser.getName().equalsIgnoreCase("description")
						&& inItem) {
					Log.d("XML_PARSE", "OUT OF DESCRIPTION");
				}

				eventType = parser.next();
			}

			Log.d("APP FLOW", "Ended Parse");
		} catch (XmlPullParserException e) {
			Log.d("APP FLOW", "XmlpullparserException");
			isError = true;
			errorString = "Errorno: x4- XmlpullparserException Please Check your Internet Connection";
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("APP FLOW", "IOException");
			isError = true;
			errorString = "Error no: x5- XmlpullparserException";
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("APP FLOW", "General Exception");
			isError = true;
			errorString = "Error no: x6- General Exception";
			e.printStackTrace();
		}
		// The error state was cleared at the start, so it reflects this feed only.
		xrstorage.isError = isError;
		xrstorage.errorString = errorString;
		return xrstorage;

	}
}
