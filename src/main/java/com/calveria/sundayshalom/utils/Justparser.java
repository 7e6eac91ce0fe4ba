/*
 * Downloads one RSS or Atom feed and streams it through an XmlPullParser into an
 * XmlResourceStorage, storing each item's title, link, description, image link, image flag and
 * author under the item's index. The index count starts at 0, moves on at each closing item or
 * entry tag, and parsing stops after MAX_POSTS items. Failures are not thrown: each one sets
 * isError and errorString, which doit copies into the returned storage, so callers check isError
 * instead of catching.
 */
package com.calveria.sundayshalom.utils;

import android.util.Log;

import com.calveria.sundayshalom.model.XmlResourceStorage;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Justparser {
	String temp;
	String temp2;
	String description = "Nothing to display";
	URL URL_TO_PARSE;
	XmlResourceStorage xrstorage ;
	
	//Flags
	boolean isError = false;
	String errorString;
	Boolean imagePresent = true;
	
	public static final int MAX_POSTS = 20;
	
	/**
	 * On a malformed URL, URL_TO_PARSE stays null. doit then fails on openConnection with a
	 * NullPointerException, which its general handler catches, replacing the x1 message with x6.
	 */
	public Justparser(String feedUrl)
	{
		try
		{
		URL_TO_PARSE = new URL(feedUrl);
		}
		catch(MalformedURLException e)
		{
			Log.d("app flow", "Malformed URL Exception");
			isError = true;
			errorString = "Error No: x1- Malformed URL Exception";
			e.printStackTrace();
		}
		xrstorage=new XmlResourceStorage();
	}
	
	/**
	 * Returns null when connecting or reading fails, with the error recorded. The 60-second limit
	 * covers connecting only, not reading.
	 */
	public InputStream getInputStream(URL myurl)
	{
		InputStream instream = null;
		try
		{
				URLConnection connection = myurl.openConnection();
				connection.setConnectTimeout(60000);
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
				connection.connect();
				instream = connection.getInputStream();
		}
		catch(IOException e)
		{
			Log.d("app flow", "IO Exception");
			isError = true;
			errorString = "Error no x-2- (IO Exception)" + "Please Check your Internet Connection";
		}
		
		return instream;
	}
	
	public XmlResourceStorage doit()
	{
		try 
		{
			XmlPullParserFactory xfactory = XmlPullParserFactory.newInstance();
			xfactory.setNamespaceAware(false);
			XmlPullParser xpp = xfactory.newPullParser();
			Log.d("APP FLOW", "InputStream to be set " + URL_TO_PARSE);
			try
			{
			// An IllegalArgumentException from setInput is recorded, but the method goes on with
			// the same parser, and later parser errors overwrite errorString.
			xpp.setInput(getInputStream(URL_TO_PARSE), "UTF-8");
			}
			catch(IllegalArgumentException e)
			{
				Log.d("app flow", "IllegalArgumentException");
				isError = true;
				errorString = "Error no x-3- IllegalArgumentException";
			}
			Log.d("APP FLOW", "InputStream set");
			int eventtype = xpp.getEventType();
			Boolean initem=false, inentry=false;
			Boolean inAuthor = false;
			int count=0;
			
			Log.d("APP FLOW", "Started Parse");
			while (eventtype!=XmlPullParser.END_DOCUMENT)
			{
				if (count>=MAX_POSTS)
					break;
				if (eventtype==XmlPullParser.START_TAG)
				{
					String tagString = xpp.getName();
					// RSS items match the exact name item in any case, and Atom entries match any
					// tag name containing entry. Namespace handling is off, so prefixed names such
					// as atom:entry also match.
					if (tagString.equalsIgnoreCase("item") || tagString.contains("entry"))
					{
						if (tagString.equalsIgnoreCase("item"))
							initem = true;
						else if (tagString.contains("entry"))
						{
							inentry = true;
							xrstorage.setIfImagePresent(false, count);
						}
							
					}
					if ((tagString.equalsIgnoreCase("title") && initem) || (tagString.contains("title") && inentry))
					{
						temp = xpp.nextText();
						Log.d("XML_PARSE", "Encountered Title " + temp);
						xrstorage.addHead(temp, count);
					}
					else if ((tagString.equalsIgnoreCase("link") && initem) || (tagString.contains("link") && inentry))
					{
						if (tagString.equalsIgnoreCase("link") && initem)
						{
							temp = xpp.nextText();
							Log.d("XML_PARSE", "Encountered Link " + temp);
							xrstorage.addLink(temp, count);
							
						}
						else if(tagString.contains("link") && inentry)
						{
							// Atom links carry the URL in the href attribute rather than as text.
							// Each link tag in the entry calls addLink with the same index.
							temp = xpp.getAttributeValue(null,"href");
							Log.d("XML_PARSE", "Encountered Link " + temp);
							xrstorage.addLink(temp, count);
						}
							
					}
					else if ((tagString.equalsIgnoreCase("description") && initem) || tagString.contains("content"))
					{
						Log.d("XML_PARSE", "IN DESCRIPTION");
						String imageLink;
						description = "Nothing to display";
						try{
						temp=xpp.nextText();
						// description keeps the whole text, because temp is trimmed
						// below.
						description = temp;
						
							if(temp.contains("jpg")){
								int j=temp.indexOf(".jpg");
								temp = temp.substring(0, j + 4);
								
								//the image link is the last URL that ends at the first ".jpg"
								int l = temp.lastIndexOf("http");
								imageLink = temp.substring(l, j + 4);
								
								Log.d("XML_PARSE", "DESC ITEMS: " + temp);
								
								
								Log.d("IMAGE LINK", imageLink);
							
								
								xrstorage.setIfImagePresent(true, count);
								imagePresent=true;
							}
							else
							{
								imageLink = "NO IMAGE LINK";
								imagePresent=false;
								xrstorage.setIfImagePresent(false, count);
							}
							
						}
						catch(Exception e)
						{
							e.printStackTrace();
							imageLink = "NO IMAGE LINK";
							imagePresent=false;
							xrstorage.setIfImagePresent(false, count);
						}
						Log.d("IMAGE_LINK", imageLink);
						
						xrstorage.addImageLink(imageLink, count);
						xrstorage.addDescription(description, count);
					}
						// The author check runs for every start tag, and only a name tag inside an
						// author element is stored.
						if (tagString.equalsIgnoreCase("author"))
								inAuthor = true;
							if (tagString.equalsIgnoreCase("name") && inAuthor)
							{
								xrstorage.addAuthorName(xpp.nextText(), count);
							}
					}
				
				else if (eventtype==XmlPullParser.END_TAG)
				{
					
					if (xpp.getName().equalsIgnoreCase("author"))
					{
						inAuthor = false;
					}
					if (xpp.getName().equalsIgnoreCase("item") || xpp.getName().contains("entry"))
					{
						if (xpp.getName().equalsIgnoreCase("item"))
						{
							initem = false;
						}
						if (xpp.getName().contains("entry"))
							inentry = false;
						// Closing an item or entry ends one post, so later fields go to the next
						// index and the MAX_POSTS check at the top of the loop can end parsing.
						count++;
					}
					if (xpp.getName().equalsIgnoreCase("description") && initem)
					{
						Log.d("XML_PARSE", "OUT OF DESCRIPTION");
					}
					
					
				}
				
				eventtype=xpp.next();
			}
			Log.d("APP FLOW", "Ended Parse");
		} 
		catch (XmlPullParserException e)
		{
			Log.d("APP FLOW", "XmlpullparserException");
			isError = true;
			errorString = "Errorno: x4- XmlpullparserException"+ "Please Check your Internet Connection";
			e.printStackTrace();
		}
		catch (IOException e)
		{
			Log.d("APP FLOW", "IOException");
			isError = true;
			errorString = "Error no: x5- XmlpullparserException";
			e.printStackTrace();
		}
		catch (Exception e)
		{
			Log.d("APP FLOW", "General Exception");
			isError = true;
			errorString = "Error no: x6- General Exception";
		}
			
		xrstorage.isError = isError;
		xrstorage.errorString = errorString;
		
		return xrstorage;
		
	}

}
