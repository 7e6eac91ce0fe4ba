/*
 * Shows one row per headline, with each headline rendered as HTML in a WebView styled by style.css
 * from the app assets. Rows are reused through convertView and rebound on every getView call. A
 * WebView consumes taps, so each row gets a touch listener that reports the lift to
 * newsSubListFragment.onClick with the row position. That field must be assigned before the user
 * touches a row.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;

public class NewsSubAdapterWeb extends BaseAdapter {
	private XmlResourceStorage xrstorage;
	Context context;
	private LayoutInflater mInflater;
	public WebView wvSubHeading;
	FontManager fontManager ;
	Typeface typeface;
	final String mimeType     = "text/html";
	final String encoding     = "UTF-8";
	public NewsSubListFragment newsSubListFragment;

	public NewsSubAdapterWeb(Context _context, XmlResourceStorage _xrstorage) {

		context = _context;
		mInflater = LayoutInflater.from(context);
		xrstorage = _xrstorage;
		fontManager = new FontManager(_context);			
		typeface = fontManager.getTypeFace();

	}

	public int getCount() {
		return xrstorage.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// htmlEncode escapes markup characters in the headline, and String.valueOf turns a null
		// headline into the text "null" instead of throwing.
		String htmlData="<html><head><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body>"+
		"<span class=\"phon\">"+TextUtils.htmlEncode(String.valueOf(xrstorage.getHead(position)))+"</span>"+
										"</body></html>";
		View vi=convertView;
		if(convertView == null)
		vi = mInflater.inflate(R.layout.news_row2, null);
		wvSubHeading = (WebView) vi.findViewById(R.id.wvSubHeading);
		wvSubHeading.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The asset base URL lets the relative "style.css" link resolve to the stylesheet bundled
		// in assets.
		wvSubHeading.loadDataWithBaseURL("file:///android_asset/", htmlData, mimeType, encoding, "");
		 // The listener is replaced on every bind so that a recycled row reports its current
		 // position, not the one it had before.
		 wvSubHeading.setOnTouchListener(getTouchListner(position));
		
		return vi;
	}
	
	// Forwards a tap on the web view to the fragment, since the WebView consumes list clicks.
	private View.OnTouchListener getTouchListner(final int position) {

		View.OnTouchListener onTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				newsSubListFragment.onClick(position);
					break;
				}
				// Returning false leaves the event to the WebView, so it still receives touches
				// such as scrolling.
				return false;
			}
		};
		
		return onTouch;
		
	}

}
