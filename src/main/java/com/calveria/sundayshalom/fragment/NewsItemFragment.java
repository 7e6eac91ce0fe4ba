/*
 * Shows one news item from its fragment arguments: title, author, publication date, and an HTML
 * body rendered into a TextView. The date is reformatted for display. The body is cleaned with
 * string replacements before Html.fromHtml turns it into styled text. The static XrStorage field
 * is shared, and NewsSubListFragment assigns it before it opens the item screen.
 */
package com.calveria.sundayshalom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.FontManager;
import com.calveria.sundayshalom.utils.JustifiedTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsItemFragment extends Fragment {
	String content, title, author, img_url, datetime, pub_date,desc;
	TextView titleText, authorText, tvNewsDetails, pubDateText;
	WebView webView;
	public static XmlResourceStorage XrStorage = null;
	int pos, i, j;
	private JustifiedTextView tvInformation;
	final String mimeType = "text/html";
	final String encoding = "UTF-8";

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.news_activity_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_item, container,
				false);
		
		

		// Every argument is read without a default, so pub_date, content and img_url must be
		// present; content and img_url are dereferenced below.
		title = getArguments().getString("title");
		author = getArguments().getString("author");
		content = getArguments().getString("content");
		img_url = getArguments().getString("img_url");
		pub_date = getArguments().getString("pub_date");
		pos = getArguments().getInt("pos");

		// Strict parse of pub_date against this pattern. For example, "2014-03-05T18:30:00" is
		// shown as "2014-03-05, 06:30 PM". If parsing fails, date stays null and pub_date is
		// shown as it came.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");
		dateFormat.setLenient(false);
		Date date = null;
		try {
			date = dateFormat.parse(pub_date);
		} catch (ParseException | NullPointerException e) {

			e.printStackTrace();
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd, hh:mm aa");
		datetime = date == null ? pub_date : time.format(date);

		// Removes every img tag. It then inserts two tabs as indentation after bold-heading line
		// breaks and after paragraph breaks, and takes them back out where a paragraph break is
		// followed by a bold heading.
		content = content.replaceAll("<img.+?>", "");
		content = content.replaceAll("</strong><br />", "</strong><br />"+"\t\t");
		content = content.replaceAll("<br /><br />", "<br /><br />"+"\t\t");
		content = content.replaceAll("<br /><br />"+"\t\t"+"<strong>", "<br /><br />"+"<strong>");
		// Drops the last 16 characters of the body, so content must be at least 16 characters long
		// or substring throws.
		content = content.substring(0, content.length() - 16);
	  // Replaces only the first large-font span opening with two tabs; any later ones stay.
	  content = content.replaceFirst("<span style=\"font-size: large;\">", "\t\t");
		Log.i("CONTENT....", content);
		System.out.println(content.replaceAll("<img.+?>", ""));
		titleText = (TextView) view.findViewById(R.id.title);
		titleText
				.setTypeface(new FontManager(getActivity()).getTypeFace());
		authorText = (TextView) view.findViewById(R.id.author);
		authorText
				.setTypeface(new FontManager(getActivity()).getTypeFace());
		pubDateText = (TextView) view.findViewById(R.id.pubDate);
		AQuery aq = new AQuery(view);
		// The image view is hidden in both branches; a .jpg link is still handed to AQuery to load
		// into it.
		if (img_url.contains(".jpg")) {
			aq.id(R.id.ivNewsDetail).gone();
			aq.id(R.id.ivNewsDetail).image(img_url);
			titleText.setText(title);
			authorText.setText(author);
			pubDateText.setText(datetime);
		} else {
			aq.id(R.id.ivNewsDetail).gone();
			titleText.setText(title);
			authorText.setText(author);
			pubDateText.setText(datetime);
		}
		tvNewsDetails = (TextView) view.findViewById(R.id.tvNewsDetail);
		tvNewsDetails
				.setTypeface(new FontManager(getActivity()).getTypeFace());
		tvNewsDetails.setText(Html.fromHtml(content));
		return view;
	}

}
