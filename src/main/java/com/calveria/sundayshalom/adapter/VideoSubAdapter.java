/*
 * Adapts a VideosResourceStorage to a list: the row count is the storage size, each item is the
 * title at that position, and each row is a news_row3 layout whose tvSubHeading shows that title
 * in the FontManager typeface.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.model.VideosResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;

/**
 * Side-pane adapter showing one video title per storage entry, like NewsSubAdapter.
 */
public class VideoSubAdapter extends BaseAdapter {
	private VideosResourceStorage vStorage;
	private LayoutInflater mInflater;
	/**
	 * Made once per adapter and reused for every row's heading.
	 */
	FontManager fontManager;

	public VideoSubAdapter(Context _context, VideosResourceStorage _vStorage) {
		mInflater = LayoutInflater.from(_context);
		vStorage = _vStorage;
		fontManager = new FontManager(_context);
	}

	public int getCount() {
		return vStorage.size();
	}

	public Object getItem(int position) {
		return vStorage.getTitle(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids change if the storage order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, so every call inflates a new row; the null parent means the
		// row's root layout parameters are not resolved against the list.
		View view = mInflater.inflate(R.layout.news_row3, null);
		TextView txtHeading = (TextView) view.findViewById(R.id.tvSubHeading);
		txtHeading.setTypeface(fontManager.getTypeFace());
		txtHeading.setText(vStorage.getTitle(position));
		return view;
	}

}
