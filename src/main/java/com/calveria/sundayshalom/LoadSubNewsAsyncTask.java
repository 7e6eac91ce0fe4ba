/*
 * Loads a sub-news list for the feed chosen by position, using only the local database. The
 * constructor sets apiVersion, which picks NewsSubAdapterWeb or NewsSubAdapter. onPreExecute opens
 * a helper, publishes it in DBInstance and binds any cached rows. doInBackground reads the same
 * rows again and writes each one back through insertEverything2. onPostExecute binds the list
 * again from what the background step read.
 */
package com.calveria.sundayshalom;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.calveria.sundayshalom.adapter.NewsSubAdapter;
import com.calveria.sundayshalom.adapter.NewsSubAdapterWeb;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.DBInstance;
import com.calveria.sundayshalom.utils.FeedReaderDbHelper2;
import com.calveria.sundayshalom.utils.NewsSelector;
import com.calveria.sundayshalom.utils.Utils;

public class LoadSubNewsAsyncTask extends AsyncTask<Void, Void, Void> {
    
	XmlResourceStorage xrStorage;    
	NewsSubListFragment newsSubListFragment;
	Context context;
	int position;
	FeedReaderDbHelper2 mDbHelper;
	NewsSubAdapter newsSubAdapter;
	NewsSubAdapterWeb newsSubAdapterWeb;
	public boolean apiVersion = false;
	
	public LoadSubNewsAsyncTask (NewsSubListFragment _newsSubListFragment,
			Context _context, int _position) {
		super();
		
		context = _context;
		newsSubListFragment = _newsSubListFragment;
		position = _position;
		ApiVersion();
	}

	/**
	 * JELLY_BEAN is API 16 and JELLY_BEAN_MR1 is 17, so apiVersion is true only on API 16.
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
		mDbHelper = new FeedReaderDbHelper2(context);
		// Published in DBInstance, where the other tasks close it before replacing it.
		DBInstance.dbHelper = mDbHelper;
		// NewsSelector.selectNews turns the list position into the feed key used for lookup.
		xrStorage = mDbHelper.getxrstorageof(NewsSelector.selectNews(position));
		if( xrStorage.size() != 0){
			Log.d("vdb2", "vdb found");
			if(apiVersion){
				newsSubAdapterWeb = new NewsSubAdapterWeb(context, xrStorage);
				newsSubListFragment.xrStorage = xrStorage;
				newsSubAdapterWeb.newsSubListFragment = newsSubListFragment;
				newsSubListFragment.newsSubAdapterWeb = newsSubAdapterWeb;
				newsSubListFragment.setListAdapter(newsSubAdapterWeb);
			}
			else{
				newsSubAdapter = new NewsSubAdapter(context, xrStorage);
				newsSubListFragment.xrStorage = xrStorage;   				
				// In this branch the task's newsSubAdapterWeb field was never assigned, so the
				// fragment's web-adapter reference is set to null.
				newsSubListFragment.newsSubAdapterWeb = newsSubAdapterWeb;
				newsSubListFragment.setListAdapter(newsSubAdapter);    			
			}
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Reads from the database again instead of fetching from the network.
		xrStorage = mDbHelper.getxrstorageof(NewsSelector.selectNews(position));
       if (xrStorage.isError == false) {        		
        	for( int i =0;i < xrStorage.size();i++){
        			// Rows are written under Utils.selectNews(position), a separate lookup from
        			// the NewsSelector.selectNews key used to read them.
        			mDbHelper.insertEverything2(Utils.selectNews(position), 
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
        // Closes the database; DBInstance still points at this helper afterwards.
        mDbHelper.closeDB();
                
        return null;
	}
	
	@Override
	protected void onCancelled() {
		Log.d("Asynctask ", "SubList AsyncTask Cancelled");
		// onPostExecute is skipped after a cancel, so the helper is released here.
		mDbHelper.close();
		mDbHelper.closeDB();
		super.onCancelled();
	}	
	
	@Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);            	    		
        // When isError is set, the list bound in onPreExecute is left in place.
        if( xrStorage.isError == false){
        		if(apiVersion){
        			newsSubAdapterWeb = new NewsSubAdapterWeb(context, xrStorage);
        			newsSubListFragment.xrStorage = xrStorage;   				
        			newsSubAdapterWeb.newsSubListFragment = newsSubListFragment;
        			newsSubListFragment.setListAdapter(newsSubAdapterWeb);
        		}
        		else{ 
        			newsSubAdapter = new NewsSubAdapter(context, xrStorage);
        			newsSubListFragment.newsSubAdapterWeb = newsSubAdapterWeb;        			
        			newsSubListFragment.setListAdapter(newsSubAdapter);
        			newsSubListFragment.xrStorage = xrStorage;        			
        		}
        	}
                           
     }

    /**
     * Toasts only when an error carries a message; a message containing the connection phrase is
     * replaced by that fixed text.
     */
    private void show() {
            if(xrStorage.isError == true && xrStorage.errorString != null) {                        		
                    if(xrStorage.errorString.contains("Please Check your Internet Connection")){
                    	Toast.makeText(context, "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
                    	Log.d("app flow", "error tag: check connection");
                    }
                    else{
                    	Toast.makeText(context, xrStorage.errorString, Toast.LENGTH_LONG).show();
                    	Log.d("app flow", "error tag: "+xrStorage.errorString);
                    }
            }            
    }
}
