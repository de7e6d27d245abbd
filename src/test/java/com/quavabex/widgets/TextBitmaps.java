/*
 * Shadows AwUtils.getTextBitmap so that each call still runs the app's own drawing and returns its
 * bitmap, but also records the bitmap with its text in TEXTS. WidgetHarness.collect looks up
 * bitmaps from a widget's ImageViews there to print the text they show.
 */
package com.quavabex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.quavabex.framework.utils.AwUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import static org.robolectric.util.reflector.Reflector.reflector;

/** Draws the widgets' text bitmaps as the app does and remembers each one's text, so a test can read it back. */
@Implements(AwUtils.class)
public class TextBitmaps {

    /**
     * Weak keys let bitmaps no longer in use drop out, and the wrapper synchronizes each access.
     */
    static final Map<Bitmap, String> TEXTS = Collections.synchronizedMap(new WeakHashMap<Bitmap, String>());

    @Implementation
    protected static Bitmap getTextBitmap(Context context, String text, int textColor, float textSize, Typeface textFont,
                                          int canvasWidth, int canvasHeight) {
        // @Direct calls AwUtils' real method, bypassing this shadow so it does not call itself.
        Bitmap bitmap = reflector(Real.class).getTextBitmap(context, text, textColor, textSize, textFont, canvasWidth, canvasHeight);
        TEXTS.put(bitmap, text);
        return bitmap;
    }

    @ForType(AwUtils.class)
    interface Real {
        @Static
        @Direct
        Bitmap getTextBitmap(Context context, String text, int textColor, float textSize, Typeface textFont,
                             int canvasWidth, int canvasHeight);
    }
}
