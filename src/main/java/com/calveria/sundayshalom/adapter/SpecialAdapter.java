/*
 * Binds news rows from XmlResourceStorage to the row2 layout, showing heading, author and preview
 * text, plus an image that AQuery loads from the item's link when the item has one. Rows with an
 * image get zero text padding and a visible image. Rows without one hide the image and pad each
 * text view by 30 pixels on the left, top and right. Rows are recycled, so each branch resets the
 * padding and visibility the other branch changes. The typeface is picked once per adapter from
 * the constructor's position argument.
 */
package com.calveria.sundayshalom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;

public class SpecialAdapter extends BaseAdapter{
	private XmlResourceStorage xrstorage;
	Context context;
	LayoutInflater mInflater;
	public TextView txtHeading,txtAuthorName,txtNewsPreview;
	public ImageView img;
	Boolean ImagePresent;
	Typeface tf;
	FontManager fm;
	
	public SpecialAdapter(Context _context , XmlResourceStorage _xrstorage, int position){
		
		context = _context;
		mInflater = LayoutInflater.from(context);
		xrstorage = _xrstorage;
		FontManager fontManager = new FontManager(_context);			
		// This typeface is overwritten a few lines below, so the final choice depends only on
		// position.
		tf = fontManager.getMalayalamTypeFace();
		// Logs every item's image link and image flag, which requires imageLinks and
		// isImagepresent to hold at least size() entries.
		for(int i=0; i<xrstorage.size(); i++ ){
		Log.d("appflow3", xrstorage.imageLinks.get(i));
		Log.d("appflow4", Boolean.toString(xrstorage.isImagepresent.get(i)));
		}
		fm=new FontManager(context);
		// Position 5 uses the English typeface, and any other value such as 0 or 4 uses the
		// Malayalam one.
		if (position==5) {
			tf=fm.getEnglishTypeFace();
		}else{
			tf = fm.getMalayalamTypeFace();
		
		}
	}
	
	@Override
	public int getCount() {
		
		return xrstorage.size();
	}
	@Override
	public Object getItem(int position) {
		
		// The item is the headline, and the id is simply the position.
		return xrstorage.getHead(position);
	}
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row2, null);
		}
		
		// AQuery is bound to this row, so aq.id(...).image(url) targets the row's own imageview1.
		AQuery aq=new AQuery(convertView);
		txtHeading = (TextView)convertView.findViewById(R.id.tvNewsHeading);
		txtAuthorName=(TextView)convertView.findViewById(R.id.tvAuthorName);
		txtNewsPreview= (TextView)convertView.findViewById(R.id.tvNewsParaPreview);
		
		
		if (xrstorage.isImagePresent(position)) {
			// A recycled row may carry the padding of the branch below.
			txtHeading.setPadding(0, 0, 0, 0);
			txtAuthorName.setPadding(0, 0, 0, 0);
			txtNewsPreview.setPadding(0, 0, 0, 0);
			txtHeading.setTypeface(tf);
			txtHeading.setText(xrstorage.getHead(position));
			txtAuthorName.setTypeface(tf);
			txtAuthorName.setText(xrstorage.getAuthorName(position));
			txtNewsPreview.setTypeface(tf);
			txtNewsPreview.setText(xrstorage.getParaPreview(position));
			// A recycled row may have had its image hidden.
			convertView.findViewById(R.id.imageview1).setVisibility(View.VISIBLE);
			aq.id(R.id.imageview1).image(xrstorage.getImageLink(position));
					
		} else {
			ImageView img=(ImageView) convertView.findViewById(R.id.imageview1);
			img.setVisibility(View.GONE);

			// With no image, 30-pixel padding on the left, top and right keeps the text off the
			// row edges.
			txtHeading.setPadding(30,30,30,0);
			txtHeading.setTypeface(tf);
			txtHeading.setText(xrstorage.getHead(position));
			
			txtAuthorName.setPadding(30, 30, 30,0);
			txtAuthorName.setTypeface(tf);
			txtAuthorName.setText(xrstorage.getAuthorName(position));
			
			txtNewsPreview.setPadding(30, 30, 30, 0);
			txtNewsPreview.setTypeface(tf);
			txtNewsPreview.setText(xrstorage.getParaPreview(position));

		}
		
		return convertView;
	}
	

}
