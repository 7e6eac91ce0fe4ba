/*
 * Checks the landscape layout of ShalomActivity, where a second list pane in container1 sits
 * beside the main list under a section label. listed waits through Settle until that pane is the
 * expected ListFragment kind with a non-empty adapter, since the lists fill from background tasks.
 * The tests cover which category the pane shows and opening its rows, the label loading that
 * category, editorials pairing with videos, videos pairing with the first category, and the toasts
 * LoadSubVideosAsyncTask shows for bad data or a failed fetch.
 */
package com.calveria.sundayshalom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.TextView;

import com.calveria.sundayshalom.activity.NewsItemActivity;
import com.calveria.sundayshalom.activity.ShalomActivity;
import com.calveria.sundayshalom.activity.VideoActivity;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.fragment.VideoSubListFragment;
import com.calveria.sundayshalom.model.VideosResourceStorage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.http.client.methods.HttpGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The second pane in landscape, its label and its videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LandscapeTest {

	/**
	 * The pane is replaced as categories change, so it is looked up on each call rather than kept.
	 */
	static Fragment pane(ShalomActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.container1);
	}

	static String label(ShalomActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvNewsSection)).getText().toString();
	}

	/** Waits until the second pane is of this kind and lists something. */
	static <T extends ListFragment> T listed(ShalomActivity activity, Class<T> kind) {
		// The kind check comes first, so the cast and adapter checks run only on a matching pane.
		Settle.until(() -> kind.isInstance(pane(activity)) && ((ListFragment) pane(activity)).getListAdapter() != null
				&& ((ListFragment) pane(activity)).getListAdapter().getCount() > 0);
		return kind.cast(pane(activity));
	}

	@Test
	public void secondPaneShowsTheNextCategoryAndItsLabelLoadsIt() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		NewsSubListFragment next = listed(activity, NewsSubListFragment.class);
		// The label text starts with a space and is compared exactly.
		assertEquals(" International News", label(activity));
		assertEquals("International story 1", next.xrStorage.getHead(0));
		// Builds row 1 with no convertView to read the heading it shows.
		TextView heading = (TextView) next.getListAdapter().getView(1, null, next.getListView()).findViewById(R.id.tvSubHeading);
		assertEquals("International story 2", heading.getText().toString());

		shadowOf(next.getListView()).performItemClick(1);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsItemActivity.class.getName(), opened.getComponent().getClassName());
		// The item position and the whole title list go along, so title index 1 is the tapped row.
		assertEquals(1, opened.getIntExtra("item_pos", -1));
		assertEquals("International story 2", opened.getStringArrayListExtra("titles").get(1));

		// Tapping the label loads the pane's category (index 1) into the main list; the pane then
		// moves on to the category after it.
		activity.findViewById(R.id.tvNewsSection).performClick();
		assertEquals(1, NewsTest.loaded(activity, 1).position);
		assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(" National News", label(activity));
	}

	@Test
	public void editorialsPutStorageRoomVideosBesideThemAndVideosPutTheFirstCategory() {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		// Loading category 7 must put the video list in the pane.
		activity.LoadNews(7);
		VideoSubListFragment videos = listed(activity, VideoSubListFragment.class);
		assertEquals(" Multimedia", label(activity));
		assertEquals("Sunday homily 1", videos.vStorage.getTitle(0));
		shadowOf(videos.getListView()).performItemClick(1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
		// Row 1's link travels as video_url.
		assertEquals("https://newsfeeds.example/videos/homily-2.mp4", play.getStringExtra("video_url"));

		// Loading the videos puts the first category in the pane.
		activity.LoadVideos();
		NewsSubListFragment first = listed(activity, NewsSubListFragment.class);
		assertEquals(" Latest News", label(activity));
		assertEquals("Latest story 1", first.xrStorage.getHead(0));
	}

	@Test
	public void storageRoomErrorsShowAsToasts() throws Exception {
		ShalomActivity activity = Robolectric.buildActivity(ShalomActivity.class).setup().get();
		LoadSubVideosAsyncTask task = new LoadSubVideosAsyncTask(new VideoSubListFragment(), activity);
		// The task is not executed; private storage is set by reflection so parse and
		// onPostExecute can be called directly.
		Field storage = LoadSubVideosAsyncTask.class.getDeclaredField("vStorage");
		storage.setAccessible(true);
		storage.set(task, new VideosResourceStorage());
		Method parse = LoadSubVideosAsyncTask.class.getDeclaredMethod("parse", String.class);
		parse.setAccessible(true);
		// The resource has a video_link but no video_name, and the toast must name the missing
		// key.
		parse.invoke(task, "{\"array\":{\"resources\":[{\"video_link\":\"https://newsfeeds.example/v.mp4\"}]}}");
		Method show = LoadSubVideosAsyncTask.class.getDeclaredMethod("onPostExecute", Void.class);
		show.setAccessible(true);
		show.invoke(task, (Void) null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("video_name"));

		// A fresh storage keeps the previous parse result out of this check.
		storage.set(task, new VideosResourceStorage());
		Method fetch = LoadSubVideosAsyncTask.class.getDeclaredMethod("GetJsonResponseBuffer", HttpGet.class);
		fetch.setAccessible(true);
		// Nothing answers on port 1 of localhost, so the fetch fails and the connection message
		// follows.
		fetch.invoke(task, new HttpGet("http://localhost:1/entries.json"));
		show.invoke(task, (Void) null);
		assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());

		// Built with only a context, the task fetches and parses the list but has no pane to bind.
		LoadSubVideosAsyncTask alone = new LoadSubVideosAsyncTask(activity);
		// Run through execute, then read its private storage once the task has finished.
		alone.execute();
		Settle.until(() -> alone.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("Sunday homily 1", ((VideosResourceStorage) storage.get(alone)).getTitle(0));
	}
}
