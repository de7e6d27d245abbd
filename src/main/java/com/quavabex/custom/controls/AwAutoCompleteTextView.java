/*
 * Auto-complete text field that sets the bundled regular font from the app's assets when it is
 * created from XML.
 */
package com.quavabex.custom.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.quavabex.main_app.R;

public class AwAutoCompleteTextView extends AutoCompleteTextView {

    String fontName = "QuavaBex-Reg.ttf";

    public AwAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, so the preview keeps the default typeface.
        if (!isInEditMode()) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
            styledAttrs.recycle();
            if (fontName != null) {
                // The check is strictly greater than JELLY_BEAN, so the font is applied from API
                // 17 up; API 16 and below keep the system font.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), fontName);
                    setTypeface(myTypeface);
                }
            }
        }
    }

}
