/*
 * Text view that sets the bundled bold Arabic font and removes the font's extra padding; it also
 * records whether the line spacing it is given shrinks lines.
 */
package com.quavabex.custom.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavabex.main_app.R;

public class BoldTextView extends TextView {

    String fontName = "HelveticaNeueLTArabic-Bold_new.ttf";
    private boolean mNegativeLineSpacing = false;

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Drops the font's extra top and bottom padding so the text sits tightly in its
            // bounds.
            setIncludeFontPadding(false);
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            styledAttrs.recycle();
            // This check is inclusive, so API 14 itself gets the bold font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                setTypeface(myTypeface);
            }
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // True whenever the spacing tightens lines: add -2 with mult 1, or add 0 with mult 0.9,
        // sets it; add 0 with mult 1 clears it.
        mNegativeLineSpacing = add < 0 || mult < 1;
        super.setLineSpacing(add, mult);
    }
}
