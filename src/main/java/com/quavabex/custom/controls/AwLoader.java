/*
 * ProgressBar subclass whose constructor adds nothing beyond the superclass setup.
 */
package com.quavabex.custom.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AwLoader extends ProgressBar {
	public AwLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (isInEditMode()) { return; }
	}

}
