package com.calveria.sundayshalom;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix (robolectric.properties): Robolectric's own AbsSpinner shadow calls the selection
 * listener at once inside setSelection, and Android then calls it again from the layout. This
 * shadow leaves setSelection to Android, so that a dropdown reports a selection once, as on a
 * device.
 */
@Implements(AbsSpinner.class)
public class AbsSpinnerSelection extends ShadowAdapterView {
	@RealObject
	AbsSpinner realSpinner;

	@Implementation
	protected void setSelection(int position) {
		reflector(AbsSpinnerReflector.class, realSpinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
