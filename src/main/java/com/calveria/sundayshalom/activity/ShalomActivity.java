/*
 * Hosts the app's main screen, which lists the categories of Utils.news_category in an action-bar
 * dropdown and swaps a list fragment into R.id.container for the chosen entry. Every selection
 * path goes through GetFeed: the dropdown callback, a RESULT_OK result carrying a "position"
 * extra, and a tap on the section label via onClick. Positions below 8 load a NewsListFragment and
 * the rest load a VideoListFragment. In landscape a second pane, R.id.container1, previews the
 * next category, and txtNewsSection shows that category's name. loaddata must run before any
 * selection, because the landscape branches write to txtNewsSection.
 */
package com.calveria.sundayshalom.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.Parse;
import com.calveria.sundayshalom.DownloadAndShowFeed;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.fragment.NewsListFragment;
import com.calveria.sundayshalom.fragment.NewsSubListFragment;
import com.calveria.sundayshalom.fragment.VideoListFragment;
import com.calveria.sundayshalom.fragment.VideoSubListFragment;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.Utils;

public class ShalomActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener {
	DownloadAndShowFeed downloadAndShowFeed;
	TextView txtNewsSection;
	Fragment fragment;
	/**
	 * Set to the dropdown position on each selection in onNavigationItemSelected; this class never
	 * reads it back.
	 */
	int navigationItemPos;
	public XmlResourceStorage xrStorage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initializes the Parse SDK with the application id and client key before the activity's
		// own setup runs.
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");
		super.onCreate(savedInstanceState);
		loaddata();
	}

	private void loaddata() {
		setContentView(R.layout.activity_main);
		final ActionBar actionBar = getSupportActionBar();
		// Set up the action bar to show a dropdown list.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Set up the dropdown list navigation in the action bar.
		actionBar.setListNavigationCallbacks(
		// Specify a SpinnerAdapter to populate the dropdown list.
				new ArrayAdapter<String>(getActionBarThemedContextCompat(),
						R.layout.spinner_item_text, R.id.tvSpinnerItem,
						Utils.news_category), this);

		// The custom view holding tvNewsSection is attached first, so the lookup below can find
		// the label.
		actionBar.setCustomView(R.layout.actionbar_custom_view_home);
		txtNewsSection = (TextView) findViewById(R.id.tvNewsSection);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A result without a "position" extra falls back to category 0.
			int pos = data.getIntExtra("position", 0);
			ActionBar ac = getSupportActionBar();
			// Keeps the dropdown in step with the category loaded on the next line.
			ac.setSelectedNavigationItem(pos);
			GetFeed(pos);
		}
	}

	/**
	 * Splits the dropdown index into news and video feeds: pos 3 goes to LoadNews(3), and pos 8 or
	 * higher goes to LoadVideos().
	 */
	private void GetFeed(int pos) {
		if (pos < 8)
			LoadNews(pos);
		else {
			LoadVideos();
		}

	}

	/**
	 * Backward-compatible version of {@link ActionBar#getThemedContext()} that
	 * simply returns the {@link android.app.Activity} if
	 * <code>getThemedContext</code> is unavailable.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return getSupportActionBar().getThemedContext();
		} else {
			return this;
		}
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		navigationItemPos = position;
		GetFeed(position);
			
		// Returning true tells the action bar that the selection was handled.
		return true;
	}

	public void LoadVideos() {
		Fragment fragment = new VideoListFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		// In landscape the side pane always previews news category 0 while videos occupy the main
		// pane.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Fragment newsSubFragment = new NewsSubListFragment();
			Bundle newsSubArgs = new Bundle();
			newsSubArgs.putInt("position", 0);
			newsSubFragment.setArguments(newsSubArgs);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container1, newsSubFragment).commit();
			txtNewsSection.setText(Utils.selectNewsCategory(0));
		}
		
	}

	/**
	 * Puts the news list for position in the main pane. In landscape the side pane shows the
	 * following category, for example position 2 gives main list 2 and a side NewsSubListFragment
	 * with position 3, labelled with category 3.
	 */
	public void LoadNews(int position) {

		fragment = new NewsListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Position 7 has no following news list, so the side pane shows the video sub-list and
			// the label uses category 8.
			if (position < 7) {
				Fragment newsSubFragment = new NewsSubListFragment();
				Bundle newsSubArgs = new Bundle();
				newsSubArgs.putInt("position", position + 1);
				newsSubFragment.setArguments(newsSubArgs);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container1, newsSubFragment).commit();
				txtNewsSection.setText(Utils.selectNewsCategory(position + 1));
			} else {
				Fragment videoSubFragment = new VideoSubListFragment();
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container1, videoSubFragment).commit();
				txtNewsSection.setText(Utils.selectNewsCategory(position + 1));
			}
		}

	}

	private static final String STATE_SELECTED_NAVIGATION_ITEM = "selected_navigation_item";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Serialize the current dropdown position.
		outState.putInt(STATE_SELECTED_NAVIGATION_ITEM, getSupportActionBar()
				.getSelectedNavigationIndex());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore the previously serialized current dropdown position.
		if (savedInstanceState.containsKey(STATE_SELECTED_NAVIGATION_ITEM)) {
			// Reselecting the saved index restores the category that was showing before the
			// activity was recreated.
			getSupportActionBar().setSelectedNavigationItem(
					savedInstanceState.getInt(STATE_SELECTED_NAVIGATION_ITEM));
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Opens the category named by the side-pane label in the main pane and moves the dropdown to
	 * it. For example, a label showing category 3 gives i = 3, then LoadNews(3) and dropdown item
	 * 3.
	 */
	public void onClick(View v) {
		int i = indexOfString(txtNewsSection.getText().toString(), Utils.news_category);
		if (i < 8)
			LoadNews(i);
		else {
			LoadVideos();
		}
		ActionBar ac = getSupportActionBar();
		ac.setSelectedNavigationItem(i);

		
	}

	/**
	 * Linear search that returns the first index whose entry equals searchString. Text that
	 * matches nothing returns 0, which is indistinguishable from a match on the first entry.
	 */
	public int indexOfString(String searchString, String[] domain) {
		for (int i = 0; i < domain.length; i++) {
			if (searchString.equals(domain[i])) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

}
