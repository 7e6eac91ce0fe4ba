/*
 * Tests, under Robolectric, the feed parsers and the SQLite caches behind the news lists. Each
 * feed is written to a temporary file whose URI is handed to a parser as its URL. The tests check
 * which entry fields are read, how unreadable or cut-off feeds are reported, how a refresh merges
 * new entries with held ones, and how FeedReaderDbHelper2 stores and replaces rows per feed key.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.JustparserDB;
import com.calveria.sundayshalom.utils.JustparserDB10;
import com.calveria.sundayshalom.utils.JustparserDB11;
import com.calveria.sundayshalom.utils.JustparserDBCover;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the news lists: the feed parser and the per-feed SQLite cache. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Longer than 150 characters, so the preview checks can see where the cut falls.
	 */
	static final String TEXT = "A long enough paragraph about the parish, its feasts and its people, "
			+ "written so that the preview has well over one hundred and fifty characters to cut from.";

	/**
	 * Writes the feed as UTF-8 and returns a file URI, the form of URL the parsers accept.
	 */
	static String file(String feed) throws Exception {
		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), feed.getBytes("UTF-8"));
		return file.toURI().toString();
	}

	static XmlResourceStorage parse(String feed) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String url = file(feed);
		// Uses the three-argument constructor with a DownloadAndShowFeed; other tests use the
		// two-argument form.
		return new JustparserDB10(url, new XmlResourceStorage(), new DownloadAndShowFeed(context, null, url, true)).doit();
	}

	/**
	 * Every entry shares one published date and a link ending in its title, so link checks follow
	 * from the title alone.
	 */
	static String entry(String title, String content, String authorPart) {
		return "<entry><title>" + title + "</title><published>2026-12-01T10:00:00.000Z</published>"
				+ "<link href=\"https://newsfeeds.example/" + title + "\"/><content type=\"html\">" + content
				+ "</content>" + authorPart + "</entry>";
	}

	@Test
	public void parserTakesEntriesImageLinksAndAuthorNames() throws Exception {
		// The feed-level name precedes every entry and must not be taken as an author; entry four
		// has no author and entry five has xhtml content.
		XmlResourceStorage feed = parse("<feed><title>Feed title</title><name>Not an author</name>"
				+ entry("one", "&lt;img src=\"http://old.example/a.png\"&gt;&lt;img src=\"https://newsfeeds.example/x/one.jpg\"&gt;&lt;p&gt;" + TEXT
						+ "&lt;/p&gt;&lt;img src=\"https://newsfeeds.example/later.jpg\"&gt;", "<author><name>Anna</name></author>")
				+ entry("two", TEXT, "<author><name>Mary</name><email>m@example</email></author>")
				+ entry("three", "no link to it.jpg " + TEXT, "<author><name>Jo</name></author>")
				+ entry("four", "Short: the parish met.", "") + "<entry><title>five</title><content type=\"xhtml\"><div>markup</div></content></entry>"
				+ "</feed>");
		assertFalse(feed.errorString, feed.isError);
		assertEquals(Arrays.asList("one", "two", "three", "four", "five"), feed.getHeads());
		assertEquals("https://newsfeeds.example/two", feed.getLink(1));
		assertEquals("2026-12-01T10:00:00.000Z", feed.getPubDate(0));
		// Three names because only entries one to three carry an author; the email beside Mary is
		// ignored.
		assertEquals(Arrays.asList("Anna", "Mary", "Jo"), feed.getAuthorNames());
		// The second img is expected, not the plain-http one before it or the one after the
		// paragraph.
		assertEquals("https://newsfeeds.example/x/one.jpg", feed.getImageLink(0));
		// Only entry one has an image; entry three's ".jpg" in plain text gives no link.
		assertEquals(Arrays.asList(true, false, false, false, false), feed.isImagepresent);
		assertEquals("NO IMAGE LINK", feed.getImageLink(1));
		assertEquals("NO IMAGE LINK", feed.getImageLink(2));
		// The description keeps the unescaped HTML, so the paragraph tag appears.
		assertTrue(feed.getDescription(0).contains("<p>" + TEXT));
		// Both previews drop the first seven characters: entry two loses "A long " and ends at
		// index 150, entry four loses "Short: " and keeps "the parish met.".
		assertEquals(TEXT.substring(7, 150), feed.getParaPreview(1));
		assertEquals("the parish met.", feed.getParaPreview(3));
		assertEquals("Nothing to display", feed.getDescription(4));
	}

	@Test
	public void parserReportsAFeedThatCannotBeRead() throws Exception {
		// The ".gone" suffix on a fresh temp name gives a path where no file exists.
		File gone = new File(File.createTempFile("feed", ".xml").getPath() + ".gone");
		Context context = RuntimeEnvironment.getApplication();
		XmlResourceStorage feed = new JustparserDB10(gone.toURI().toString(), new XmlResourceStorage(),
				new DownloadAndShowFeed(context, null, gone.toURI().toString(), true)).doit();
		assertTrue(feed.isError);
		assertEquals(0, feed.size());

		// The input stops inside a second entry: the error is set, yet the complete first entry is
		// kept.
		XmlResourceStorage broken = parse("<feed>" + entry("cut", TEXT, "") + "<entry><title>half");
		assertTrue(broken.isError);
		assertEquals("cut", broken.getHead(0));
	}

	@Test
	public void rssItemsKeepTheirDatesAndAMarkupDescriptionIsNotThePreviousOne() throws Exception {
		// The channel has its own pubDate, which must not be taken as an item's date.
		String url = file("<rss><channel><title>RSS</title><pubDate>Fri, 11 Dec 2026 09:00:00 +0000</pubDate>"
				+ "<item><title>r1</title><link>https://newsfeeds.example/r1</link><pubDate>Sat, 12 Dec 2026 10:00:00 +0000</pubDate>"
				+ "<description>" + TEXT + "</description></item><item><title>r2</title><link>https://newsfeeds.example/r2</link>"
				+ "<pubDate>Sun, 13 Dec 2026 11:00:00 +0000</pubDate><description><p>markup</p></description></item></channel></rss>");
		// Both parser kinds, built without a DownloadAndShowFeed, must give identical results.
		for (XmlResourceStorage feed : Arrays.asList(new JustparserDB10(url, new XmlResourceStorage()).doit(),
				new JustparserDB11(url, new XmlResourceStorage()).doit())) {
			assertFalse(feed.errorString, feed.isError);
			assertEquals(Arrays.asList("r1", "r2"), feed.getHeads());
			assertEquals(Arrays.asList("Sat, 12 Dec 2026 10:00:00 +0000", "Sun, 13 Dec 2026 11:00:00 +0000"), feed.getPubDates());
			// r2's description is markup, so it must read "Nothing to display" instead of carrying
			// r1's text.
			assertEquals("Nothing to display", feed.getDescription(1));
		}
	}

	@Test
	public void refreshStopsAtTheNewestStoredPostAndPutsTheStoredOnesBehind() throws Exception {
		String stored = file("<feed>" + entry("s1", TEXT, "") + entry("s2", TEXT, "") + entry("s3", TEXT, "") + "</feed>");
		String fresh = file("<feed>" + entry("n1", TEXT, "") + entry("s1", TEXT, "") + "</feed>");
		XmlResourceStorage held = new JustparserDB10(stored, new XmlResourceStorage()).doit();
		// The fresh feed holds n1 then s1; parsing stops at s1, the newest held entry, and appends
		// the held ones, giving four heads with s1 once, not five.
		assertEquals(Arrays.asList("n1", "s1", "s2", "s3"), new JustparserDB10(fresh, held).doit().getHeads());
		assertEquals(Arrays.asList("n1", "s1", "s2", "s3"), new JustparserDB(fresh, held).doit().getHeads());

		// The cover parser reads its stored copy from the cache and goes on after a feed that fails.
		FeedReaderDbHelper2 db = new FeedReaderDbHelper2(RuntimeEnvironment.getApplication());
		// Caches three rows under the fresh feed's URI, taken from held's first three entries,
		// with no image.
		for (int i = 0; i < 3; i++)
			db.insertEverything2(fresh, held.getHead(i), held.getLink(i), held.getDescription(i), "NO IMAGE LINK", false, "", "", "", i);
		String gone = stored + ".gone";
		// The first URL cannot be read; the parser must go on to the fresh feed and still give all
		// four entries.
		XmlResourceStorage cover = new JustparserDBCover(5, new ArrayList<>(Arrays.asList(gone, fresh)),
				RuntimeEnvironment.getApplication()).doit2();
		assertEquals(Arrays.asList("n1", "s1", "s2", "s3"), cover.getHeads());
		assertEquals("https://newsfeeds.example/s3", cover.getLink(3));
	}

	@Test
	public void cacheReplacesOneFeedAtATimeAndKeepsItsOrder() {
		FeedReaderDbHelper2 db = new FeedReaderDbHelper2(RuntimeEnvironment.getApplication());
		// Rows are keyed by feed and carry a position; reading a key returns its rows in position
		// order with every field.
		db.insertEverything2("a", "a0", "la0", "da0", "ia0", true, "A", "pa0", "t0", 0);
		db.insertEverything2("a", "a1", "la1", "da1", "NO IMAGE LINK", false, "B", "pa1", "t1", 1);
		db.insertEverything2("b", "b0", "lb0", "db0", "ib0", true, "C", "pb0", "t2", 0);
		XmlResourceStorage a = db.getxrstorageof("a");
		assertEquals(Arrays.asList("a0", "a1"), a.getHeads());
		assertEquals(Arrays.asList(true, false), a.isImagepresent);
		assertEquals(Arrays.asList("A", "B"), a.getAuthorNames());
		assertEquals(Arrays.asList("pa0", "pa1"), a.paraPreviews);
		assertEquals(Arrays.asList("t0", "t1"), a.getPubDates());

		// Writing position 0 again for key a replaces all of a's rows while b keeps its own.
		db.insertEverything2("a", "new", "ln", "dn", "in", true, "N", "pn", "tn", 0);
		assertEquals(Arrays.asList("new"), db.getxrstorageof("a").getHeads());
		assertEquals(Arrays.asList("b0"), db.getxrstorageof("b").getHeads());
		// An unknown key yields an empty storage.
		assertEquals(0, db.getxrstorageof("c").size());
		// b's link comes before the replacement row for a.
		assertEquals(Arrays.asList("lb0", "ln"), db.getAllLinks());

		// The named helper stores one row and returns its head, link and image link lists.
		FeedReaderDbHelper named = new FeedReaderDbHelper(RuntimeEnvironment.getApplication(), "saved", 10);
		named.insertEverything("h", "l", "d", "i", true, false);
		assertEquals(Arrays.asList("h"), named.getAllHeads());
		assertEquals(Arrays.asList("l"), named.getAllLinks());
		assertEquals(Arrays.asList("i"), named.getAllImageLinks());
	}
}
