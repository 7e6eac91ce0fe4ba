package com.calveria.sundayshalom.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * Text view for justified news text. NewsItemFragment keeps a field of this type but renders its
 * body with a plain TextView.
 */
public class JustifiedTextView extends TextView {

	public JustifiedTextView(Context context) {
		super(context);
	}

}
