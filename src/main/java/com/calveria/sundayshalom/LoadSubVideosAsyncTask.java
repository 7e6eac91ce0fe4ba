/*
 * Downloads a JSON list of video entries over HTTP, parses each entry's name, link and image URL
 * into a VideosResourceStorage, and on the UI thread either shows an error toast or binds a
 * VideoSubAdapter to the fragment. Errors are flagged both in the task's isError field and on the
 * storage, but show reads only the storage's isError and errorString. An IO failure or a bad entry
 * sets errorString and ends in a toast. A missing image or an unparseable document sets only the
 * flag, so the list is still bound.
 */
package com.calveria.sundayshalom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.calveria.sundayshalom.adapter.VideoSubAdapter;
import com.calveria.sundayshalom.fragment.VideoSubListFragment;
import com.calveria.sundayshalom.model.VideosResourceStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSubVideosAsyncTask extends AsyncTask<Void, Void, Void> {
	
	Context context;
	VideosResourceStorage vStorage;
	VideoSubAdapter videoSubAdapter;
	VideoSubListFragment videoSubListFragment;
	ProgressDialog pDialog;
	String jsonResponseString;
	Boolean isError = false;
	  
	/**
	 * Endpoint fetched with a GET on every run of doInBackground.
	 */
	public static final String JSON_URL = "https://api.storageroomapp.com/accounts/ACCOUNT_ID/collections/COLLECTION_ID/entries.json?auth_token=AUTH_TOKEN";  
    /**
     * Static, so it is shared by every instance; each run replaces it before use.
     */
    private static HttpGet mHttpRequest; 
    
    /**
     * This constructor leaves videoSubListFragment null, so show binds no list after a success.
     */
    public LoadSubVideosAsyncTask (Context context) {
		super();
		this.context = context;
		pDialog = new ProgressDialog(context);
	}	

	/**
	 * With this constructor, results are bound into the given fragment.
	 */
	public LoadSubVideosAsyncTask(VideoSubListFragment _videoSubListFragment, Context _context) {
		context =_context;
		Log.d("app flow", "In Video DownloadandShow ");
		videoSubListFragment = _videoSubListFragment;
	}
	 
	@Override
	protected Void doInBackground(Void... params) {
		try {		
			// Created before the request so the catch below has storage to flag.
			vStorage = new VideosResourceStorage();
			mHttpRequest= new HttpGet(JSON_URL);
			parse(GetJsonResponseBuffer(mHttpRequest));
		} catch (Exception e) {
			isError = true;
			vStorage.isError = true;
			e.printStackTrace();
		} 	
		return null;		
	}
	
	@Override
    protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
   		show();    	    	
    	Log.d("app flow", "download and show videos finished");
    }
	
    private void show() {
    	// Only an error with a message produces a toast. For example, a missing video_image sets
    	// isError but leaves errorString null, so the list is still bound.
    	if(vStorage.isError == true && vStorage.errorString != null) {                        		
    			if(vStorage.errorString.contains("Please Check your Internet Connection")){
    				Toast.makeText(context, "Please Check your Internet Connection", Toast.LENGTH_LONG).show();
    				Log.d("app flow", "error tag: check connection");
    			} else {
    				Toast.makeText(context, vStorage.errorString, Toast.LENGTH_LONG).show();
    				Log.d("app flow", "error tag: "+vStorage.errorString);
    			}
    	} else if (videoSubListFragment != null) {
    		videoSubAdapter = new VideoSubAdapter(context, vStorage);
			videoSubListFragment.setListAdapter(videoSubAdapter);
			videoSubListFragment.vStorage = vStorage;  			
       } 
    }
 
    /**
     * Expects an object whose "array" member holds a "resources" array; entry i is stored at index
     * i.
     */
    private void parse(String jsonResponseString) {
       try {
            //Use JSONObject for non-array content
    	   JSONObject mainjsonObject = new JSONObject(jsonResponseString);
            //Use JSONArray for array only content
            JSONArray jsonArray = mainjsonObject.getJSONObject("array")
            		.getJSONArray("resources");
            for (int i = 0; i < jsonArray.length(); i++) {
            	try {            		
            		JSONObject jsonObject = jsonArray.getJSONObject(i);
            		vStorage.addTitle(jsonObject.getString("video_name"), i);
            		vStorage.addLink(jsonObject.getString("video_link"), i);
            		
            		// A missing or non-object video_image marks that entry as having no image and
            		// flags the storage, without setting errorString.
            		try {
            			JSONObject imageObject = jsonObject.getJSONObject("video_image");                		
            			vStorage.setIfImagePresent(true, i);
            			vStorage.addImageLink(imageObject.getString("@url"),i);
            		} catch (Exception e) {
            			vStorage.setIfImagePresent(false, i);
            			isError = true;
            			vStorage.isError = true;
            			e.printStackTrace();
            		}
            	} catch (JSONException e) {
            		isError = true;
            		Log.d("Vparser", e.toString());
            		vStorage.isError = true;
            		vStorage.errorString = e.toString();
            	}                
            }    
        } catch (JSONException e1) {
        	isError = true;
        	vStorage.isError = true;
            e1.printStackTrace();
        }
    }
    
    /**
     * Joins the body lines without separators, since readLine drops line terminators; JSON parsing
     * is unaffected by this.
     */
    private String GetJsonResponseBuffer(HttpGet httpRequest ) {
    	
        HttpClient httpClient = new DefaultHttpClient();        
        try {    		        	        	
        	HttpResponse httpResponse = httpClient.execute(httpRequest);        	
            HttpEntity httpEntity = httpResponse.getEntity(); 
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpEntity.getContent(),"UTF-8"));
            StringBuilder jsonResponseStringBuilder = new StringBuilder();            
            String bufferedReaderLine;
            while ((bufferedReaderLine = bufferedReader.readLine()) != null) {            	
            	// A cancel stops reading early, leaving only part of the body for parse.
            	if(isCancelled())
            		break;
                jsonResponseStringBuilder.append(bufferedReaderLine);
            }
            bufferedReader.close(); 
            
            
            jsonResponseString = jsonResponseStringBuilder.toString();            
        } catch (ClientProtocolException e) {
            // Only printed; jsonResponseString keeps its earlier value, which is null on a first
            // run.
            e.printStackTrace();
        } catch (IOException e) {
            vStorage.isError = true;
            // Contains the phrase show looks for, so the user sees the fixed connection message.
            vStorage.errorString = "Error no x-2- (IO Exception)Please Check your Internet Connection";
            e.printStackTrace();
        } finally {
            // Runs on every path, so the client's connections are released even after an
            // exception.
            httpClient.getConnectionManager().shutdown();
        }
		// Returns the field, which stays null if reading never completed on any run.
		return jsonResponseString;
    }
}
