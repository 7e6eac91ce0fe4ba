/*
 * Hosts a swipeable ViewPager of news items, one page per entry, built from parallel string lists
 * passed as arguments, and links a circle indicator to it. It opens on the page given by the
 * position argument.
 */
package com.calveria.sundayshalom.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.adapter.MyFragmentPagerAdapterNewsItem;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NewsItemsPagerFragment extends Fragment {

	ArrayList<String> contents, titles, authors, news_urls, img_urls,pub_dates;
	int position;
	ViewPager mViewPager;
	String font;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_item, container,
				false);
		// The lists are matched by index, so entry k of each list belongs to page k.
		contents = getArguments().getStringArrayList("contents");
		titles = getArguments().getStringArrayList("titles");
		authors = getArguments().getStringArrayList("authors");
		news_urls = getArguments().getStringArrayList("news_urls");
		img_urls = getArguments().getStringArrayList("img_urls");
		pub_dates = getArguments().getStringArrayList("pub_dates");
		position = getArguments().getInt("position");

		mViewPager = (ViewPager) view.findViewById(R.id.newsviewpager);
		// The item pages are nested in this fragment, so its child fragment manager hosts them.
		MyFragmentPagerAdapterNewsItem myFragAdapter = new MyFragmentPagerAdapterNewsItem(getChildFragmentManager(), 
				titles, authors, contents,img_urls, pub_dates);
		mViewPager.setAdapter(myFragAdapter);
		// Set after the adapter, since the current item is resolved against the adapter's pages.
		mViewPager.setCurrentItem(position);
		
		CirclePageIndicator pageIndicator = (CirclePageIndicator)view.findViewById(R.id.pageIndicator);
		// Once attached to the pager, the indicator follows page changes.
		pageIndicator.setViewPager(mViewPager);
		
		return view;
	}
}
