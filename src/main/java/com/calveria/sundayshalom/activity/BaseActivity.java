/*
 * Base activity that puts a drop-down of Utils.news_category in the action bar. When an entry
 * below index 8 is picked, it records the position in a static field and calls LoadNews, which is
 * empty here and is meant for subclasses.
 */
package com.calveria.sundayshalom.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.calveria.sundayshalom.utils.Utils;

public class BaseActivity extends ActionBarActivity implements
		ActionBar.OnNavigationListener {

	/**
	 * Being static, the last chosen position is shared by every BaseActivity instance and outlives
	 * any single one.
	 */
	static int navigationItemPos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(
				new ArrayAdapter<String>(getActionBarThemedContextCompat(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1, Utils.news_category), this);

	}

	/**
	 * On Ice Cream Sandwich and later, the list uses the action bar's themed context so its text
	 * matches the bar; earlier versions fall back to the activity itself.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Context getActionBarThemedContextCompat() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			return getSupportActionBar().getThemedContext();
		else
			return this;
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		navigationItemPos = position;
		// Positions 8 and above are still reported as handled by returning true, but they load
		// nothing.
		if (position < 8) {
			System.out.println("..............." + navigationItemPos);
			String selectedNews = Utils.selectNews(position);
			Log.i("URL", selectedNews);
			LoadNews(position);
		}
		return true;
	}

	protected void LoadNews(int position) {
	}

}
