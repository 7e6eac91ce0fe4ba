package com.calveria.sundayshalom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.calveria.sundayshalom.R;

/**
 * Plays one video, named by the extras "video_title" and "video_url", in a WebView under its title.
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		((TextView) findViewById(R.id.txtVideoTitle)).setText(getIntent().getStringExtra("video_title"));
		WebView webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("video_url"));
	}

}
