/*
 * A Robolectric test of the multimedia category of ShalomActivity. Choosing navigation item 8 puts
 * a VideoListFragment in the container, and its vStorage lists titles newest first. A tap on a row
 * starts VideoActivity, which shows the title and loads the video address into its WebView.
 * Pulling the list reloads it.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calveria.sundayshalom.activity.ShalomActivity;
import com.calveria.sundayshalom.activity.VideoActivity;
import com.calveria.sundayshalom.adapter.VideoAdapter;
import com.calveria.sundayshalom.fragment.VideoListFragment;
import com.calveria.sundayshalom.model.VideosResourceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Multimedia lists the Parse videos newest first; a tap plays one in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	static VideoListFragment videos(ShalomActivity activity) {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
		// Null until the container holds the video list, so the wait below can poll it.
		return fragment instanceof VideoListFragment ? (VideoListFragment) fragment : null;
	}

	@Test
	public void multimediaListsTheVideosAndATapPlaysOne() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		activity.getSupportActionBar().setSelectedNavigationItem(8);
		// The fragment and its storage arrive asynchronously after the category changes.
		Settle.until(() -> videos(activity) != null && videos(activity).vStorage != null);
		VideoListFragment fragment = videos(activity);
		VideosResourceStorage shown = fragment.vStorage;
		assertEquals("Choir practice 3", shown.getTitle(0));
		// Storage order puts the highest-numbered title first.
		assertEquals("Choir practice 1", shown.getTitle(2));
		ListView list = fragment.pullToRefreshView.getRefreshableView();
		// The list adapter wraps VideoAdapter with the refresh header, so it is unwrapped to build
		// rows directly.
		VideoAdapter adapter = (VideoAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		android.view.View row = adapter.getView(0, null, list);
		assertEquals("Choir practice 3", ((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
		ImageView thumbnail = (ImageView) row.findViewById(R.id.youtubethumbnailview);
		// The thumbnail loads in the background, so the test waits for a drawable.
		Settle.until(() -> thumbnail.getDrawable() != null);

		// Row 2 is the second video, so the second-newest title is passed in the intent.
		shadowOf(list).performItemClick(2); // the refresh header is row 0
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Choir practice 2", play.getStringExtra("video_title"));
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		assertEquals("Choir practice 2", ((TextView) player.findViewById(R.id.txtVideoTitle)).getText().toString());
		assertEquals("https://newsfeeds.example/videos/choir-2.mp4",
				shadowOf((WebView) player.findViewById(R.id.webview1)).getLastLoadedUrl());

		NewsTest.pull(fragment.pullToRefreshView);
		// The pull must yield a new storage object that still holds at least three videos.
		Settle.until(() -> fragment.vStorage != shown && !fragment.pullToRefreshView.isRefreshing());
		assertNotSame(shown, fragment.vStorage);
		assertNotNull(fragment.vStorage.getTitle(2));
	}
}
