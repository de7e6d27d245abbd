/*
 * Runs the configuration screen for a home-screen widget: it reads the widget id from the launch
 * intent, loads the saved settings for the widget type, and offers a language choice and a
 * location source (GPS, a typed place with suggestions, or a saved favourite). Every click handler
 * edits the one shared WidgetSettingsEntity. Choices that complete the setup call mainOk, which
 * saves the entity, broadcasts an update to the provider class, returns RESULT_OK with the widget
 * id and finishes. setWidgetParameters must run before onCreate, because onCreate and mainOk read
 * the widget type and class it stores.
 */
package com.quavabex.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quavabex.adapters.SuggestionAdapter;
import com.quavabex.adapters.WidgetsFavouriteCountryAdapter;
import com.quavabex.custom.controls.AwAutoCompleteTextView;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AwFindLocation;
import com.quavabex.framework.utils.AwLocationTrackerHelper;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.R;
import com.quavabex.widget.view.NewHourlyWidget;
import com.quavabex.framework.settings.AwLanguage;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

public class AwWidgetBaseSettings<T> extends Activity {

	/**
	 * Its ordinal is the key for loading and saving settings, so it must be set before onCreate
	 * runs; otherwise NONE is used.
	 */
	private WidgetsTypes mWidgetType = WidgetsTypes.NONE;

	/**
	 * Broadcast once onCreate finishes and again after each successful GPS lookup.
	 */
	public final static String ACTION_FINISH = "com.quavabex.FINISH";
	/**
	 * Same value as AppWidgetManager.ACTION_APPWIDGET_UPDATE; mainOk sets it on the intent sent to
	 * the provider class.
	 */
	public final static String ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Loaded in onCreate and changed in place by every handler; mainOk saves whatever it holds at
	 * that moment.
	 */
	private WidgetSettingsEntity mWidgetSettingsEntity = null;
	private ListView swipeListView = null;
	/**
	 * Filled by a GPS result, which replaces the object, or by a suggestion pick, which copies
	 * fields into it.
	 */
	private GeosGpsAutoCompleteEntity globalFavouriteItem = new GeosGpsAutoCompleteEntity();
	private AwAutoCompleteTextView txtFindLocationByAutoComplete = null;
	private SmoothProgressBar loader = null;
	private TextView txtFindGpsWizerdTitle = null;
	private LinearLayout next = null;
	private SuggestionAdapter mAdapter = null;
	/**
	 * Stays -1 until onCreate; mainOk returns this value in the result intent.
	 */
	private int widgetID = -1;
	/**
	 * Used by mainOk to build both the ComponentName for the id lookup and the target of the
	 * update broadcast.
	 */
	private Class<T> mWidgetClass;
	/**
	 * Kept so that eventTextAutoComplete can remove the previous watcher before it adds a new one;
	 * without it, watchers would stack up on each call.
	 */
	private TextWatcher mTextWatcher = null;

	private LinearLayout lnrLayoutAutoComplete, lnrLayoutFavourite = null;

	/**
	 * Provides the provider class and the settings key; it has to be called before onCreate.
	 */
	public void setWidgetParameters(Class<T> widgetClass,
			WidgetsTypes widgetType) {
		mWidgetClass = widgetClass;
		mWidgetType = widgetType;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle launchExtras = getIntent().getExtras();
		// When there are no extras, or the key is missing, INVALID_APPWIDGET_ID is stored and
		// later returned in the result.
		widgetID = launchExtras != null ? launchExtras.getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID)
				: AppWidgetManager.INVALID_APPWIDGET_ID;

		// The layout variant depends on the app language, not on the widget's saved language.
		setContentView(AwUtils.isEnglishLanguage(this) ? R.layout.widgets_settings_layout_en
				: R.layout.widgets_settings_layout);

		mWidgetSettingsEntity = WidgetsHelper.loadWidgetSettings(this,
				this.mWidgetType.ordinal());

		lnrLayoutAutoComplete = (LinearLayout) findViewById(R.id.linearAutoComplete);
		lnrLayoutFavourite = (LinearLayout) findViewById(R.id.linearFavourite);
		swipeListView = (ListView) findViewById(R.id.favourite_listview);
		loader = (SmoothProgressBar) findViewById(R.id.wizerdLoader);

