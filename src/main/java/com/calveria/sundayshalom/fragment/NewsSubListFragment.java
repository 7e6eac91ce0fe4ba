/*
 * Lists sub-news for one section in the ListFragment's default view, loading it with
 * LoadSubNewsAsyncTask1 each time the activity is created. One such task at a time is tracked
 * through the static AsyncTaskStatus.l, and an earlier one is cancelled first. A tap opens
 * NewsItemActivity with the lists from xrStorage, and does nothing until xrStorage is set.
 */
package com.calveria.sundayshalom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calveria.sundayshalom.LoadSubNewsAsyncTask1;
import com.calveria.sundayshalom.activity.NewsItemActivity;
import com.calveria.sundayshalom.adapter.NewsSubAdapterWeb;
import com.calveria.sundayshalom.adapter.SpecialAdapter;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.AsyncTaskStatus;

public class NewsSubListFragment extends  ListFragment {

	public SpecialAdapter sadapter;

	public NewsSubAdapterWeb newsSubAdapterWeb;
	public int position;
	LoadSubNewsAsyncTask1 l;
	int spinner_item_pos;
	View view;
	NewsSubListFragment nsf;
	int request_Code = 1;
	public XmlResourceStorage xrStorage = null;
	public static final String ARG_SECTION_NUMBER = "section_number";
	int section_number;

	


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		position = getArguments().getInt("position", 0);
if(AsyncTaskStatus.l!=null){
		// All three statuses are covered, so any stored task is cancelled whatever its state.
		if (AsyncTaskStatus.l.getStatus() == AsyncTask.Status.RUNNING || AsyncTaskStatus.l.getStatus() == AsyncTask.Status.PENDING || AsyncTaskStatus.l.getStatus() == AsyncTask.Status.FINISHED ) {
			AsyncTaskStatus.l.cancel(true);
		}
}
		// The task gets this fragment and the section position, and it starts before
		// super.onActivityCreated runs.
		l = new LoadSubNewsAsyncTask1(this, getActivity(), position);
		AsyncTaskStatus.l=l;
		l.execute();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onListItemClick(ListView l, View v, int pos, long id) {
		onClick(pos);
	}

	public void onClick(int pos) {
		Log.d("utilities", "News Item clicked");
		if (xrStorage != null) {
			Log.d("utilities", "clicked");
			// Publishes the storage through the static field on NewsItemFragment before the
			// activity starts.
			NewsItemFragment.XrStorage = xrStorage;
			Intent myIntent = new Intent(getActivity(), NewsItemActivity.class);

			myIntent.putExtra("item_pos", pos);
			myIntent.putExtra("contents", xrStorage.getDescriptions());
			myIntent.putExtra("titles", xrStorage.getHeads());
			myIntent.putExtra("authors", xrStorage.getAuthorNames());
			myIntent.putExtra("news_urls", xrStorage.getLinks());
			myIntent.putExtra("img_urls", xrStorage.getImageLinks());
			myIntent.putExtra("pub_dates", xrStorage.getPubDates());
			// Same extras as NewsListFragment.onClick, but here pos is the list row index, used
			// directly as item_pos.
			myIntent.putExtra("position", this.position);

			startActivityForResult(myIntent, request_Code);
		}

	}

	public View getViewId() {
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
}
