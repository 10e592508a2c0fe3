/*
 * A text view that applies a font loaded from the app's assets in each of its three constructors,
 * so views made from XML and from code look the same.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SFTextView extends AppCompatTextView {

    public SFTextView(Context context) {
        super(context);
        setFontText(context);
    }

    public SFTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        setFontText(context);
    }

    public SFTextView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFontText(context);
    }

    private void setFontText(final Context context){
        // A new Typeface is built from the asset for every instance; none is cached between views.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-UI-Text-Regular.otf"));
    }
}
