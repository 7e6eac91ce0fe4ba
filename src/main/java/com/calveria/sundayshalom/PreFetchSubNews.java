/*
 * Reads the stored sub-news items for the category key pos in the background via
 * FeedReaderDbHelper2. Back on the UI thread, it gives the resulting XmlResourceStorage to the
 * NewsSubListFragment only if that storage holds at least one item.
 */
package com.calveria.sundayshalom;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calveria.sundayshalom.adapter.NewsSubAdapter;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;

public class PreFetchSubNews  extends AsyncTask<Void, Void, Void>{
	
	XmlResourceStorage xrStorage;
	FeedReaderDbHelper2 mDbHelper;
	NewsSubAdapter newsSubAdapter;
	NewsSubListFragment newsSubListFragment;
	Context context;
	String pos;
	public PreFetchSubNews(NewsSubListFragment pNewsSubListFragment,Context mContext,String mPos) {
		this.newsSubListFragment = pNewsSubListFragment;
		this.context = mContext;
		this.pos = mPos;
	}
	@Override
	protected Void doInBackground(Void... params) {
		// The helper is created inside doInBackground, so the lookup below runs off the UI thread.
		mDbHelper = new FeedReaderDbHelper2(context);
		this.xrStorage = mDbHelper.getxrstorageof(pos);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Precondition: getxrstorageof must return a non-null storage. An empty result leaves the
		// fragment's existing storage untouched.
		if(xrStorage.size()!=0)
		{
			Log.d("vdb2", "vdb found");
			// The adapter stays in this task's field; only the storage is handed to the fragment.
			newsSubAdapter = new NewsSubAdapter(context, xrStorage);
			newsSubListFragment.xrStorage = xrStorage;
		}
	}

}
