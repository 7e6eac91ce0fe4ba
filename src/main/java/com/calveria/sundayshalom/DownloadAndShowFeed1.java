/*
 * Follows the same cache-then-download flow, this time for a NewsSubListFragment. onPreExecute
 * opens its own FeedReaderDbHelper2 and, if rows are cached for the feed, builds a SpecialAdapter
 * over them and stores the data and adapter on the fragment. doInBackground parses the feed with
 * JustparserDB10 and writes the items to the database, stopping early on cancel. onPostExecute
 * replaces the fragment's storage and adapter with the parsed ones. The adapter is only stored in
 * fragment fields here; it is not attached to a view.
 */
package com.calveria.sundayshalom;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calveria.sundayshalom.adapter.SpecialAdapter;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.JustparserDB10;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadAndShowFeed1 extends AsyncTask<Void, Integer, Boolean>{
    XmlResourceStorage xrStorage;    
    public Context context;
    String feed;    
    NewsSubListFragment newsSubListFragment;
    SpecialAdapter sadapter;    
    ProgressBar progressBar;
    int progress = 0;
    boolean pre = true;
    FeedReaderDbHelper2 mDbHelper;
    
	public DownloadAndShowFeed1 (Context _context,
			NewsSubListFragment _newsSubListFragment, String _feed, boolean _pre) {
		super();
		
		context = _context;
		xrStorage = new XmlResourceStorage();
		newsSubListFragment = _newsSubListFragment;		
		feed = _feed;
		pre = _pre;		
	}

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		// This helper is not published in DBInstance, so it stays private to this task.
		mDbHelper = new FeedReaderDbHelper2(context);
		Log.d("app flow", "download and show cover pre");
		
		xrStorage = mDbHelper.getxrstorageof(feed);
		if( xrStorage.size() != 0){
			Log.d("vdb2", "vdb found");
			// Built from the cached rows so the fragment has data before the download finishes.
			sadapter = new SpecialAdapter(context, xrStorage, newsSubListFragment.position);
			newsSubListFragment.xrStorage = xrStorage;
			newsSubListFragment.sadapter = sadapter;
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
		
		// This parser constructor gets no task reference, so no progress is reported while
		// parsing.
		xrStorage = new JustparserDB10(feed, xrStorage).doit();
			
        if (xrStorage.isError == false) {
        	for( int i =0;i < xrStorage.size();i++) {
        		// Checked before each insert, so a cancel can leave only the first items written;
        		// closeDB below still runs after the break.
        		if (isCancelled()) {
        			Log.d("app flow", "ASYNC CANCELED..........");
        			break;
        		}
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
        mDbHelper.closeDB();
        
        return null;
	}
	
	
	@Override
    protected void onPostExecute(Boolean result) {
    	super.onPostExecute(result);
    	
    	publishProgress(200);
    	// On a parse error the fragment keeps the cached storage and adapter from onPreExecute.
    	if( xrStorage.isError == false){ 
    		sadapter = new SpecialAdapter(context, xrStorage, newsSubListFragment.position);
    		newsSubListFragment.xrStorage = xrStorage;
    		newsSubListFragment.sadapter = sadapter;
		}         		
    }	
}
