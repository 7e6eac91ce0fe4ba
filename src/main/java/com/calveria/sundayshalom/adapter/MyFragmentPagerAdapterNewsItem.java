/*
 * Pages through news articles held in five parallel lists, one page per entry of contents. getItem
 * builds a fresh item fragment for a page and passes it that entry's title, author, content, image
 * URL, date and index as arguments. The fragment type is fixed once in the constructor:
 * NewsItemFragmentWeb on API 16 and NewsItemFragment on every other level. Every list must be at
 * least as long as contents, because each one is indexed with the same position.
 */
package com.calveria.sundayshalom.adapter;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calveria.sundayshalom.fragment.NewsItemFragment;
import com.calveria.sundayshalom.fragment.NewsItemFragmentWeb;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapterNewsItem extends FragmentPagerAdapter
		implements IconPagerAdapter {

	ArrayList<String> titles ;
	ArrayList<String> authors ;
	ArrayList<String> contents ;
	ArrayList<String> img_urls ;
	ArrayList<String> pub_dates ;
	/**
	 * Decided once by ApiVersion in the constructor and then read by every getItem call.
	 */
	public boolean apiVersion=false;
	
	public MyFragmentPagerAdapterNewsItem(FragmentManager fm,
			ArrayList<String> _titles,
			ArrayList<String> _authors,
			ArrayList<String> _contents,
			ArrayList<String> _img_urls,
			ArrayList<String> _pub_dates) {
		
		super(fm);
		titles=_titles;
		authors=_authors;
		contents = _contents;
		img_urls=_img_urls;
		pub_dates=_pub_dates;
		ApiVersion();
		
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frgmnt;
		if(!apiVersion)
			frgmnt = new NewsItemFragment();
		else
			frgmnt = new NewsItemFragmentWeb();
		Bundle args = new Bundle();
		args.putString("title",titles.get(position));
		args.putString("author",authors.get(position));
		args.putString("content", contents.get(position));
		args.putString("img_url", img_urls.get(position));
		args.putString("pub_date", pub_dates.get(position));
		args.putInt("pos", position);
		frgmnt.setArguments(args);
		return frgmnt;

	}

	@Override
	public int getCount() {
		// Page count comes from contents alone, so a shorter titles, authors, img_urls or
		// pub_dates list throws when a late page is built.
		return contents.size();
	}

	@Override
	public int getIconResId(int index) {
		// No page has an icon, so 0 is returned for every index.
		return 0;
	}

	// The web-based item fragment is used only on Jelly Bean (API 16).
	private void ApiVersion() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// SDK 16 sets the flag, while 15 and 17 leave it false.
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN && currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1){
			apiVersion = true;
		}
	}

}
