/*
 * Shows a pull-to-refresh list of videos. Creating the view starts a LoadVideosAsyncTask that is
 * given this fragment, and a pull starts a new one only when the last is not running. Tapping a
 * row opens VideoActivity with that row's title and link, read from vStorage. The fragment is
 * retained, so its fields, including the running task, outlive a single view.
 */
package com.calveria.sundayshalom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calveria.sundayshalom.LoadVideosAsyncTask;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.activity.VideoActivity;
import com.calveria.sundayshalom.adapter.VideoAdapter;
import com.calveria.sundayshalom.model.VideosResourceStorage;

public class VideoListFragment extends Fragment {

	public VideoAdapter projadapter;
	ProgressBar progressBar;
	public String content = null;

	public VideosResourceStorage vStorage = null;

	public Boolean firstTime = true;

	View view;
	VideoListFragment vlf;
	LoadVideosAsyncTask ld;

	public PullToRefreshListView pullToRefreshView;
	public boolean apiVersion = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps this object across activity recreation, and ld, vStorage and projadapter
		// with it; onCreateView then runs again on the same instance.
		setRetainInstance(true);
	}

	private void ApiVersion() {

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// True only from API 16 up to but not including 17; this class never resets it, so once
		// set it stays set.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN
				&& currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// only Jelly Bean 4.1 (API 16)
			apiVersion = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ApiVersion();

		view = inflater.inflate(R.layout.pull_to_refresh_list_fragment,
				container, false);
		// Kept because inside the refresh listener this means the listener, yet the new task needs
		// the fragment.
		vlf = this;
		pullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		// Must follow the findViewById calls, since downloadit sets the adapter on
		// pullToRefreshView, and precede the listener setup so ld is non-null before any pull.
		this.downloadit();

		setpullrefreshlistener();

		return view;
	}

	private void setpullrefreshlistener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (ld.getStatus() != AsyncTask.Status.RUNNING) {

							ld = new LoadVideosAsyncTask(getActivity(), vlf,
									false);
							ld.execute();
						}

					}
				});

	}

	private void downloadit() {
		ld = new LoadVideosAsyncTask(getActivity(), this, true);
		ld.execute();
		// The list gets whatever projadapter holds when this line runs; this class never assigns
		// it.
		pullToRefreshView.setAdapter(projadapter);

		setOnItemClick();
	}

	private void setOnItemClick() {

		pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// the pull-to-refresh header takes position 0
				Intent myIntent = new Intent(getActivity(), VideoActivity.class);
				// Title and link are read at tap time with the same shifted index, so the first
				// video row, pos 1, uses index 0 of both lists.
				myIntent.putExtra("video_title", vStorage.getTitle(pos - 1));
				myIntent.putExtra("video_url", vStorage.getLink(pos - 1));
				startActivity(myIntent);
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public View getViewId() {
		return view;
	}

}
