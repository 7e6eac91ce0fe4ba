/*
 * Web-rendered variant of the news row adapter. Each row of news_row_web holds a WebView that
 * shows heading, author and preview as HTML-escaped spans styled by stylebold.css from the app
 * assets, plus an optional image that AQuery loads into imageview1. A ViewHolder stored as the
 * row's tag caches the configured WebView across recycling. Taps on the WebView are forwarded to
 * newsListFragment.onClick with the row position, so that field must be set before rows are
 * touched. The constructor picks the typeface from the position argument in the same way as
 * SpecialAdapter.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.fragment.NewsListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;

public class SpecialAdapterWeb extends BaseAdapter {
	private XmlResourceStorage xrstorage;
	Context context;
	LayoutInflater mInflater;
	public WebView wvHeading, wvAuthorName, wvNewsPreview;
	public ImageView img;
	Boolean ImagePresent;
	Typeface tf;
	FontManager fm;
	/**
	 * Static, so every instance shares one inflater, and each new adapter replaces it with one
	 * from its own context.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Holds the holder of the row bound most recently; getView always takes the current row's
	 * holder from its tag.
	 */
	ViewHolder holder;
	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	public NewsListFragment newsListFragment;
	


	public SpecialAdapterWeb(Context _context, XmlResourceStorage _xrstorage,
			int position) {

		context = _context;
		inflater = LayoutInflater.from(context);
		xrstorage = _xrstorage;
		FontManager fontManager = new FontManager(_context);
		tf = fontManager.getMalayalamTypeFace();
		// Requires imageLinks and isImagepresent to have at least size() entries, or get() throws.
		for (int i = 0; i < xrstorage.size(); i++) {
			Log.d("appflow3", xrstorage.imageLinks.get(i));
			Log.d("appflow4",
					Boolean.toString(xrstorage.isImagepresent.get(i)));
		}
		fm = new FontManager(context);
		// Position 5 selects the English typeface, and every other position selects Malayalam.
		if (position == 5) {
			tf = fm.getEnglishTypeFace();
		} else {
			tf = fm.getMalayalamTypeFace();

		}

	}

	@Override
	public int getCount() {

		return xrstorage.size();
	}

	@Override
	public Object getItem(int position) {

		return xrstorage.getHead(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Heading, author and preview go into one page separated by blank lines. The heading uses
		// the "phon" class and the other two use "phon1" from stylebold.css.
		String headData = "<html><head><link href=\"stylebold.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body>"
				+ "<span class=\"phon\">"+ htmlText(xrstorage.getHead(position))+ "</span><br /><br />"
				+ "<span class=\"phon1\">"+ htmlText(xrstorage.getAuthorName(position))+ "</span><br /><br />"
				+ "<span class=\"phon1\">"+ htmlText(xrstorage.getParaPreview(position)) + "</span>"
				+ "</body></html>";
		
		String authorData = "<html><head><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body>"+
		"<span class=\"phon\">"+htmlText(xrstorage.getAuthorName(position))+"</span>"+
										"</body></html>";
		
		String paraData = "<html><head><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\" /></head><body>"+
		"<span class=\"phon\">"+htmlText(xrstorage.getParaPreview(position))+"</span>"+
										"</body></html>";
		// A new row is inflated and its WebView is configured once, with no horizontal scrollbar
		// and single-column layout so text wraps to the row width. The holder is stored in the tag
		// so recycled rows skip the lookup.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.news_row_web, null);
			holder = new ViewHolder();
			holder.wv1 = (WebView) convertView.findViewById(R.id.webview1);
			holder.wv1.setHorizontalScrollBarEnabled(false);
			holder.wv1.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			convertView.setTag(holder);

		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		// This check and the next one are exact opposites, so each row takes exactly one of the
		// two branches.
		if (xrstorage.isImagePresent(position)) {
			AQuery aq = new AQuery(convertView);
			holder.wv1.setVisibility(View.VISIBLE);
			holder.wv1.setPadding(0, 0, 0, 0);
			// The asset base URL resolves the relative stylebold.css link, and a null history URL
			// adds no back-history entry.
			holder.wv1.loadDataWithBaseURL("file:///android_asset/",headData, "text/html", "utf-8", null);
			 holder.wv1.setOnTouchListener(getTouchListner(position));
			// A recycled row may have had its image hidden.
			convertView.findViewById(R.id.imageview1).setVisibility(View.VISIBLE);
			aq.id(R.id.imageview1).image(xrstorage.getImageLink(position));
			
		}
		if (!xrstorage.isImagePresent(position)) {
			ImageView img = (ImageView) convertView
					.findViewById(R.id.imageview1);
			img.setVisibility(View.GONE);

			// Without an image, the WebView is padded 30 pixels on the left, top and right instead
			// of 0.
			holder.wv1.setPadding(30, 30, 30, 0);
			holder.wv1.loadDataWithBaseURL("file:///android_asset/", headData, "text/html", "utf-8", null);
			 holder.wv1.setOnTouchListener(getTouchListner(position));


		}

		return convertView;
	}
	
	/**
	 * Turns a value into escaped HTML text. For example "A & B" becomes "A &amp; B", and a null
	 * value becomes "null".
	 */
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Cached on each row's tag; getView only fills in and reads wv1.
	 */
	static class ViewHolder {

		WebView wv1;
		WebView wv3;
		ImageView img1;
		WebView wv4;
	}
	
	// Forwards a tap on the web view to the fragment, since the WebView consumes list clicks.
	private View.OnTouchListener getTouchListner(final int position) {

		View.OnTouchListener onTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// newsListFragment must be non-null when the finger lifts, or this call
					// throws.
					newsListFragment.onClick(position);
					break;
				}
				// Returning false lets the WebView keep handling the same touch.
				return false;
			}
		};
		
		return onTouch;
		
	}
	
}
