package com.quavabex.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.aw.framework.R;

/**
 * The "no internet connection" dialog that offers the network settings. Unlike
 * ConnectionDetector.showAlertDialog, which only informs, its positive button opens the wireless
 * settings screen.
 */
public class ConnectionDialog {

    /**
     * Nothing is shown for a null or finishing activity. Texts follow the app language.
     */
    public static void showNoInternetDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean english = AwUtils.isEnglishLanguage(activity);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(english ? R.string.dialog_internet_connection_title_en : R.string.dialog_internet_connection_title));
        alertDialog.setMessage(activity.getString(english ? R.string.dialog_internet_connection_message_en : R.string.dialog_internet_connection_message));
        alertDialog.setPositiveButton(activity.getString(english ? R.string.dialog_internet_connection_settings_en : R.string.dialog_internet_connection_settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            // No settings screen to open: the dialog just closes.
                        }
                    }
                });
        alertDialog.setNegativeButton(activity.getString(english ? R.string.cancel_en : R.string.cancel), null);
        alertDialog.show();
    }
}
