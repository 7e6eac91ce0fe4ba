package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.JustparserDB10;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the news jobs: the feed parser and the per-feed SQLite cache. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	static final String TEXT = "A long enough paragraph about the parish, its feasts and its people, "
			+ "written so that the preview has well over one hundred and fifty characters to cut from.";

	static XmlResourceStorage parse(String feed) throws Exception {
		File file = File.createTempFile("feed", ".xml");
		Files.write(file.toPath(), feed.getBytes("UTF-8"));
		Context context = RuntimeEnvironment.getApplication();
		String url = file.toURI().toString();
		return new JustparserDB10(url, new XmlResourceStorage(), new DownloadAndShowFeed(context, null, url, true)).doit();
	}

	static String entry(String title, String content, String authorPart) {
		return "<entry><title>" + title + "</title><published>2026-12-01T10:00:00.000Z</published>"
				+ "<link href=\"https://newsfeeds.example/" + title + "\"/><content type=\"html\">" + content
				+ "</content>" + authorPart + "</entry>";
	}

	@Test
	public void parserTakesEntriesImageLinksAndAuthorNames() throws Exception {
		XmlResourceStorage feed = parse("<feed><title>Feed title</title><name>Not an author</name>"
				+ entry("one", "&lt;img src=\"http://old.example/a.png\"&gt;&lt;img src=\"https://newsfeeds.example/x/one.jpg\"&gt;&lt;p&gt;" + TEXT
						+ "&lt;/p&gt;&lt;img src=\"https://newsfeeds.example/later.jpg\"&gt;", "<author><name>Anna</name></author>")
				+ entry("two", TEXT, "<author><name>Mary</name><email>m@example</email></author>")
				+ entry("three", "no link to it.jpg " + TEXT, "<author><name>Jo</name></author>") + "</feed>");
		assertFalse(feed.errorString, feed.isError);
		assertEquals(Arrays.asList("one", "two", "three"), feed.getHeads());
		assertEquals("https://newsfeeds.example/two", feed.getLink(1));
		assertEquals("2026-12-01T10:00:00.000Z", feed.getPubDate(0));
		assertEquals(Arrays.asList("Anna", "Mary", "Jo"), feed.getAuthorNames());
		assertEquals("https://newsfeeds.example/x/one.jpg", feed.getImageLink(0));
		assertEquals(Arrays.asList(true, false, false), feed.isImagepresent);
		assertEquals("NO IMAGE LINK", feed.getImageLink(1));
		assertEquals("NO IMAGE LINK", feed.getImageLink(2));
		assertTrue(feed.getDescription(0).contains("<p>" + TEXT));
		assertEquals(TEXT.substring(7, 150), feed.getParaPreview(1));
	}

	@Test
	public void parserReportsAFeedThatCannotBeRead() throws Exception {
		File gone = new File(File.createTempFile("feed", ".xml").getPath() + ".gone");
		Context context = RuntimeEnvironment.getApplication();
		XmlResourceStorage feed = new JustparserDB10(gone.toURI().toString(), new XmlResourceStorage(),
				new DownloadAndShowFeed(context, null, gone.toURI().toString(), true)).doit();
		assertTrue(feed.isError);
		assertEquals(0, feed.size());

		XmlResourceStorage broken = parse("<feed>" + entry("cut", TEXT, "") + "<entry><title>half");
		assertTrue(broken.isError);
		assertEquals("cut", broken.getHead(0));
	}

	@Test
	public void cacheReplacesOneFeedAtATimeAndKeepsItsOrder() {
		FeedReaderDbHelper2 db = new FeedReaderDbHelper2(RuntimeEnvironment.getApplication());
		db.insertEverything2("a", "a0", "la0", "da0", "ia0", true, "A", "pa0", "t0", 0);
		db.insertEverything2("a", "a1", "la1", "da1", "NO IMAGE LINK", false, "B", "pa1", "t1", 1);
		db.insertEverything2("b", "b0", "lb0", "db0", "ib0", true, "C", "pb0", "t2", 0);
		XmlResourceStorage a = db.getxrstorageof("a");
		assertEquals(Arrays.asList("a0", "a1"), a.getHeads());
		assertEquals(Arrays.asList(true, false), a.isImagepresent);
		assertEquals(Arrays.asList("A", "B"), a.getAuthorNames());
		assertEquals(Arrays.asList("pa0", "pa1"), a.paraPreviews);
		assertEquals(Arrays.asList("t0", "t1"), a.getPubDates());

		db.insertEverything2("a", "new", "ln", "dn", "in", true, "N", "pn", "tn", 0);
		assertEquals(Arrays.asList("new"), db.getxrstorageof("a").getHeads());
		assertEquals(Arrays.asList("b0"), db.getxrstorageof("b").getHeads());
		assertEquals(0, db.getxrstorageof("c").size());
	}
}
