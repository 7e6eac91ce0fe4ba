package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the YouTube player library's thumbnail view, which no registry serves: a plain
 * image view, so that video_row inflates and AQuery loads the thumbnail into it.
 */
public class YouTubeThumbnailView extends ImageView {

	public YouTubeThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
