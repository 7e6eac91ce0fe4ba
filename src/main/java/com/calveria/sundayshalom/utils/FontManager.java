package com.calveria.sundayshalom.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {

    private Typeface tf;
    private Typeface tf2;

    Context context;

    /**
     * Both fonts load from assets once per instance; getTypeFace and getMalayalamTypeFace return
     * the same Meera face.
     */
    public FontManager(Context rcontext) {
        tf = Typeface.createFromAsset(rcontext.getAssets(),
                "Meera.ttf");
        tf2 = Typeface.createFromAsset(rcontext.getAssets(),
                "Roboto-Light.ttf");
    }


    public Typeface getTypeFace() {
        return tf;
    }

    public Typeface getEnglishTypeFace() {
        return tf2;
    }

    public Typeface getMalayalamTypeFace() {
        return tf;
    }

}
