/*
 * Fetches a sub-news list for the feed chosen by position through JustparserDB11 on the worker
 * thread, then binds it on the UI thread. No database cache is used. apiVersion, set in the
 * constructor, chooses NewsSubAdapterWeb or NewsSubAdapter.
 */
package com.calveria.sundayshalom;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.calveria.sundayshalom.adapter.NewsSubAdapter;
import com.calveria.sundayshalom.adapter.NewsSubAdapterWeb;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.JustparserDB11;
import com.calveria.sundayshalom.utils.NewsSelector;

public class LoadSubNewsAsyncTask1 extends AsyncTask<Void, Void, Void> {
    
	XmlResourceStorage xrStorage;    
	NewsSubListFragment newsSubListFragment;
	Context context;
	int position;	
	NewsSubAdapter newsSubAdapter;
	NewsSubAdapterWeb newsSubAdapterWeb;
	public boolean apiVersion = false;
	FeedReaderDbHelper2 mDbHelper;
	
	public LoadSubNewsAsyncTask1 (NewsSubListFragment _newsSubListFragment,
			Context _context, int _position) {
		super();
		
		context = _context;
		newsSubListFragment = _newsSubListFragment;
		position = _position;
		ApiVersion();
	}

	/**
	 * True only on API 16, since JELLY_BEAN is 16 and JELLY_BEAN_MR1 is 17.
	 */
	private void ApiVersion() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if(currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN && currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1){
			apiVersion = true;
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// The parser receives this task; whatever storage it returns becomes xrStorage.
		xrStorage = new JustparserDB11(NewsSelector.selectNews(position), this).doit();   
        return null;
	}	
	
	@Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
    		// Binds the returned storage whether or not its isError flag is set.
    		show(); 
    }   
    
    private void show() {    	
            if(apiVersion){
                newsSubAdapterWeb = new NewsSubAdapterWeb(context, xrStorage);
                newsSubListFragment.xrStorage = xrStorage;
                newsSubAdapterWeb.newsSubListFragment = newsSubListFragment;
                newsSubListFragment.setListAdapter(newsSubAdapterWeb);
            }
            else{
                newsSubAdapter = new NewsSubAdapter(context, xrStorage);
                // In this branch newsSubAdapterWeb is unassigned, so the fragment's web-adapter
                // reference becomes null.
                newsSubListFragment.newsSubAdapterWeb = newsSubAdapterWeb;
                newsSubListFragment.setListAdapter(newsSubAdapter);
                newsSubListFragment.xrStorage = xrStorage;
            }
     }
    
    
}
