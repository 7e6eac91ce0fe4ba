/*
 * Fetches video records from the Parse class "ShalomVideos" on a background thread and builds a
 * VideosResourceStorage holding each record's title, link and image link. The records come newest
 * first by update time. onPreExecute looks up and shows the fragment's progress bar, so the
 * fragment's view must already exist when the task is executed. doInBackground fills vStorage and
 * publishes the running record count. When vStorage reports no error, onPostExecute hands the
 * storage to the VideoListFragment and puts a VideoAdapter on its pull-to-refresh list. In every
 * case it then ends the refresh and hides the bar.
 */
package com.calveria.sundayshalom;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.calveria.sundayshalom.adapter.VideoAdapter;
import com.calveria.sundayshalom.fragment.VideoListFragment;
import com.calveria.sundayshalom.model.VideosResourceStorage;

import java.util.List;

public class LoadVideosAsyncTask extends AsyncTask<String, Integer, Boolean>{
	VideoAdapter vAdapter ; 
	VideoListFragment videoListFragment;
	VideosResourceStorage vStorage;
	private static final String getdetail = "DataFromParse";
	Context context;
	ProgressBar progressBar;
	String jsonResponseString;
	Boolean isError = false;
	/**
	 * count is both the storage slot index and the published progress; an AsyncTask runs only
	 * once, so it starts at 0 for each load.
	 */
	int progress = 0, count = 0;
	List<ParseObject> parseObjects;
 	public LoadVideosAsyncTask (Context _context,VideoListFragment _videoListFragment,boolean isPullToRefresh){
		this.context = _context;
		Log.d("app flow", "In Video DownloadandShow ");
		this.videoListFragment = _videoListFragment;
		
	}

	@Override
	protected void onPreExecute() {	
		super.onPreExecute();
		// Precondition: getViewId() must return the inflated fragment view that contains
		// progressBar1, or the next line throws.
		progressBar = (ProgressBar) videoListFragment.getViewId().findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);
		// The value reaches onProgressUpdate, which sets the bar to 50 before any record arrives.
		publishProgress(50);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		publishProgress(200);
		// onPostExecute reads vStorage.isError, not the Boolean result, which is always null.
		if(vStorage.isError!=true)
		show();
	
		// Call onRefreshComplete when the list has been refreshed.
		videoListFragment.pullToRefreshView.onRefreshComplete();
		progressBar.setVisibility(View.GONE);
		Log.d("app flow", "download and show videos finished");
	}


	@Override
	protected void onCancelled() {
		Log.d("Asynctask ", "AsyncTask Cancelled");
		super.onCancelled();
	}


	/**
	 * Has two branches: with an error and a message it shows a Toast, using a fixed text when the
	 * message mentions the connection; otherwise it gives this storage to the fragment, builds the
	 * adapter from titles and image links, and clears firstTime.
	 */
	private void show(){
		if(vStorage.isError && vStorage.errorString!=null)
		{
			if(vStorage.errorString.contains("Please Check your Internet Connection")){
				Toast.makeText(context, "Please Check your Internet Connection",
						Toast.LENGTH_LONG).show();
				Log.d("app flow", "error tag: "+"check connection");
			}
			else{
				Toast.makeText(context, vStorage.errorString,
						Toast.LENGTH_LONG).show();
				Log.d("app flow", "error tag: "+vStorage.errorString);}
		}
		else{
			videoListFragment.vStorage = vStorage;
			vAdapter = new VideoAdapter(context, vStorage.video_titles , true ,vStorage.video_imageLinks );
			videoListFragment.pullToRefreshView.setAdapter(vAdapter);
			videoListFragment.firstTime = false;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.d("progress update", "Value:" + values[0]);
		// Only the first value is used; each publishProgress call here passes exactly one.
		progressBar.setProgress(values[0]);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		/*
		 * Load the video list from Parse, newest first.
		 */
		try {
			// A fresh storage on each run means a refresh replaces the old list instead of
			// appending to it.
			vStorage = new VideosResourceStorage();
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("ShalomVideos");
			query.orderByDescending("updatedAt");
			parseObjects = query.find();
			for (ParseObject temp : parseObjects) {
				Log.v(getdetail , "DATAfromParse:" + temp.getString("videoName"));
				String vname = temp.getString("videoName");
				// Slots follow query order: the first record goes to index 0, the second to 1, and
				// so on.
				vStorage.addTitle(vname,count);
				vStorage.addLink(temp.getString("videoLink"),count);
				vStorage.addImageLink(temp.getString("videoImgURL"),count);
				count++;
				// After the third record, for example, the bar is set to 3.
				publishProgress(count);
			}
			Log.v(getdetail , "DATA_COUNT:" + count);
		} catch (Exception e) {
			this.isError = true;
			// Any failure in the query or the loop sets the storage flag that onPostExecute
			// checks; titles stored before the failure stay in vStorage.
			vStorage.isError=true;
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * publishProgress is protected in AsyncTask, so this public wrapper lets other code push a
	 * value; exceptions are printed and swallowed.
	 */
	public void publishProg(int value){
		try {
			publishProgress(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
