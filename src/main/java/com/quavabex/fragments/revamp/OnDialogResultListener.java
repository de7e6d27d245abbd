/*
 * Callback that receives the position of the list option the user tapped in a dialog.
 */
package com.quavabex.fragments.revamp;

public interface OnDialogResultListener {
    void onListItemClicked(int position);
}
