/*
 * Shows news articles as a swipeable pager that starts at item_pos, with a circle indicator. The
 * articles come as parallel string lists in the intent extras. The action bar drop-down of news
 * categories is preselected to position. Picking another category finishes with RESULT_OK and
 * carries the chosen index. The share item sends the current article's title and URL, and the home
 * button closes the screen.
 */
package com.calveria.sundayshalom.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.adapter.MyFragmentPagerAdapterNewsItem;
import com.calveria.sundayshalom.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NewsItemActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener
 {
	String title,author,content;
	int position;
	TextView titleText,authorText;
	/**
	 * The lists are parallel: index i of each describes the same article, and the pager index
	 * selects from them.
	 */
	ArrayList<String> contents,titles,authors,news_urls,img_urls,pub_dates;
	int item_pos;
	ViewPager mViewPager1;
	final String mimeType = "text/html";
	final String encoding = "UTF-8";
	/**
	 * The first navigation callback is ignored while this is true.
	 */
	private boolean mNaviFirstHit = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_item);
		// Precondition: the starting intent must carry extras, or getExtras() returns null and
		// this throws.
		item_pos = getIntent().getExtras().getInt("item_pos");
		contents = getIntent().getExtras().getStringArrayList("contents");
		titles=getIntent().getExtras().getStringArrayList("titles");
		authors = getIntent().getExtras().getStringArrayList("authors");
		news_urls = getIntent().getExtras().getStringArrayList("news_urls");
		img_urls = getIntent().getExtras().getStringArrayList("img_urls");
		pub_dates = getIntent().getExtras().getStringArrayList("pub_dates");
		position = getIntent().getExtras().getInt("position");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(
				new ArrayAdapter<String>(getActionBarThemedContextCompat(),
						R.layout.spinner_item_text,
						R.id.tvSpinnerItem, Utils.news_category), this);
		// Selects the category this screen was opened from, so the drop-down matches it.
		actionBar.setSelectedNavigationItem(position);
		actionBar.setCustomView(R.layout.actionbar_custom_view_detail);
		Log.d("utilities", "In NewsItemActivity");
		
		mViewPager1 = (ViewPager) findViewById(R.id.newsviewpager);
		MyFragmentPagerAdapterNewsItem myFragAdapter = new MyFragmentPagerAdapterNewsItem(getSupportFragmentManager(),titles,authors,contents,img_urls,pub_dates);
		mViewPager1.setAdapter(myFragAdapter);
		// Set after the adapter, so the pager opens on the article that was tapped.
		mViewPager1.setCurrentItem(item_pos);
		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.pageIndicator);
		pageIndicator.setViewPager(mViewPager1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and share count as handled; any other id takes the result from the superclass.
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_share:
			shareNews();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	private void shareNews() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,"Sunday Shalom News");
		// The pager's current index picks both strings; on page 2, for example, it shares
		// titles[2], a newline, then news_urls[2].
		shareIntent.putExtra(Intent.EXTRA_TEXT, titles.get(mViewPager1.getCurrentItem())
				+ "\n"+news_urls.get(mViewPager1.getCurrentItem()));
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return getSupportActionBar().getThemedContext();
		else
			return this;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// Skipping the first callback means only a later pick by the user leaves the screen, not
		// the list's report of its initial selection.
		if (mNaviFirstHit) {
			mNaviFirstHit = false;
		} else {
			Load(position);
		}
		return true;
	}

	/**
	 * Returns the chosen category index to the caller as a result and closes this screen.
	 */
	private void Load(int position) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("position", position);
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
