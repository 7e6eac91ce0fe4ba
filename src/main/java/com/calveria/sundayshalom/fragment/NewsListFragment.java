/*
 * Shows a pull-to-refresh list of headlines for one news section, chosen from the position
 * argument through NewsSelector, and downloads it with DownloadAndShowFeed. One feed download at a
 * time is tracked through the static AsyncTaskStatus.d, and a new one cancels the old. The
 * instance is retained, so when a view is created while firstTime is false, the adapters it
 * already holds are reused instead of downloading again. Tapping a row opens NewsItemActivity with
 * the parallel lists from xrStorage.
 */
package com.calveria.sundayshalom.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calveria.sundayshalom.DownloadAndShowFeed;
import com.calveria.sundayshalom.R;
import com.calveria.sundayshalom.activity.NewsItemActivity;
import com.calveria.sundayshalom.adapter.SpecialAdapter;
import com.calveria.sundayshalom.adapter.SpecialAdapterWeb;
import com.calveria.sundayshalom.model.XmlResourceStorage;
import com.calveria.sundayshalom.utils.AsyncTaskStatus;
import com.calveria.sundayshalom.utils.NewsSelector;

public class NewsListFragment extends Fragment {

	public SpecialAdapter sadapter;
	public SpecialAdapterWeb sadapterWeb;

	public String content = null;
	public int position;
	DownloadAndShowFeed d;
	View view;
	public PullToRefreshListView pullToRefreshView;
	ProgressBar progressBar;
	NewsListFragment nf;
	public XmlResourceStorage xrStorage = null;
	public Boolean firstTime = true;
	int spinner_item_pos = -1;
	int request_Code = 1;
	public boolean apiVersion = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this object, and so firstTime, the adapters and xrStorage, across configuration
		// changes such as rotation.
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	private void ApiVersion() {
		int currentapiVersion = Build.VERSION.SDK_INT;
		// True only for API level 16: at least JELLY_BEAN and below JELLY_BEAN_MR1. When the list
		// is restored, it selects SpecialAdapterWeb instead of SpecialAdapter.
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN && currentapiVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			apiVersion = true;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		position = getArguments().getInt("position", 0);
		ApiVersion();
		view = inflater.inflate(R.layout.pull_to_refresh_list_fragment,
				container, false);
		nf = this;
		pullToRefreshView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

		if (firstTime) {
			if(AsyncTaskStatus.d!=null){
				// These three checks cover every AsyncTask status, so any earlier download still
				// stored is cancelled before the new one starts.
				if (AsyncTaskStatus.d.getStatus() == AsyncTask.Status.RUNNING ||
					AsyncTaskStatus.d.getStatus() == AsyncTask.Status.FINISHED ||
					AsyncTaskStatus.d.getStatus() == AsyncTask.Status.PENDING) {
				AsyncTaskStatus.d.cancel(true);
			}
			}
			
			// The true flag marks the first load; refreshes pass false.
			d = new DownloadAndShowFeed(getActivity(), this,
					NewsSelector.selectNews(position), true);
			
			AsyncTaskStatus.d=d;
			AsyncTaskStatus.d.execute();

		} else if (!firstTime) {

			/**
			 * If data has been received previously, and if phone is rotated,
			 * bring the listview from sadapter adapter
			 */
			boolean adapterNotNull = true;

			// Only the adapter matching apiVersion is read, so that one must already exist here.
			// An empty adapter leaves the progress bar showing.
			if (apiVersion) {
				if (sadapterWeb.getCount() == 0) {
					adapterNotNull = false;
				}

			} else {
				if (sadapter.getCount() == 0) {
					adapterNotNull = false;
				}

			}
			if (adapterNotNull) {

				if (!apiVersion) {
					pullToRefreshView.setAdapter(sadapter);
				} else {
					pullToRefreshView.setAdapter(sadapterWeb);
				}

				setOnItemClick();
				progressBar.setVisibility(View.GONE);
			}

		}

		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Ignores a pull while the current download runs, so two refreshes never
						// overlap.
						if (d.getStatus() != AsyncTask.Status.RUNNING) {
							d  = new DownloadAndShowFeed(getActivity(),
									nf, NewsSelector.selectNews(position), false);
							d.execute();
						}

					}
				});
		return view;
	}

	public void setOnItemClick() {
		if (xrStorage != null) {
			pullToRefreshView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View arg1, int pos, long arg3) {
							String temp = (String) adapterView
									.getItemAtPosition(pos);
							// The row is looked up by its headline text, not by its list position.
							// indexOf gives the first match, so duplicate headlines open the first
							// one, and it gives -1 if the text is absent.
							int pullPos = xrStorage.headlines.indexOf(temp);
							onClick(pullPos);

						}
					});
		}

	}

	public void onClick(int pos) {
		Log.d("utilities", "clicked");
		Intent myIntent = new Intent(getActivity(), NewsItemActivity.class);

		myIntent.putExtra("item_pos", pos);
		myIntent.putExtra("contents", xrStorage.getDescriptions());
		myIntent.putExtra("titles", xrStorage.getHeads());
		myIntent.putExtra("authors", xrStorage.getAuthorNames());
		myIntent.putExtra("news_urls", xrStorage.getLinks());
		myIntent.putExtra("img_urls", xrStorage.getImageLinks());
		myIntent.putExtra("pub_dates", xrStorage.getPubDates());
		myIntent.putExtra("position", this.position);

		// The item screen gets the full lists, plus item_pos as the index to show first and this
		// section's position.
		startActivityForResult(myIntent, request_Code);
	}

	public View getViewId() {
		return view;
	}

}
