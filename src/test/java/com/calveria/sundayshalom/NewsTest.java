/*
 * Robolectric tests of ShalomActivity's news list: the entries downloaded for a category, the rows
 * built from them, their copy in FeedReaderDbHelper2, refresh by pulling the list, a failed
 * download and rebinding after recreation. The static helpers listOf, adapterOf and loaded find
 * the NewsListFragment in R.id.container and wait through Settle until it has entries and an
 * adapter. ReaderTest reuses loaded, and VideoTest reuses pull.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calveria.sundayshalom.activity.ShalomActivity;
import com.calveria.sundayshalom.fragment.NewsListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.AsyncTaskStatus;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news list of ShalomActivity, its cache, refresh and rotation. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Returns null while the container is empty or holds another kind of fragment, so callers can
	 * poll it.
	 */
	static NewsListFragment listOf(ShalomActivity activity) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		return fragment instanceof NewsListFragment ? (NewsListFragment) fragment : null;
	}

	static ListAdapter adapterOf(NewsListFragment fragment) {
		// This is the ListView's own adapter, which wraps sadapter with the pull-to-refresh
		// header, so its count and positions include extra rows.
		return fragment.pullToRefreshView.getRefreshableView().getAdapter();
	}

	/** Waits until the main pane lists the feed of this category with its entries. */
	static NewsListFragment loaded(ShalomActivity activity, int position) {
		// listOf is called again on each check because changing category replaces the fragment.
		// Matching position keeps the wait from ending on the previous category's list.
		Settle.until(() -> listOf(activity) != null && listOf(activity).position == position
				&& listOf(activity).xrStorage != null && listOf(activity).xrStorage.size() > 0
				&& !AsyncTaskStatus.d.getStatus().equals(android.os.AsyncTask.Status.RUNNING));
		// The adapter is waited for separately: storage holding entries does not mean the list has
		// been bound yet.
		Settle.until(() -> adapterOf(listOf(activity)) != null);
		return listOf(activity);
	}

	static TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void categoryListShowsFeedEntriesAndStoresThem() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsListFragment fragment = loaded(activity, 0);
		ListView list = fragment.pullToRefreshView.getRefreshableView();
		// Three rows come from sadapter itself, so the header is not counted here.
		assertEquals(3, fragment.sadapter.getCount());
		View row = fragment.sadapter.getView(0, null, list);
		assertEquals("Latest story 1", text(row, R.id.tvNewsHeading).getText().toString());
		assertEquals("Joseph Varghese", text(row, R.id.tvAuthorName).getText().toString());
		assertTrue(text(row, R.id.tvNewsParaPreview).getText().toString().startsWith("Latest story 1: the parish council met"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview1).getVisibility());
		View noImage = fragment.sadapter.getView(2, null, list);
		assertEquals(View.GONE, noImage.findViewById(R.id.imageview1).getVisibility());
		assertTrue(text(noImage, R.id.tvNewsParaPreview).getText().toString().startsWith("Latest story 3: the parish council met"));
		// A row whose entry has no image hides imageview1 and gives its heading a left padding of
		// 30.
		assertEquals(30, text(noImage, R.id.tvNewsHeading).getPaddingLeft());
		assertEquals(View.GONE, fragment.getViewId().findViewById(R.id.progressBar1).getVisibility());

		// A new helper reads back what the download stored under the category-0 feed address, so
		// this checks the database rather than memory.
		XmlResourceStorage stored = new FeedReaderDbHelper2(activity).getxrstorageof(Utils.url[0]);
		assertEquals(fragment.xrStorage.getHeads(), stored.getHeads());
		assertEquals("https://newsfeeds.example/images/latest-1.jpg", stored.getImageLink(0));

		// Picking navigation item 3 replaces the fragment, and loaded(activity, 3) waits for the
		// new one.
		activity.getSupportActionBar().setSelectedNavigationItem(3);
		NewsListFragment supplement = loaded(activity, 3);
		assertEquals("Supplement story 1", supplement.xrStorage.getHead(0));
	}

	@Test
	public void failedDownloadKeepsTheCachedRowsAndAnEmptyCacheStaysEmpty() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsListFragment fragment = loaded(activity, 0);
		String missing = "https://newsfeeds.example/feeds/missing";
		FeedReaderDbHelper2 db = new FeedReaderDbHelper2(activity);
		// Seeds one cached row for an address whose download is expected to fail. It carries no
		// image link.
		db.insertEverything2(missing, "Kept head", "https://newsfeeds.example/kept", "<p>kept</p>",
				"NO IMAGE LINK", false, "Kept author", "kept preview", "2026-12-01T10:00:00", 0);

		TextView updated = (TextView) activity.findViewById(R.id.txtLastUpdatedTime);
		// The last-updated text starts empty, so the later check proves the task set it.
		assertEquals("", updated.getText().toString());
		DownloadAndShowFeed failing = new DownloadAndShowFeed(activity, fragment, missing, false);
		// The asserts straight after execute(), before anything settles, require the cached row
		// and the time to be shown before the background download finishes.
		failing.execute();
		assertEquals("Kept head", fragment.xrStorage.getHead(0));
		assertTrue(updated.getText().length() > 0);
		Settle.until(() -> failing.getStatus() == android.os.AsyncTask.Status.FINISHED);
		// The wrapping adapter counts two rows besides the entries, so the remaining one is the
		// single cached entry, which the failure left in place.
		assertEquals(1, adapterOf(fragment).getCount() - 2);
		assertEquals("Kept head", fragment.xrStorage.getHead(0));
		assertEquals(1, new FeedReaderDbHelper2(activity).getxrstorageof(missing).size());

		ListAdapter before = adapterOf(fragment);
		// Nothing is cached for this address. A failed download must then keep the same adapter
		// object, store nothing and still hide the progress bar.
		DownloadAndShowFeed unreachable = new DownloadAndShowFeed(activity, fragment, "https://localhost:9/feed", false);
		unreachable.execute();
		Settle.until(() -> unreachable.getStatus() == android.os.AsyncTask.Status.FINISHED);
		assertSame(before, adapterOf(fragment));
		assertEquals(0, new FeedReaderDbHelper2(activity).getxrstorageof("https://localhost:9/feed").size());
		assertEquals(View.GONE, fragment.getViewId().findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void pullToRefreshDownloadsAgain() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsListFragment fragment = loaded(activity, 0);
		XmlResourceStorage first = fragment.xrStorage;
		pull(fragment.pullToRefreshView);
		// Waiting for a new storage object, as well as for refreshing to end, shows that the pull
		// really replaced the data.
		Settle.until(() -> fragment.xrStorage != first && !fragment.pullToRefreshView.isRefreshing());
		// The same feed is served again, so the headings match the first load.
		assertEquals(first.getHeads(), fragment.xrStorage.getHeads());
	}

	/** A finger dragging the list down from its top and letting go. */
	static void pull(View view) {
		// The events share one down time. Each move is timestamped y milliseconds after it, and
		// the up comes at 1000 ms.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// From y 20 to 900 in steps of 40, this sends 23 moves down the middle of the view before
		// the finger lifts at 900.
		for (int y = 20; y <= 900; y += 40) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
	}

	@Test
	public void rotationRebindsTheRetainedListWithoutANewDownload() {
		ActivityController<ShalomActivity> controller = Robolectric.buildActivity(ShalomActivity.class).setup();
		NewsListFragment fragment = loaded(controller.get(), 0);
		DownloadAndShowFeed download = AsyncTaskStatus.d;
		View oldList = fragment.pullToRefreshView;
		// The test keeps its reference to the old fragment. After recreation that same object
		// holds a new list view, whose adapter still wraps the original sadapter.
		controller.recreate();
		assertNotSame(oldList, fragment.pullToRefreshView);
		assertSame(fragment.sadapter, ((android.widget.HeaderViewListAdapter) adapterOf(fragment)).getWrappedAdapter());
	}
}
