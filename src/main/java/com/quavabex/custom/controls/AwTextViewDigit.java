package com.quavabex.custom.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavabex.main_app.R;

/**
 * TextView that applies the bundled font used for digits (times, temperatures) from assets;
 * layout preview skips it.
 */
public class AwTextViewDigit extends TextView {

    /**
     * Loaded once and shared by every view of this class.
     */
    private static Typeface sTypeface;

    String fontName = "NeoSansPro_0.ttf";

    public AwTextViewDigit(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            styledAttrs.recycle();
            if (sTypeface == null) {
                sTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            setTypeface(sTypeface);
        }
    }

}
