/*
 * Loads a Malayalam and an English typeface from the app's assets at construction and hands them
 * out; getTypeFace and getMalayalamTypeFace return the same object.
 */
package com.calveria.sundayshalom.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private Typeface malayalamTypeface;
    private Typeface englishTypeface;

    Context context;

    /**
     * Each construction reads both font files again.
     */
    public FontManager(Context rcontext) {
        malayalamTypeface = Typeface.createFromAsset(rcontext.getAssets(),
                "Meera.ttf");
        englishTypeface = Typeface.createFromAsset(rcontext.getAssets(),
                "Roboto-Light.ttf");
    }


    public Typeface getTypeFace() {
        return malayalamTypeface;
    }

    public Typeface getEnglishTypeFace() {
        return englishTypeface;
    }

    public Typeface getMalayalamTypeFace() {
        return malayalamTypeface;
    }

}
