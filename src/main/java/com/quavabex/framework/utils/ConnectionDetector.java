/*
 * Checks whether any network reported by ConnectivityManager is connected, and shows a
 * no-connection dialog. The dialog's title, message and button text are English or the default
 * strings depending on AwUtils.isEnglishLanguage.
 */
package com.quavabex.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aw.framework.R;

public class ConnectionDetector {
	/**
	 * Returns true at the first network in CONNECTED state; a null context, service or network
	 * array gives false.
	 */
	private static boolean isConnectingToInternet(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (NetworkInfo anInfo : info) {
						if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The OK button has a null listener, so it only dismisses the dialog; any exception while
	 * building or showing it is swallowed.
	 */
	public static void showAlertDialog(Context context) {
		if (context != null) {
			try {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				alertDialog.setTitle(AwUtils.isEnglishLanguage(context) ? context.getString(R.string.dialog_internet_connection_title_en) : context.getString(R.string.dialog_internet_connection_title));
				alertDialog.setMessage(AwUtils.isEnglishLanguage(context) ? context.getString(R.string.dialog_internet_connection_message_en) : context.getString(R.string.dialog_internet_connection_message));
				alertDialog.setPositiveButton(AwUtils.isEnglishLanguage(context) ? context.getString(R.string.ok_en) : context.getString(R.string.ok), null);
				alertDialog.create().show();

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Public entry point that delegates to the private connectivity check.
	 */
	public static boolean ifInternetConnectionAvailabe(Context context) {

		return isConnectingToInternet(context);
	}
}
