/*
 * Downloads a feed and fills an XmlResourceStorage with up to MAX_POSTS posts from RSS item or
 * Atom entry elements, using the same field rules as JustparserDB10. Here nothing is merged with
 * earlier posts, and no match stops the pass early. count is the post index: every end of an item
 * or entry advances it, and each field found inside is stored at that index. Failures from the
 * URL, the connection or the parser set isError and errorString, which doit copies onto the
 * storage it returns.
 */
package com.calveria.sundayshalom.utils;

import android.util.Log;

import com.calveria.sundayshalom.LoadSubNewsAsyncTask1;
import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JustparserDB11 {
	URL URL_TO_PARSE;
	XmlResourceStorage xrstorage;
	String temp,temp2,  description="Nothing to display";
	public static final int  MAX_POSTS = 20;
	boolean isError = false;
	String errorString;
	 Boolean imagePresent=true;
	 Boolean finished = false;
	 int progresscount = 10;
	 LoadSubNewsAsyncTask1 d;
	/**
	 * A malformed URL is flagged rather than thrown, leaving URL_TO_PARSE null, so doit then fails
	 * into its error catches.
	 */
	public JustparserDB11(String feedUrl,LoadSubNewsAsyncTask1 d){
		this.d = d;
		try {
		    URL_TO_PARSE = new URL(feedUrl);
		} catch (MalformedURLException e) {
		    Log.d("app flow","Malformed URL Exception");
		    isError = true;
		    errorString = "Error No: x1- Malformed URL Exception";
		    e.printStackTrace();
		}
		xrstorage=new XmlResourceStorage();    
	}
	public JustparserDB11(String feedUrl,XmlResourceStorage _xrstorageRecieved){
		try {
		    URL_TO_PARSE = new URL(feedUrl);
		} catch (MalformedURLException e) {
		    Log.d("app flow","Malformed URL Exception");
		    isError = true;
		    errorString = "Error No: x1- Malformed URL Exception";
		    e.printStackTrace();
		}
		xrstorage=new XmlResourceStorage();    
	}

	/**
	 * Returns null and flags isError on an IOException, with a 60-second connect timeout, instead
	 * of throwing.
	 */
	public InputStream getInputStream(URL myurl){
		InputStream inputStream = null;
		try {
		        // Open a connection to the URL_TO_PARSE and access the InputStream.
		    
		        URLConnection connection = myurl.openConnection();
		        connection.setConnectTimeout(60000);
		        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
				connection.connect();
				inputStream = connection.getInputStream();
			 }catch (IOException e) {
				 Log.d("app flow","IO Exception");
				 isError = true;
				 errorString = "Error no x-2- (IO Exception)Please Check your Internet Connection";
				 }
			return inputStream;
			}
public XmlResourceStorage doit() {
	try {
	    XmlPullParserFactory xfactory = XmlPullParserFactory.newInstance();
	    xfactory.setNamespaceAware(false);
	    XmlPullParser xpp = xfactory.newPullParser();
	    Log.d("APP FLOW" ,"InputStream to be set " + URL_TO_PARSE);

	   try{
		   // If getInputStream returned null, a setInput rejection is only flagged, and later
		   // parser failures reach the outer catches.
		   xpp.setInput(getInputStream(URL_TO_PARSE), "UTF-8");
		   }catch(IllegalArgumentException e){
			   Log.d("app flow","IllegalArgumentException");
			   isError = true;
			   errorString = "Error no x-3- IllegalArgumentException"; 
		   }   
	   Log.d("APP FLOW" ,"InputStream set");
	   progresscount = 100;
	   int eventtype = xpp.getEventType();
	   boolean initem = false;
	    boolean inentry = false;
	    boolean inAuthor = false;
	    String tagString;
	    int count = 0;
	    Log.d("APP FLOW", "Started Parse");

	    // Runs until end of document or until MAX_POSTS items or entries have closed.
	    while(eventtype!=XmlPullParser.END_DOCUMENT && count<MAX_POSTS && !finished){

	        if (eventtype==XmlPullParser.START_TAG){
	            tagString = xpp.getName();
	            // contains lets prefixed Atom names such as "atom:entry" match, since namespace
	            // awareness is off and names keep their prefix.
	            if (tagString.equalsIgnoreCase("item") || (tagString.contains("entry"))){

	            	progresscount+=10;
	            	if(tagString.equalsIgnoreCase("item")) initem = true;
	            	else if(tagString.contains("entry")){
	            		inentry = true;
	            		xrstorage.setIfImagePresent(false, count);
	            	}

	            }

	            if((tagString.equalsIgnoreCase("title") && initem)||(tagString.contains("title") && inentry)){
	            	temp = xpp.nextText();
	            	Log.d("XML_PARSE", "Encountered Title " + temp);
	            	xrstorage.addHead(temp, count);
	            }
	            else if((tagString.equalsIgnoreCase("pubDate") && initem)||(tagString.contains("published") && inentry)){
	            	temp = xpp.nextText();
	            	Log.d("XML_PARSE", "Encountered Published Date " + temp);
	            	xrstorage.addPublishedDate(temp,count);
	            }
	            else if((tagString.equalsIgnoreCase("link") && initem)|| (tagString.contains("link") && inentry)){
	            	if((tagString.equalsIgnoreCase("link") && initem)){
	            	temp = xpp.nextText();
	            	Log.d("XML_PARSE", "Encountered Link " + temp);
	            	xrstorage.addLink(temp, count);}
	            	else if((tagString.contains("link") && inentry)){
	            		temp = xpp.getAttributeValue(null, "href");
	            		Log.d("XML_PARSE", "Encountered Link " + temp);
		            	xrstorage.addLink(temp, count);
	            	}
	            }
	            else if((tagString.equalsIgnoreCase("description") && initem)||tagString.contains("content")){
	            	Log.d("XML_PARSE", "IN DESCRIPTION");
	            	description="Nothing to display";
	            	// If nextText throws, description keeps "Nothing to display" and no image is
	            	// recorded.
	            	try{temp = xpp.nextText();
	            	// description keeps the full text for addDescription, because temp is cut below. If
	            	// nextText throws, description stays "Nothing to display".
	            	description=temp;
		            if(temp.contains("jpg")){
		            // the image link is the last "http..." before the first ".jpg"
		            int j=temp.indexOf(".jpg");
		            temp=temp.substring(0, j+4);  
		            int i=temp.lastIndexOf("http");
		            tagString=temp.substring(i, j+4);
		            Log.d("XML_PARSE", "DESC ITEMS: "+temp);
		            Log.d("IMAGE LINK", tagString);
		            xrstorage.setIfImagePresent(true, count);
		            imagePresent=true;
		            }
		            else{
		            	tagString="NO IMAGE LINK";
		            	imagePresent=false;
		            	xrstorage.setIfImagePresent(false, count);
		            }
	            	}
	            	catch(Exception e){e.printStackTrace();
	            	tagString="NO IMAGE LINK";
	            	imagePresent=false;
	            	xrstorage.setIfImagePresent(false, count);}
	            	Log.d("IMAGE_LINK", tagString);
	            	xrstorage.addImageLink(tagString,count);
	            	xrstorage.addDescription(description,count);
	            	}

	            // tagString may now hold an image link, so these checks only match real author and
	            // name tags.
	            if (tagString.equalsIgnoreCase("author"))
	               inAuthor = true;

	            if(tagString.equalsIgnoreCase("name")&&inAuthor==true)
	               xrstorage.addAuthorName(xpp.nextText(),count);

	        }

	        if (eventtype==XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("author"))
	            inAuthor = false;

	        if (eventtype==XmlPullParser.END_TAG && (xpp.getName().equalsIgnoreCase("item") || ((xpp.getName().contains("entry")))))
	        {
	        	if(xpp.getName().equalsIgnoreCase("item"))
	        		initem = false;
	        	if(xpp.getName().contains("entry"))
	        		inentry = false;
	        	// Advancing here means fields met after this end tag, such as channel-level ones,
	        	// are stored under the next post's index.
	        	count++;
	            
	        }
	        if(eventtype==XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("description") && initem==true)
	        	Log.d("XML_PARSE", "OUT OF DESCRIPTION");
	        eventtype = xpp.next(); 

	    }
	    Log.d("APP FLOW", "Ended Parse");
	    progresscount = 200;
	    
	    
	}catch (XmlPullParserException e) {
	    Log.d("APP FLOW","XmlpullparserException");
	    isError = true;
	    errorString = "Errorno: x4- XmlpullparserException Please Check your Internet Connection";
	    e.printStackTrace();
	    }catch (IOException e) {
	    	Log.d("APP FLOW","IOException");
	    	isError = true;
	    	errorString = "Error no: x5- XmlpullparserException";
	    	e.printStackTrace();
	    }catch (Exception e) {
	    	Log.d("APP FLOW","General Exception");
	    	isError = true;
	    	errorString = "Error no: x6- General Exception";
	    	e.printStackTrace();
	    }
	// The storage is returned even on error, carrying whatever posts were parsed before the
	// failure.
	xrstorage.isError = isError;
	xrstorage.errorString = errorString;
	return xrstorage;
}
}
