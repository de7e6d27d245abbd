/*
 * Callback contract that reports a clicked child view together with its position.
 */
package com.quavabex.adapters;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View childView, int position);

}