		final ImageButton imgFindByGps = (ImageButton) findViewById(R.id.imgBtnFindByGpsWizerd);

		final ImageView arabicCheck = (ImageView) findViewById(R.id.arabic_check);
		final ImageView englishCheck = (ImageView) findViewById(R.id.english_check);

		final ImageView gpsCheck = (ImageView) findViewById(R.id.gps_check);
		final ImageView locationCheck = (ImageView) findViewById(R.id.location_check);
		final ImageView favoriteCheck = (ImageView) findViewById(R.id.fav_check);
		AwTextView selectedLocation = (AwTextView) findViewById(R.id.selected_text);

		LinearLayout arabicView = (LinearLayout) findViewById(R.id.arabic_view);
		LinearLayout englishView = (LinearLayout) findViewById(R.id.english_view);

		LinearLayout gpsView = (LinearLayout) findViewById(R.id.gps_view);
		LinearLayout locationView = (LinearLayout) findViewById(R.id.location_view);
		LinearLayout favoriteView = (LinearLayout) findViewById(R.id.fav_view);
		LinearLayout selectedLocationView = (LinearLayout) findViewById(R.id.selected_location_view);

		// The saved place is shown only in AUTO_COMPLETE mode. English joins the names with ", "
		// and Arabic joins them with the Arabic comma.
		if (mWidgetSettingsEntity != null
				&& mWidgetSettingsEntity.getWidgetOption() == WidgetOptions.AUTO_COMPLETE
						.ordinal()) {
			selectedLocationView.setVisibility(View.VISIBLE);
			selectedLocation
					.setText(AwUtils.isEnglishLanguage(this) ? mWidgetSettingsEntity
							.getGeosObject().getLname_en()
							+ ", "
							+ mWidgetSettingsEntity.getGeosObject()
									.getCname_en()
							: mWidgetSettingsEntity.getGeosObject()
									.getLname_ar()
									+ "، "
									+ mWidgetSettingsEntity.getGeosObject()
											.getCname_ar());
		} else {
			selectedLocationView.setVisibility(View.GONE);
		}

