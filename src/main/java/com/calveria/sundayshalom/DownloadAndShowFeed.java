/*
 * Refreshes one feed for a NewsListFragment in three phases. onPreExecute swaps in a new shared
 * FeedReaderDbHelper2, shows the progress bar and binds any rows already cached for the feed.
 * doInBackground parses the feed with JustparserDB10 and writes each parsed item back to the
 * database. onPostExecute rebinds the list from the parsed result, ends the pull-to-refresh and
 * hides the bar. xrStorage carries data between the phases: it is filled from the cache, then
 * replaced by the parse result that onPostExecute reads.
 */
package com.calveria.sundayshalom;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calveria.sundayshalom.adapter.SpecialAdapter;
import com.calveria.sundayshalom.adapter.SpecialAdapterWeb;
import com.calveria.sundayshalom.fragment.NewsListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.DBInstance;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.JustparserDB10;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadAndShowFeed extends AsyncTask<Void, Integer, Boolean>{
    XmlResourceStorage xrStorage;    
    public Context context;
    String feed;    
    NewsListFragment feedFragment;
    SpecialAdapter sadapter;
    SpecialAdapterWeb sadapterWeb;
    ProgressBar progressBar;
    int progress = 0;
    boolean pre = true;
    public FeedReaderDbHelper2 mDbHelper;
    
	public DownloadAndShowFeed (Context _context,
			NewsListFragment _coverFragment, String _feed, boolean _pre) {
		super();
		context = _context;
		xrStorage = new XmlResourceStorage();
		feedFragment = _coverFragment;		
		feed = _feed;
		pre = _pre;
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		// The previous shared helper is closed before the new one replaces it in DBInstance, so
		// the old connection is not left open.
		if (DBInstance.dbHelper != null) {			
			DBInstance.dbHelper.closeDB();
			DBInstance.dbHelper.close();
		}
		
		mDbHelper = new FeedReaderDbHelper2(context);
		DBInstance.dbHelper = mDbHelper;		
		Log.d("app flow", "download and show cover pre");
		// onPreExecute runs on the UI thread, so it is allowed to look up and show views here.
		progressBar = (ProgressBar) feedFragment.getViewId().findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		// Starts the bar at 10; onProgressUpdate applies the value. onPostExecute later posts 200.
		publishProgress(10);
		
		// show the cached entries while the feed is downloaded
		xrStorage = mDbHelper.getxrstorageof(feed);
		if( xrStorage.size() != 0){
			Log.d("vdb2", "vdb found");
			setListAdapter();
			// The label shows the current time, not the time the cached rows were stored.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd, MMM yyyy hh:mm aa");
			String date = dateFormat.format(new Date());		        		
			// The cast requires the context passed to the constructor to be an Activity.
			TextView txtLastUpdatedTime = (TextView) ((Activity) context).findViewById(R.id.txtLastUpdatedTime);
			txtLastUpdatedTime.setText(date);
		}
		
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		xrStorage = new XmlResourceStorage();
		
		// The parser receives this task, so it can call publishProg while parsing; its returned
		// storage replaces the cached one.
		xrStorage = new JustparserDB10(feed, xrStorage, this).doit();
			
        // Only an error-free parse is written; each item's index i is passed as the last argument.
        if (xrStorage.isError == false) {
        	for( int i =0;i < xrStorage.size();i++){
    			mDbHelper.insertEverything2(feed,
    					xrStorage.getHead(i),
    					xrStorage.getLink(i),
    					xrStorage.getDescription(i),            				                
    					xrStorage.getImageLink(i),
    					xrStorage.isImagePresent(i),
    					xrStorage.getAuthorName(i),
    					xrStorage.getParaPreview(i),
    					xrStorage.getPubDate(i),
    					i);        			
        	}
        	Log.d("vdb2", "vdb new dataset added");
        }
        // Runs whether or not the parse failed, so the database is closed on both paths.
        mDbHelper.closeDB();
        
        // The result is always null; onPostExecute decides on xrStorage.isError instead.
        return null;
	}
	
	@Override
	protected void onCancelled() {
		Log.d("Asynctask ", "AsyncTask Cancelled");
		// When the task is cancelled, onPostExecute does not run, so the helper is released here
		// instead.
		mDbHelper.close();
		mDbHelper.closeDB();		
		super.onCancelled();
	}	
	
	@Override
    protected void onPostExecute(Boolean result) {
    	super.onPostExecute(result);
    	
    	publishProgress(200);
    	// On a parse error the cached list bound in onPreExecute stays on screen.
    	if( xrStorage.isError == false){ 
    		setListAdapter();
		}         		
    
    	feedFragment.pullToRefreshView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);		
    	Log.d("app flow", "download and show cover ended");
    }
    
    private void setListAdapter() {
		// The fragment's apiVersion flag selects SpecialAdapterWeb over SpecialAdapter.
		if(!feedFragment.apiVersion){
    		setListAdapterNormal();
    	}else{    		
    		setListAdapterWeb();
    	}
	}

	private void setListAdapterNormal() {
		
		// Hands the new adapter and storage to the fragment and re-registers item clicks, so taps
		// resolve against the new data.
		sadapter = new SpecialAdapter(context, xrStorage, feedFragment.position);    			
		feedFragment.pullToRefreshView.setAdapter(sadapter);    			
		feedFragment.xrStorage = xrStorage;
		feedFragment.firstTime = false;
		feedFragment.sadapter = sadapter;
		feedFragment.setOnItemClick();
	}
    
    private void setListAdapterWeb() {
		
    	sadapterWeb = new SpecialAdapterWeb(context, xrStorage, feedFragment.position);
    	// The web adapter also keeps a reference back to the fragment.
    	sadapterWeb.newsListFragment = feedFragment;
    	feedFragment.pullToRefreshView.setAdapter(sadapterWeb);
    	feedFragment.xrStorage = xrStorage;
		feedFragment.firstTime = false;
		feedFragment.sadapterWeb = sadapterWeb;
		feedFragment.setOnItemClick();
	}    
    
    @Override
	protected void onProgressUpdate(Integer... values) {    	
		super.onProgressUpdate(values);
		// Only the first published value is used.
		progressBar.setProgress(values[0].intValue());
	}
    
    /**
     * Lets code outside the class post progress; any exception thrown by publishProgress is
     * printed rather than passed to the caller.
     */
    public void publishProg(int i) {
    	try {			
    		 publishProgress(i);
		} 
    	catch (Exception e) {
			e.printStackTrace();
		}
	}
}
