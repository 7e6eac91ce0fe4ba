/*
 * Fragment pager adapter for video lists. Every page gets a VideoListFragment whose arguments hold
 * copies of the full titles, links and imagelinks lists, whatever the page position is. The page
 * count and page titles come from uniqueCatogories, which this class creates empty and never adds
 * to itself.
 */
package com.calveria.sundayshalom.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calveria.sundayshalom.fragment.VideoListFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapterVideos extends FragmentPagerAdapter{
	
	ArrayList<String> uniqueCatogories = new ArrayList<String>();
	public ArrayList<String> titles=new ArrayList<String>();
	public ArrayList<String> links=new ArrayList<String>();
	ArrayList<String> imagelinks=new ArrayList<String>();
	public int count = 0;
	
	public MyFragmentPagerAdapterVideos(FragmentManager fm,
			ArrayList<String> newTitles, 
			ArrayList<String> newLinks, 
			ArrayList<String> newImagelinks) {
		super(fm);
		titles=newTitles;
		links=newLinks;
		imagelinks=newImagelinks;
		
	}
	
	@Override
	public Fragment getItem(int position) {
		ArrayList<String> titlesm=new ArrayList<String>(); 
		ArrayList<String> linksm=new ArrayList<String>();
		ArrayList<String> imagelinksm=new ArrayList<String>();
		
		// Copies as many entries as titles holds, so links and imagelinks must be at least that
		// long or get() throws.
		for(int i=0; i<titles.size(); i++ )
		{
			titlesm.add(titles.get(i));
			linksm.add(links.get(i));
			imagelinksm.add(imagelinks.get(i));
		}
		Fragment frgmnt = new VideoListFragment();
		Bundle args = new Bundle();
		// Each fragment receives its own copied lists, so changes to this adapter's lists
		// afterwards do not reach pages already built.
		args.putStringArrayList("titles", titlesm);
		args.putStringArrayList("links", linksm);
		args.putStringArrayList("imagelinks", imagelinksm);
		frgmnt.setArguments(args);
		return frgmnt;

	}

	@Override
	public int getCount() {
		return uniqueCatogories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return uniqueCatogories.get(position);
	}

}