		// Picking a language saves and closes at once, so the location option is saved exactly as
		// it was loaded.
		arabicView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				arabicCheck.setImageResource(R.drawable.full_square);
				englishCheck.setImageResource(R.drawable.ic_empty_square);
				mWidgetSettingsEntity
						.setLanguage(AwLanguage.LANGUAGE_ARABIC);
				mainOk();
			}
		});

		englishView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				arabicCheck.setImageResource(R.drawable.ic_empty_square);
				englishCheck.setImageResource(R.drawable.full_square);
				mWidgetSettingsEntity
						.setLanguage(AwLanguage.LANGUAGE_ENGLISH);
				mainOk();
			}
		});

		// This handler does nothing if GPS is already the saved option. Otherwise it stores a
		// placeholder place with id 0 and weather id "0", then saves and closes.
		gpsView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWidgetSettingsEntity != null
						&& mWidgetSettingsEntity.widgetOption != WidgetOptions.GPS
								.ordinal()) {
					lnrLayoutAutoComplete.setAlpha(0.2f);
					lnrLayoutFavourite.setAlpha(0.2f);
					mWidgetSettingsEntity.widgetOption = WidgetOptions.GPS
							.ordinal();

					GeosGpsAutoCompleteEntity gps = new GeosGpsAutoCompleteEntity();
					gps.setId(0);
					gps.setWeather_id("" + 0);
					gps.setLname_ar("none");
					gps.setCname_ar("none");
					mWidgetSettingsEntity.geosObject = gps;
					mainOk();
				}
			}
		});

		// Switching to the typed-place mode does not save anything; saving happens only when a
		// suggestion is picked. The handler uses txtFindLocationByAutoComplete, which is assigned
		// later in onCreate, before any click can occur.
		locationView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWidgetSettingsEntity != null
						&& mWidgetSettingsEntity.widgetOption != WidgetOptions.AUTO_COMPLETE
								.ordinal()) {
					gpsCheck.setImageResource(R.drawable.ic_empty_square);
					favoriteCheck.setImageResource(R.drawable.ic_empty_square);
					locationCheck.setImageResource(R.drawable.full_square);
					lnrLayoutAutoComplete.setAlpha(1f);
					lnrLayoutFavourite.setAlpha(0.2f);

					mWidgetSettingsEntity.widgetOption = WidgetOptions.AUTO_COMPLETE
							.ordinal();
					imgFindByGps.setEnabled(true);
					txtFindLocationByAutoComplete.setEnabled(true);
					swipeListView.setEnabled(false);
					txtFindLocationByAutoComplete.requestFocus();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for
					// example by hideSoftInput.
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

					// On versions before Honeycomb, each tap on the text box forces the keyboard
					// open again.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						txtFindLocationByAutoComplete
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.toggleSoftInput(
												InputMethodManager.SHOW_FORCED,
												0);
									}
								});
					}
				}
			}
		});

		// This only enables the favourites list; the save happens when an item in that list is
		// tapped.
		favoriteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mWidgetSettingsEntity != null
						&& mWidgetSettingsEntity.widgetOption != WidgetOptions.FAVOURITE
								.ordinal()) {
					gpsCheck.setImageResource(R.drawable.ic_empty_square);
					favoriteCheck.setImageResource(R.drawable.full_square);
					locationCheck.setImageResource(R.drawable.ic_empty_square);
					lnrLayoutAutoComplete.setAlpha(0.2f);
					lnrLayoutFavourite.setAlpha(1f);

					mWidgetSettingsEntity.widgetOption = WidgetOptions.FAVOURITE
							.ordinal();
					imgFindByGps.setEnabled(false);
					txtFindLocationByAutoComplete.setEnabled(false);
					swipeListView.setEnabled(true);
				}
			}
		});

		// A null entity or an Arabic setting checks Arabic; any other language checks English.
		if (mWidgetSettingsEntity != null
				&& mWidgetSettingsEntity.getLanguage() != AwLanguage.LANGUAGE_ARABIC) {
			arabicCheck.setImageResource(R.drawable.ic_empty_square);
			englishCheck.setImageResource(R.drawable.full_square);
		} else {
			arabicCheck.setImageResource(R.drawable.full_square);
			englishCheck.setImageResource(R.drawable.ic_empty_square);
		}

		// Assigned here, after the listeners above are created; those listeners read it only when
		// clicked.
		txtFindLocationByAutoComplete = (AwAutoCompleteTextView) findViewById(R.id.txtAutoCompleteWizerd);

		// The three blocks below set the initial panel state and run in order. Example for
		// FAVOURITE: the first block enables everything, and the third then disables the search
		// box and dims it to 0.2. GPS, NONE or a null entity leave both panels dimmed and
		// disabled, with GPS checked.
		if (mWidgetSettingsEntity != null
				&& mWidgetSettingsEntity.widgetOption != WidgetOptions.GPS
						.ordinal()
				&& mWidgetSettingsEntity.widgetOption != WidgetOptions.NONE
						.ordinal()) {
			gpsCheck.setImageResource(R.drawable.ic_empty_square);
			lnrLayoutAutoComplete.setAlpha(1f);
			lnrLayoutFavourite.setAlpha(1f);
			imgFindByGps.setEnabled(true);
			txtFindLocationByAutoComplete.setEnabled(true);
			swipeListView.setEnabled(true);
		} else {
			imgFindByGps.setEnabled(false);
			lnrLayoutAutoComplete.setAlpha(0.2f);
			lnrLayoutFavourite.setAlpha(0.2f);
			txtFindLocationByAutoComplete.setEnabled(false);
			swipeListView.setEnabled(false);
			gpsCheck.setImageResource(R.drawable.full_square);
		}

		if (mWidgetSettingsEntity != null
				&& mWidgetSettingsEntity.widgetOption == WidgetOptions.AUTO_COMPLETE
						.ordinal()) {
			locationCheck.setImageResource(R.drawable.full_square);
			gpsCheck.setImageResource(R.drawable.ic_empty_square);
			favoriteCheck.setImageResource(R.drawable.ic_empty_square);
			imgFindByGps.setEnabled(true);
			txtFindLocationByAutoComplete.setEnabled(true);
			swipeListView.setEnabled(false);
			lnrLayoutAutoComplete.setAlpha(1f);
			lnrLayoutFavourite.setAlpha(0.2f);
		}

		if (mWidgetSettingsEntity != null
				&& mWidgetSettingsEntity.widgetOption == WidgetOptions.FAVOURITE
						.ordinal()) {
			locationCheck.setImageResource(R.drawable.ic_empty_square);
			gpsCheck.setImageResource(R.drawable.ic_empty_square);
			favoriteCheck.setImageResource(R.drawable.full_square);
			imgFindByGps.setEnabled(false);
			txtFindLocationByAutoComplete.setEnabled(false);
			swipeListView.setEnabled(true);
			lnrLayoutAutoComplete.setAlpha(0.2f);
			lnrLayoutFavourite.setAlpha(1f);
		}

		// The adapter receives the saved place's id, weather id and option. It is then filled with
		// every location stored in the database.
		WidgetsFavouriteCountryAdapter listOfFavouriteAdapter = new WidgetsFavouriteCountryAdapter(
				getApplicationContext(),
				mWidgetSettingsEntity.getGeosObject().getId(),
				mWidgetSettingsEntity.getGeosObject().getWeather_id(),
				mWidgetSettingsEntity.widgetOption);
		List<GeosGpsAutoCompleteEntity> list = DatabaseManager.getInstance(this)
				.getGeosLocationList();

		listOfFavouriteAdapter.addAll(list);
		swipeListView.setAdapter(listOfFavouriteAdapter);

		txtFindGpsWizerdTitle = (TextView) findViewById(R.id.txtFindByGpsWizerd);

		next = (LinearLayout) findViewById(R.id.goToStep2);

		swipeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a favourite saves FAVOURITE mode with the tapped entity and closes the
				// screen.
				if (position != ListView.INVALID_POSITION) {
					mWidgetSettingsEntity.widgetOption = WidgetOptions.FAVOURITE
							.ordinal();
					mWidgetSettingsEntity.widgetType = mWidgetType.ordinal();
					mWidgetSettingsEntity.geosObject = (GeosGpsAutoCompleteEntity) parent
							.getItemAtPosition(position);
					mainOk();
				}

			}
		});

		imgFindByGps.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If location services are off, the dialog's button opens the system location
				// settings with request code 0, and onActivityResult handles the return.
				if (!AwUtils.isLocationEnabled(AwWidgetBaseSettings.this)) {
					AwLocationTrackerHelper.showSettingsAlert(
							AwWidgetBaseSettings.this,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent, 0);
								}
							});
				} else {
					sendLocationRequest();
				}
			}
		});

		eventTextAutoComplete();

		Intent intent = new Intent(AwWidgetBaseSettings.ACTION_FINISH);
		sendBroadcast(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is not checked, so returning from any started activity retries the
		// lookup if location is now enabled.
		super.onActivityResult(requestCode, resultCode, data);

		if (AwUtils.isLocationEnabled(this)) {
			// The Handler is created here, so the retry runs on this thread after 2000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					sendLocationRequest();
				}
			}, 2000L);
		}
	}

	/**
	 * Starts a lookup that shows the loader on start. On success it puts the place's localized
	 * name in the text box, but it does not save; the user must still pick or confirm. On every
	 * result, the loader and keyboard are hidden.
	 */
	private void sendLocationRequest() {

		AwFindLocation awFindLocation = new AwFindLocation();
		awFindLocation.findLocation(this,
				new AwFindLocation.AwFindLocationListener() {
					@Override
					public void onStart() {
						if (loader != null) {
							loader.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onResult(
							AwFindLocation.AwLocationsError error,
							GeosGpsAutoCompleteEntity place) {

						if (error == AwFindLocation.AwLocationsError.NO_ERROR) {
							globalFavouriteItem = place;
							if (txtFindLocationByAutoComplete != null) {
								txtFindLocationByAutoComplete
										.setText(AwUtils
												.isEnglishLanguage(AwWidgetBaseSettings.this) ? globalFavouriteItem
												.getLname_en()
												: globalFavouriteItem
														.getLname_ar());
								txtFindLocationByAutoComplete
										.dismissDropDown();
							}

							// Rebuilds the suggestion adapter and the listeners after the text was
							// set programmatically.
							eventTextAutoComplete();

							Intent intent = new Intent(ACTION_FINISH);
							sendBroadcast(intent);
						} else if (error == AwFindLocation.AwLocationsError.NO_INTERNET_CONNECTION) {
							ConnectionDetector
									.showAlertDialog(AwWidgetBaseSettings.this);
						}
						if (loader != null) {
							loader.setVisibility(View.GONE);
						}

						hideSoftInput();
					}
				});
	}

	/**
	 * Shared completion step for the language, GPS, favourite and suggestion choices. Saving
	 * happens before loading, so the broadcast carries the stored values. The ids sent are every
	 * instance of the provider class, not only widgetID, so all of its widgets refresh.
	 */
	public void mainOk() {
		WidgetsHelper.saveWidgetSettings(this, mWidgetSettingsEntity);

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(AwWidgetBaseSettings.this);
		ComponentName thisAppWidget = new ComponentName(getPackageName(),
				mWidgetClass.getName());
		Intent firstUpdate = new Intent(this, mWidgetClass);
		int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(thisAppWidget);
		firstUpdate.setAction(AwWidgetBaseSettings.ACTION_UPDATE);
		firstUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
				appWidgetIds);
		// Reloaded from storage after the save, and its geosObject is also sent separately under
		// "geos".
		WidgetSettingsEntity loadSettings = WidgetsHelper
				.loadWidgetSettings(this, mWidgetType.ordinal());
		firstUpdate.putExtra("settings", loadSettings);
		firstUpdate.putExtra("geos", loadSettings.geosObject);

		sendBroadcast(firstUpdate);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		setResult(RESULT_OK, resultValue);
		// The result must be set before finish so that the host receives RESULT_OK with the widget
		// id.
		finish();
	}

	private void hideSoftInput() {
		InputMethodManager in = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Uses the decor view's token, so it works whichever view has focus.
		in.hideSoftInputFromWindow(this.getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	@Override
	protected void onStart() {
		// Hides the keyboard on each start and resume, before the superclass call.
		hideSoftInput();
		super.onStart();
	}

	@Override
	protected void onResume() {
		hideSoftInput();
		super.onResume();
	}

	/**
	 * Each call creates a new SuggestionAdapter and sets all three listeners again on the
	 * text box, replacing the previous ones.
	 */
	private void eventTextAutoComplete() {

		// Each call installs a fresh adapter, so any previous suggestions are dropped.
		mAdapter = new SuggestionAdapter(this);
		txtFindLocationByAutoComplete.setAdapter(mAdapter);

		txtFindLocationByAutoComplete
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Picking a suggestion needs a connection. Without one, the else branch
						// shows a dialog and cancels queued Volley requests tagged with this
						// activity.
						if (ConnectionDetector.ifInternetConnectionAvailabe(AwWidgetBaseSettings.this)) {
							loader.setVisibility(View.GONE);

							String location = null;
							GeosGpsAutoCompleteEntity geosObject = (GeosGpsAutoCompleteEntity) parent
									.getItemAtPosition(position);
							if (AwUtils
									.isEnglishLanguage(AwWidgetBaseSettings.this)) {
								location = geosObject.getLname_en();
							} else {
								location = geosObject.getLname_ar();
							}
							txtFindLocationByAutoComplete.setText(location);

							// Only the current language's names are copied, so the other
							// language's fields keep their earlier values.
							if (AwUtils
									.isEnglishLanguage(AwWidgetBaseSettings.this)) {
								globalFavouriteItem.setCname_en(geosObject
										.getCname_en());
								globalFavouriteItem.setLname_en(location);
							} else {
								globalFavouriteItem.setCname_ar(geosObject
										.getCname_ar());
								globalFavouriteItem.setLname_ar(location);
							}

							globalFavouriteItem.setPrefix(geosObject
									.getPrefix());
							globalFavouriteItem.setWeather_id(geosObject
									.getWeather_id());
							globalFavouriteItem.setId(geosObject.getId());
							globalFavouriteItem.setItem(geosObject);



							hideSoftInput();
							// On versions before Honeycomb, this rewrites the text, selects it all
							// and swaps in a new adapter. afterTextChanged restores mAdapter if
							// the adapter ends up null.
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
								mAdapter = (SuggestionAdapter) parent.getAdapter();
								txtFindLocationByAutoComplete
										.setText(AwUtils
												.isEnglishLanguage(AwWidgetBaseSettings.this) ? globalFavouriteItem
												.getLname_en()
												: globalFavouriteItem
														.getLname_ar());
								txtFindLocationByAutoComplete
										.setSelection(
												0,
												txtFindLocationByAutoComplete
														.getText().length());
								txtFindLocationByAutoComplete
										.setAdapter(new SuggestionAdapter(
												AwWidgetBaseSettings.this));
								txtFindLocationByAutoComplete.requestFocus();
							}

							// Builds an update intent for NewHourlyWidget. Its widget id is 0 when
							// the launch intent has no extras, and INVALID_APPWIDGET_ID when the
							// extras lack the key.
							final Intent intent = new Intent(
									AwWidgetBaseSettings.this,
									NewHourlyWidget.class);
							intent.setAction(ACTION_UPDATE);
							int mAppWidgetId = 0;
							Intent launchIntent = getIntent();
							Bundle extras = launchIntent.getExtras();
							if (extras != null) {
								mAppWidgetId = extras.getInt(
										AppWidgetManager.EXTRA_APPWIDGET_ID,
										AppWidgetManager.INVALID_APPWIDGET_ID);
							}
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppWidgetId);
							// Saves AUTO_COMPLETE mode with the picked entity itself, not
							// globalFavouriteItem, and closes the screen.
							mWidgetSettingsEntity.widgetOption = WidgetOptions.AUTO_COMPLETE
									.ordinal();
							mWidgetSettingsEntity.widgetType = mWidgetType
									.ordinal();
							mWidgetSettingsEntity.geosObject = geosObject;
							mainOk();
						}else{
							ConnectionDetector.showAlertDialog(AwWidgetBaseSettings.this);
							VolleySingleton.getInstance(AwWidgetBaseSettings.this).getRequestQueue().cancelAll(AwWidgetBaseSettings.this);
						}
					}
				});

		// Removes the previous watcher so that only one watcher is active after repeated calls.
		if (mTextWatcher != null) {
			txtFindLocationByAutoComplete.removeTextChangedListener(mTextWatcher);
		}
		mTextWatcher = new TextWatcher() {

			@SuppressLint("RtlHardcoded")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Gravity is always reset to start, whatever text was entered.
				txtFindLocationByAutoComplete
						.setGravity(Gravity.CENTER_VERTICAL
								| Gravity.START);
                // Without a connection, each text change shows the alert and cancels pending
                // Volley requests tagged with this activity.
                if (ConnectionDetector.ifInternetConnectionAvailabe(AwWidgetBaseSettings.this)) {
                    txtFindGpsWizerdTitle.setText("");
                    // count is the number of characters inserted by this change; it is 0 for a
                    // deletion.
                    if (count == 0) {
                        txtFindLocationByAutoComplete
                                .setGravity(Gravity.CENTER_VERTICAL
                                        | Gravity.START);
                    }

                    // Typing one letter (count 1) shows the loader. Pasting "Cairo" (count 5) or
                    // deleting (count 0) hides it.
                    if (count <= 2 && count != 0) {
                        loader.setVisibility(View.VISIBLE);
                    } else {
                        loader.setVisibility(View.GONE);
                    }
                }else{
                    ConnectionDetector.showAlertDialog(AwWidgetBaseSettings.this);
                    VolleySingleton.getInstance(AwWidgetBaseSettings.this).getRequestQueue().cancelAll(AwWidgetBaseSettings.this);
                }
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Before Honeycomb, this restores the saved adapter if the pick handler left none
				// attached.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
						&& txtFindLocationByAutoComplete.getAdapter() == null) {
					txtFindLocationByAutoComplete.setAdapter(mAdapter);
				}
			}
		};
		txtFindLocationByAutoComplete.addTextChangedListener(mTextWatcher);

		txtFindLocationByAutoComplete
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done triggers the next step's click handler if that view exists.
						// Returning false lets the editor's default action still run.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							if (next != null) {
								next.performClick();
							}
						}

						return false;
					}
				});
	}
}
