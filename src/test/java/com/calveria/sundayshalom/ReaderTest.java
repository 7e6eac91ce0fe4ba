/*
 * Robolectric tests of NewsItemActivity opened from a ShalomActivity row. They cover paging
 * through entries, sharing, picking another category, which is handed back as a result, and up,
 * which cancels. The helper shown reads a view on the page the ViewPager currently displays, and
 * the lists are prepared through NewsTest.loaded.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calveria.sundayshalom.activity.NewsItemActivity;
import com.calveria.sundayshalom.activity.ShalomActivity;
import com.calveria.sundayshalom.fragment.NewsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tapped row opens the reader at that entry; swipe, share, up and another category. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** The text of a view on the page that the pager shows. */
	static String shown(NewsItemActivity reader, int id) {
		// The pager keeps neighbouring pages laid out, and its child order need not match item
		// order. The displayed page is the one whose left edge sits at the scroll offset. The
		// result is null if no page lines up, for example before layout.
		ViewPager pager = (ViewPager) reader.findViewById(R.id.newsviewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() - pager.getScrollX() == 0) return ((TextView) page.findViewById(id)).getText().toString();
		}
		return null;
	}

	@Test
	public void tappedRowOpensTheReaderWhichSwipesSharesAndHandsBackACategory() {
		ShalomActivity shalom = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsListFragment list = NewsTest.loaded(shalom, 0);
		ListView rows = list.pullToRefreshView.getRefreshableView();
		// Row 2 is the second entry, which is why item_pos is 1.
		shadowOf(rows).performItemClick(2); // the refresh header is row 0
		Intent opened = shadowOf(shalom).getNextStartedActivity();
		assertEquals(NewsItemActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("item_pos", -1));

		NewsItemActivity reader = Robolectric.buildActivity(NewsItemActivity.class, opened).setup().get();
		// Idling lets the pager create and lay out its pages before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.newsviewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Latest story 2", shown(reader, R.id.title));
		// Detail text is expected to begin with two tab characters.
		assertTrue(shown(reader, R.id.tvNewsDetail).startsWith("\t\tLatest story 2: the parish council"));
		assertTrue(reader.findViewById(R.id.pageIndicator).isShown());

		// Without smooth scrolling, page 2 is displayed as soon as the looper idles.
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Latest story 3", shown(reader, R.id.title));
		// Dates in the feed's form are shown as year-month-day, a comma, then 12-hour time with
		// AM/PM.
		assertEquals("2026-12-13, 03:30 AM", shown(reader, R.id.pubDate));
		assertEquals("Anna Mathew", shown(reader, R.id.author));
		assertTrue(shown(reader, R.id.tvNewsDetail).startsWith("\t\tLatest story 3: the parish council"));

		shadowOf(reader).clickMenuItem(R.id.action_share);
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title and the entry link on separate lines.
		assertEquals("Latest story 3\nhttps://newsfeeds.example/latest/story-3.html", send.getStringExtra(Intent.EXTRA_TEXT));

		// Selecting a category inside the reader finishes it with RESULT_OK. Its result intent,
		// passed back below, makes ShalomActivity load category 4.
		reader.getSupportActionBar().setSelectedNavigationItem(4);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(reader.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
		shadowOf(shalom).receiveResult(opened, Activity.RESULT_OK, shadowOf(reader).getResultIntent());
		NewsListFragment magazine = NewsTest.loaded(shalom, 4);
		assertEquals("Magazine story 1", magazine.xrStorage.getHead(0));
		assertEquals(4, shalom.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void upClosesTheReaderWhichShowsADateOfAnotherFormAsItCame() {
		ShalomActivity shalom = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsListFragment list = NewsTest.loaded(shalom, 0);
		// A date in another form is put in place of entry 0's. The reader must show it unchanged.
		list.xrStorage.pubDates.set(0, "Fri, 11 Dec 2026 01:30:00 +0530");
		list.onClick(0);
		NewsItemActivity reader = Robolectric.buildActivity(NewsItemActivity.class,
				shadowOf(shalom).getNextStartedActivity()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Fri, 11 Dec 2026 01:30:00 +0530", shown(reader, R.id.pubDate));
		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertTrue(reader.isFinishing());
		// Up finishes the reader with RESULT_CANCELED, so ShalomActivity gets no category to
		// switch to.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
	}
}
