/*
 * Backs a list of videos. Each row shows a title from one list and a thumbnail that AQuery loads
 * from the image URL at the same index in a second list. The two lists are parallel, so imagelinks
 * must have at least as many entries as the title list, and the title list alone sets the row
 * count.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.calveria.sundayshalom.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	Context context;
	private ArrayList<String> list;
	private LayoutInflater mInflater;
	ArrayList<String> imagelinks = new ArrayList<String>();
	public YouTubeThumbnailView ivVideoImage;
	public TextView txtVideoTitle;
	Boolean ImagePresent;
	public VideoAdapter(Context _context, ArrayList<String> title,
			Boolean _isImagePresent, ArrayList<String> imagelinks) {
		context = _context;
		mInflater = LayoutInflater.from(context);
		this.imagelinks = imagelinks;
		this.list = title;

		ImagePresent = _isImagePresent;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself, not the title string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in, and both flag values use the
		// same layout.
		if (convertView == null) {
			if (ImagePresent) {
				convertView = mInflater.inflate(R.layout.video_row, null);
			} else {

				convertView = mInflater.inflate(R.layout.video_row, null);
			}
		}

		// Both branches bind the same views: the thumbnail view gets the URL at this position and
		// the title view gets the title.
		if (ImagePresent) {
			txtVideoTitle=(TextView)convertView.findViewById(R.id.txtVideoTitle);
			AQuery aq=new AQuery(convertView);
			aq.id(R.id.youtubethumbnailview).image(imagelinks.get(position));
			aq.id(R.id.txtVideoTitle).text(list.get(position));
			
		} else {
			txtVideoTitle=(TextView)convertView.findViewById(R.id.txtVideoTitle);
			AQuery aq=new AQuery(convertView);
			aq.id(R.id.youtubethumbnailview).image(imagelinks.get(position));
			aq.id(R.id.txtVideoTitle).text(list.get(position));
		}

		return convertView;
	}

}
