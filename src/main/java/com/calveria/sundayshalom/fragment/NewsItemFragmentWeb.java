/*
 * Shows one news item with each field in its own WebView, each loaded as a small HTML page styled
 * by a stylesheet from the app's assets. When the image argument points to a .jpg, the body is
 * rewritten: the feed's image link is removed, a later image URL inside the body can replace it,
 * and the first div block is cut out. The chosen link is then loaded into an image view. The
 * scroll view found in onCreateView is scrolled to the top in onActivityCreated, which runs after
 * it.
 */
package com.calveria.sundayshalom.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.calveria.sundayshalom.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsItemFragmentWeb extends Fragment {
	String  content,title,link,pubDate,author,imageLink,modifiedContent,datetime;
	WebView titleText, authorText, pubDateText;
	AQuery aq;Button sharebtn;
	ScrollView scrollView;
	Typeface tf;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_item_web, container,
				false);
		title = getArguments().getString("title");
		link = getArguments().getString("link");
		author = getArguments().getString("author");
		content = getArguments().getString("content");
		pubDate = getArguments().getString("pub_date");
		imageLink = getArguments().getString("img_url");
		
	
		
		// Same strict date conversion as NewsItemFragment: "2014-03-05T18:30:00" becomes
		// "2014-03-05, 06:30 PM", and a date that does not parse is shown as it came.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		dateFormat.setLenient(false);
		Date date = null;
		try {
			date = dateFormat.parse(pubDate);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd, hh:mm aa");
		datetime = date == null ? pubDate : time.format(date);
		
		
		
		
		titleText = (WebView) view.findViewById(R.id.wvTitle);
		authorText = (WebView) view.findViewById(R.id.wvAuthor);
		
		pubDateText = (WebView) view.findViewById(R.id.wvPubDate);
		setTextToWebViewBold(titleText, title);
		
		setTextToWebViewSmall(authorText, author);
		setTextToWebViewSmall(pubDateText, datetime);
		
		// imageLink must not be null. Without .jpg, the image view is hidden and the body is shown
		// unchanged.
		if (imageLink.contains(".jpg")) {
			  
			int i = 0;
			int j = 0;
			
				// Removes every copy of the feed image URL, so the search below finds a different
				// one.
				content = content.replace(imageLink, "");
				if(content.contains("http")){
				i = content.indexOf("http");
				}
				
				if(content.contains(".jpg")){
				j = content.indexOf(".jpg");
				}
				// Only a later "http...jpg" replaces the feed's image link.
				if (j > i)
				imageLink = content.substring(i, j + 4);
				
				
			
				// strip the first <div>...</div> block from the content
				if(content.contains("<div")){
					 i = content.indexOf("<div");
					}
					
					if(content.contains("</div>")){
					 j = content.indexOf("</div>");
					}
					String tempContent2;
					// i and j are reused here, so the block is cut only where the content has one.
					// It runs from the first "<div" to the end of the first "</div>" (+6 is its
					// length). replace removes every copy of that exact text.
					if (content.contains("<div") && content.contains("</div>")) {
					tempContent2 = content.substring(i,j+6); 
					content = content.replace(tempContent2, "");
					}
					
			aq = new AQuery(view);
			aq.id(R.id.ivNewsDetailWeb).image(imageLink);
		} else {
			aq = new AQuery(view);
			aq.id(R.id.ivNewsDetailWeb).gone();
		}
		WebView contentText = (WebView) view.findViewById(R.id.wvContentText);
		setTextToWebView(contentText, content);
		
		
		
		scrollView=(ScrollView)view.findViewById(R.id.scrollview1);
		titleText.requestFocus();
		
		
		return view;
}
	private void setTextToWebView(WebView wv, String text) {
		// Wraps the text in an HTML page and loads it with the assets folder as base URL, so the
		// relative style.css link resolves to a bundled stylesheet. The text is inserted as
		// markup, not escaped.
		String summary = "<html><head>"
				+ "<link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" />"
				+ "</head><body><span class=\"phon1\">" + text
				+ "</span></body></html>";
		wv.loadDataWithBaseURL("file:///android_asset/", summary, "text/html",
				"utf-8", null);
	}
	/**
	 * Builds the same page as setTextToWebView, but linked to stylebold.css and with a different
	 * span class.
	 */
	private void setTextToWebViewBold(WebView wv, String text) {
		String summary = "<html><head>"
				+ "<link href=\"stylebold.css\" rel=\"stylesheet\" type=\"text/css\" />"
				+ "</head><body><span class=\"phon\">" + text
				+ "</span></body></html>";
		wv.loadDataWithBaseURL("file:///android_asset/", summary, "text/html",
				"utf-8", null);
	}
	/**
	 * Same again with stylesmall.css; used for the author and the date.
	 */
	private void setTextToWebViewSmall(WebView wv, String text) {
		String summary = "<html><head>"
				+ "<link href=\"stylesmall.css\" rel=\"stylesheet\" type=\"text/css\" />"
				+ "</head><body><span class=\"phon\">" + text
				+ "</span></body></html>";
		wv.loadDataWithBaseURL("file:///android_asset/", summary, "text/html",
				"utf-8", null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			// scrollView is set in onCreateView, which runs first, so it is ready here. This shows
			// the page from its top.
			scrollView.pageScroll(ScrollView.FOCUS_UP);
		}
	}
