/*
 * Shows a settings screen with two rows: one opens a language picker, the other a multi-choice
 * dialog of stored locations whose notification flags are saved to the database and mirrored as
 * ParseHelper channel subscriptions. Confirming a different language stores its index, cancels the
 * app's shown notifications, switches the locale and relaunches ActivityHome. onCreateOptionsMenu
 * keeps the menu in mMenu so that mNotificationReceiver, registered in onResume and unregistered
 * in onPause, can swap the notification icon on each UPDATE_NOTIFICATION broadcast. Each text is
 * picked from a paired English or non-English resource by calling isEnglishLanguage at the moment
 * it is shown.
 */
package com.quavabex.fragments;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDialog;
import com.quavabex.main_app.ActivityHome;
import com.quavabex.main_app.R;
import com.quavabex.parse.ParseHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class SettingsFragment extends Fragment {

	/**
	 * Set in onCreateView. The language dialog reads the selected index through it and the confirm
	 * handler writes it, so both dialogs rely on onCreateView having run first.
	 */
	private SettingsManager mSettingsManager;
	/**
	 * Stays null until onCreateOptionsMenu runs, which is why the receiver checks it before
	 * touching any item.
	 */
	private Menu mMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The default layout is inflated first and is replaced by the English layout when the
		// language check passes; only the view that is returned is attached.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		if (AwUtils.isEnglishLanguage(getActivity())) {

			view = inflater.inflate(R.layout.fragment_settings_en, container, false);
		}

		mSettingsManager = SettingsManager.getInstance(getActivity());

		LinearLayout llLanguage = (LinearLayout) view.findViewById(R.id.language_view);

		LinearLayout llNotification = (LinearLayout) view.findViewById(R.id.notification_view);

		// The title lives in the activity's custom action bar view. The host must be an
		// ActionBarActivity whose custom view contains action_bar_custom_title for this cast and
		// lookup to succeed.
		AwTextView awTextView = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);

		awTextView.setText(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.settings_en) : getString(R.string.settings));

		// Without this call, onCreateOptionsMenu is not invoked for this fragment and mMenu stays
		// null.
		setHasOptionsMenu(true);

		llLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLanguageDialog();

			}
		});

		llNotification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showNotificationDialog();
			}
		});

		return view;
	}

	/**
	 * Builds the dialog from the stored location list and falls back to the favourite list when
	 * that list is empty. items and checkedItems are parallel arrays indexed like the chosen list.
	 * A tick only changes checkedItems; nothing is saved until Save is pressed, so Cancel leaves
	 * every entity unchanged. If both lists are empty, the dialog shows no rows.
	 */
	private void showNotificationDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.receiver_notifications_en : R.string.receiver_notifications));

		List<GeosGpsAutoCompleteEntity> geosLocationList = DatabaseManager.getInstance(getActivity()).getGeosLocationList();

		if (geosLocationList.size() == 0) {

			geosLocationList = DatabaseManager.getInstance(getActivity()).getFavoriteLocationList();
		}

		final String[] items = new String[geosLocationList.size()];

		final boolean[] checkedItems = new boolean[geosLocationList.size()];

		for (int i = 0; i < geosLocationList.size(); i++) {

			GeosGpsAutoCompleteEntity item = geosLocationList.get(i);

			// The label joins the two name fields of the current language, using a separator that
			// matches that language.
			items[i] = AwUtils.isEnglishLanguage(getActivity()) ? item.getLname_en() + ", " + item.getCname_en() : item.getLname_ar() + "\u060c " + item.getCname_ar();

			checkedItems[i] = item.isEnableNotification();
		}

		builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				// Records the tick in the array that the Save handler reads later. Each tick and
				// untick is logged to analytics even if the dialog is then cancelled.
				checkedItems[which] = isChecked;

				AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Settings", "Notifications", isChecked ? "Subscribe" : "Un-Subscribe");

			}
		});


		// geosLocationList may be reassigned above, so the anonymous handler needs this final
		// reference to the same list.
		final List<GeosGpsAutoCompleteEntity> finalGeosLocationList = geosLocationList;
		builder.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.alarm_save_en) : getString(R.string.alarm_save), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// Every row is processed, changed or not: its flag is written, the row is updated
				// in the database, and the item is subscribed or unsubscribed. For example, three
				// rows with only the second ticked give one subscribe call and two unsubscribe
				// calls.
				for (int i = 0; i < finalGeosLocationList.size(); i++) {

					GeosGpsAutoCompleteEntity item = finalGeosLocationList.get(i);

					boolean isChecked = checkedItems[i];

					item.setEnableNotification(isChecked);

					DatabaseManager.getInstance(getActivity()).updateGeosLocation(item);

					if (isChecked) {
						ParseHelper.subscribeChannelsByLocation(item);
					} else {
						ParseHelper.unSubscribeChannelsByItem(item);
					}
				}
			}
		});

		builder.setNegativeButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.cancel_en) : getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Settings", "Notification", "Cancel");
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * The single-choice picker preselects the index returned by getLanguage. The chosen index is
	 * what setLanguage stores; index 1 maps to the "en" locale and any other index to "ar".
	 */
	private void showLanguageDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.language_en : R.string.language));

		builder.setSingleChoiceItems(getResources().getStringArray(AwUtils.isEnglishLanguage(getActivity()) ? R.array.languages_en : R.array.languages), mSettingsManager.getLanguage(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int item) {

				// Item 1 is English
				if (DatabaseManager.getInstance(getActivity()).getGeosLocationList().size() == 0 && item == 1) {

					// Choosing English while the stored location list is empty shows the
					// no-internet dialog and closes the picker without switching.
					ConnectionDialog.showNoInternetDialog(getActivity());

					dialog.dismiss();

				} else {

					// Choosing the current language only closes the picker. Any other choice opens
					// a confirmation dialog, and the picker is dismissed in both cases below.
					if (item != mSettingsManager.getLanguage()) {

						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

						builder.setTitle(AwUtils.isEnglishLanguage(getActivity()) ? R.string.language_en : R.string.language);

						builder.setMessage(AwUtils.isEnglishLanguage(getActivity()) ? R.string.language_desc_en : R.string.language_desc);

						builder.setPositiveButton(AwUtils.isEnglishLanguage(getActivity()) ? R.string.ok_en : R.string.ok, new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								// The new index is stored before the locale is changed and before
								// getLocale is passed to ParseHelper. restartActivity runs last
								// because it finishes the host activity.
								mSettingsManager.setLanguage(item);

								NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

								// Changing the language cancels every notification this app is
								// currently showing.
								mNotificationManager.cancelAll();

								if (AwUtils.isEnglishLanguage(getActivity())) {

									AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Settings", "Language", "English");
								} else {

									AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Settings", "Language", "Arabic");
								}

								AwUtils.changeAppLocale(getActivity(), item == 1 ? "en" : "ar");

								ParseHelper.setLanguage(mSettingsManager.getLocale());

								restartActivity();

							}
						});

						builder.setNegativeButton(AwUtils.isEnglishLanguage(getActivity()) ? R.string.cancel_en : R.string.cancel, null);

						builder.create().show();
					}
					
					dialog.dismiss();
				}

			}
		});

		builder.setNegativeButton(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.cancel_en) : getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Settings", "Language", "Cancel");

			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	/**
	 * Starts ActivityHome with a launcher main intent, then finishes the current activity so the
	 * screens are rebuilt under the new locale.
	 */
	private void restartActivity() {

		Intent intent = new Intent(getActivity(), ActivityHome.class);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.setAction(Intent.ACTION_MAIN);

		getActivity().startActivity(intent);

		getActivity().finish();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clears items added by others before inflating, so the fragment menu is not duplicated.
		menu.clear();

		inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

		// Only the active case sets an icon here; otherwise the icon defined in the menu resource
		// is kept.
		if (AwUtils.isNotificationActive(getActivity())) {

			menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
		}

		// The menu is kept so the broadcast receiver can swap the notification icon later. Until
		// this method has run, the receiver ignores broadcasts.
		mMenu = menu;

		super.onCreateOptionsMenu(mMenu, inflater);
	}

	/**
	 * On each broadcast it receives, sets the full or plain notification icon according to
	 * isNotificationActive. It receives broadcasts only while registered, from onResume until
	 * onPause.
	 */
	BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mMenu == null) {
				return;
			}

			if (AwUtils.isNotificationActive(getActivity())) {

				mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);

			} else {

				mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);
			}
		}
	};

	@Override
	public void onResume() {

		super.onResume();

		// Matched by the unregister call in onPause, so the receiver is live only while the
		// fragment is resumed.
		getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));

		// Sets the screen name before sending the app-view hit. Because this runs on every resume,
		// each return to the page is counted as a view.
		EasyTracker.getInstance(getActivity()).set("&cd", "Settings page");

		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

		FlurryAgent.onPageView();
	}

	@Override
	public void onPause() {

		super.onPause();

		// Any exception thrown while unregistering is caught and ignored.
		try {

			getActivity().unregisterReceiver(mNotificationReceiver);

		} catch (Exception e) {
		}
	}
}
