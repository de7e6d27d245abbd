/*
 * Button that sets the bundled regular font from the app's assets when it is created from XML.
 */
package com.quavabex.custom.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavabex.main_app.R;

public class AwButton extends Button {

    String fontName = "QuavaBex-Reg.ttf";

    public AwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, which keeps the default typeface.
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            styledAttrs.recycle();
            if (fontName != null) {
                // Strictly greater than ICE_CREAM_SANDWICH, so the font applies from API 15 up;
                // API 14 keeps the system font.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    setTypeface(myTypeface);
                }
            }
        }
    }

}
