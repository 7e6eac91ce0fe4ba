/*
 * Lists videos in a ListFragment: once the host activity exists it starts LoadSubVideosAsyncTask
 * with this fragment, and a tapped row opens VideoActivity with that row's title and link as the
 * extras video_title and video_url.
 */
package com.calveria.sundayshalom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.calveria.sundayshalom.LoadSubVideosAsyncTask;
import com.calveria.sundayshalom.activity.VideoActivity;
import com.calveria.sundayshalom.model.VideosResourceStorage;

/**
 * Side pane listing the StorageRoom videos; LoadSubVideosAsyncTask fills it and sets vStorage.
 */
public class VideoSubListFragment extends ListFragment {

	public VideosResourceStorage vStorage = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new task starts on each call, so a recreated fragment fetches its list again.
		new LoadSubVideosAsyncTask(this, getActivity()).execute();
	}

	/**
	 * Clicks are ignored until vStorage is set.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		if (vStorage != null) {
			Intent myIntent = new Intent(getActivity(), VideoActivity.class);
			// pos indexes the storage directly, so rows must be listed in storage order.
			myIntent.putExtra("video_title", vStorage.getTitle(pos));
			myIntent.putExtra("video_url", vStorage.getLink(pos));
			startActivity(myIntent);
		}
	}

}
