/*
 * Fills a list with one row per headline in an XmlResourceStorage. Each row is inflated from
 * news_row3 and shows the headline in the typeface supplied by FontManager. getView inflates a new
 * row on every call without reusing convertView, and txtHeading ends up pointing at the heading of
 * the row bound last.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;

public class NewsSubAdapter extends BaseAdapter {
	private XmlResourceStorage xrstorage;
	Context context;
	private LayoutInflater mInflater;
	public TextView txtHeading;
	FontManager fontManager ;
	Typeface typeface;

	public NewsSubAdapter(Context _context, XmlResourceStorage _xrstorage) {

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
		// Rows carry no item object and every id is 0, so callers must work from the position.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.news_row3, null);
		txtHeading = (TextView) view.findViewById(R.id.tvSubHeading);
		txtHeading.setTypeface(typeface);
		txtHeading.setText(xrstorage.getHead(position));
		return view;
	}

}
