/*
 * Downloads a feed from a URL and fills an XmlResourceStorage with up to MAX_POSTS posts, each
 * indexed by count, taken from RSS item or Atom entry elements. The fields for title, date, link,
 * description, image link and author all come from one pull-parser pass. Failures are recorded in
 * isError and errorString instead of being thrown, and doit copies them onto the storage it
 * returns. When a post ends with the same head and link as post 0 of xrstorageRecieved, parsing
 * stops. The new posts are then placed before the received ones in a fresh storage. Progress goes
 * to d at 30, 100, 10 more per post, and 200.
 */
package com.calveria.sundayshalom.utils;

import android.util.Log;

import com.calveria.sundayshalom.DownloadAndShowFeed;
import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JustparserDB10 {
	/**
	 * Stays null when the constructor's URL is malformed; doit then fails and falls into its error
	 * catches.
	 */
	URL URL_TO_PARSE;
	XmlResourceStorage xrstorage,xrstorageRecieved;
	/**
	 * temp and tagString are reused scratch values, while description holds the text stored for
	 * the current post.
	 */
	String temp,temp2,  description="Nothing to display";
	public static final int MAX_POSTS = 20;
	boolean isError = false;
	String errorString;
	 Boolean imagePresent=true;
	 /**
	  * Set once a post matches the received storage; after that the loop exits and count is no
	  * longer advanced.
	  */
	 Boolean finished = false;
	 DownloadAndShowFeed d;
	 /**
	  * Starts at 10, is set to 100 once the input is attached, and gains 10 for each item or entry
	  * start.
	  */
	 int progresscount = 10;
	
	/**
	 * doit reports progress through d, which only the three-argument constructor sets; without it
	 * no progress is reported.
	 */
	public JustparserDB10(String feedUrl,XmlResourceStorage _xrstorageRecieved){
	
		this.xrstorageRecieved=_xrstorageRecieved;
		try {
		    URL_TO_PARSE = new URL(feedUrl);
		} catch (MalformedURLException e) {
		    Log.d("app flow","Malformed URL Exception");
		    isError = true;
		    errorString = "Error No: x1- Malformed URL Exception";
		    e.printStackTrace();
		}
		// A fresh storage receives this parse, and xrstorageRecieved is only read, during the
		// merge.
		xrstorage=new XmlResourceStorage();	
	}
	
	public JustparserDB10(String feedUrl,XmlResourceStorage _xrstorageRecieved,DownloadAndShowFeed d){
		
		this.xrstorageRecieved=_xrstorageRecieved;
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
	
	/**
	 * Returns null and flags isError on any IOException, so callers get a stream or null, never an
	 * exception. The connect timeout is 60 seconds.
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
		   
		   
		   
		   if(d!=null) d.publishProg(30);
		  
		   
		   // A setInput rejection is only flagged here, so execution goes on to getEventType. Any
		   // later parser failure lands in the outer catches.
		   try{xpp.setInput(getInputStream(URL_TO_PARSE), "UTF-8");
		   }catch(IllegalArgumentException e){
			   Log.d("app flow","IllegalArgumentException"); 
			   isError = true;
			   errorString = "Error no x-3- IllegalArgumentException";
		   } 
		   Log.d("APP FLOW" ,"InputStream set");
		   if(d!=null) d.publishProg(100);
		   progresscount = 100;
		   int eventtype = xpp.getEventType();
		    boolean initem = false;
		    boolean inentry = false;
		    boolean inAuthor = false;
		    String tagString;
		    int count = 0;
		    Log.d("APP FLOW", "Started Parse");
		    
		    // Stops at end of document, after MAX_POSTS posts, or once the merge has run.
		    while(eventtype!=XmlPullParser.END_DOCUMENT && count<MAX_POSTS && !finished){
		    	
		        if (eventtype==XmlPullParser.START_TAG){
		            tagString = xpp.getName();
		            // The "entry" test uses contains because namespace awareness is off, so a
		            // prefixed name such as "atom:entry" still matches.
		            if (tagString.equalsIgnoreCase("item") || (tagString.contains("entry"))){
		            	
		            	progresscount+=10;
		            	if(d!=null) d.publishProg(progresscount);
		            	
		            	if(tagString.equalsIgnoreCase("item")) initem = true;
		            	else if(tagString.contains("entry")){
		            		inentry = true;
		            		// An Atom entry starts with no image until its content yields one.
		            		xrstorage.setIfImagePresent(false, count);
		            	}
		            	
		            }

		            // RSS item children need the exact name, ignoring case, while entry children
		            // only need to contain it.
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
		            		// Atom links carry the URL in the href attribute rather than as
		            		// element text.
		            		temp = xpp.getAttributeValue(null, "href");
		            		Log.d("XML_PARSE", "Encountered Link " + temp);
			            	xrstorage.addLink(temp, count);
		            	}
		            }
		            else if((tagString.equalsIgnoreCase("description") && initem)||tagString.contains("content")){
		            	Log.d("XML_PARSE", "IN DESCRIPTION");
		            	description="Nothing to display";
		            	try{temp = xpp.nextText();
		            	// description keeps the full text for addDescription, because temp is cut down
		            	// below. If nextText throws, description stays "Nothing to display".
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

		            // After a description, tagString holds the image link, so these two checks
		            // only act on other tags.
		            if (tagString.equalsIgnoreCase("author"))
		               inAuthor = true;

		            if(tagString.equalsIgnoreCase("name")&&inAuthor==true)
		               xrstorage.addAuthorName(xpp.nextText(),count);

		        }

		        // Clears the author flag so a later name element is not taken as an author name.
		        if (eventtype==XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("author"))
		            inAuthor = false;

		        if (eventtype==XmlPullParser.END_TAG && (xpp.getName().equalsIgnoreCase("item") || ((xpp.getName().contains("entry")))))
		        {
		        	if(xpp.getName().equalsIgnoreCase("item"))
		        		initem = false;
		        	if(xpp.getName().contains("entry"))
		        		inentry = false;
		        	if(xrstorageRecieved.size()>0){
		        		// Matching a post whose head and link equal the newest received post means
		        		// the rest of the feed is already held.
		        		if(xrstorage.getHead(count).equals(xrstorageRecieved.getHead(0)) && xrstorage.getLink(count).equals(xrstorageRecieved.getLink(0))){
		        			finished = true;
		        			
		        			XmlResourceStorage temp = new XmlResourceStorage();
		        			
		        			// Positions up to and including count are copied from this parse, and a
		        			// later position i takes received post i - count while there is one.
		        			for(int i=0;i<MAX_POSTS;i++){
		        				if(i>count){
		        					if(i-count<xrstorageRecieved.size()){
		        						temp.addHead(xrstorageRecieved.getHead(i-count), i);
		        						temp.addLink(xrstorageRecieved.getLink(i-count), i);
		        						temp.setIfImagePresent(xrstorageRecieved.isImagePresent(i-count), i);
		        						temp.addImageLink(xrstorageRecieved.getImageLink(i-count), i);
		        						// Received descriptions are copied only when there is one
		        						// per received post.
		        						if(xrstorageRecieved.descriptions.size()==xrstorageRecieved.size() && xrstorageRecieved.descriptions.size()==xrstorageRecieved.size())
		        							temp.addDescription(xrstorageRecieved.getDescription(i-count), i);
		        					}
		        				}
		        			
		        				else{
		        					temp.addHead(xrstorage.getHead(i), i);
		        					temp.addLink(xrstorage.getLink(i),i);
		        					temp.setIfImagePresent(xrstorage.isImagePresent(i), i);
		        					temp.addImageLink(xrstorage.getImageLink(i), i);
		        					// Parsed descriptions are copied only when both storages hold
		        					// one description per post.
		        					if(xrstorage.descriptions.size()==xrstorage.size() && xrstorageRecieved.descriptions.size()==xrstorageRecieved.size())
		        						temp.addDescription(xrstorage.getDescription(i),i);
		        				}
		        			}
		        			
		        			xrstorage = temp;
		        			
		        		}
		            	}
		        	// After a merge, count stays at the matched post and the loop ends through
		        	// finished.
		        	if(!finished)
		        		count++;
		        }
		        
		        if(eventtype==XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("description") && initem==true)
		        	Log.d("XML_PARSE", "OUT OF DESCRIPTION");
		        eventtype = xpp.next(); 

		    }
		    Log.d("APP FLOW", "Ended Parse");
		    progresscount = 200;
		    if(d!=null) d.publishProg(progresscount);
		    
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
		// The storage is returned even after an error, holding whatever was parsed before the
		// failure.
		xrstorage.isError = isError;
		xrstorage.errorString = errorString;
		return xrstorage;
	}
}
