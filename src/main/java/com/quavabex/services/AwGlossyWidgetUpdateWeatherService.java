/*
 * Refreshes the glossy home-screen widget on an IntentService worker thread. onHandleIntent takes
 * widget settings from the intent or from saved settings. update fetches weather either by GPS or
 * by a chosen location, and its callback hands the result to updateWeatherUi. updateWeatherUi
 * fills a RemoteViews with temperature, condition, icon, dates, day/night range, city name and a
 * three-colour gradient, or falls back to a placeholder layout when no response arrived.
 * addClickIntents then attaches broadcast PendingIntents for each placed widget instance, draws
 * the current time and pushes the full update, while loading state and the clock change through
 * partial updates.
 */
package com.quavabex.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.support.annotation.NonNull;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.quavabex.framework.callbacks.AwCallBackErrorCodes.WidgetCallBackErrorCode;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GlossyWidgetEntity;
import com.quavabex.framework.entities.GoogleElevationEntity;
import com.quavabex.framework.entities.WidgetSettingsEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.w.widgets.GlossyLocationByGps;
import com.quavabex.w.widgets.GlossyLocationBySelection;
import com.quavabex.w.widgets.InterfaceWidgetsCallbacks;
import com.quavabex.widget.view.NewGlossyWidget;
import com.quavabex.widgets.WidgetOptions;
import com.quavabex.widgets.WidgetsHelper;
import com.quavabex.widgets.WidgetsTypes;
import com.quavabex.framework.settings.AwLanguage;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no instance state: every method rebuilds its RemoteViews from the layout and reloads the
 * saved widget settings, so each full push describes the widget from scratch.
 */
public class AwGlossyWidgetUpdateWeatherService extends IntentService {

	/**
	 * IntentService uses this name for its worker thread; TAG is a static constant, so it is
	 * already set when the constructor runs.
	 */
	public AwGlossyWidgetUpdateWeatherService() {
		super(TAG);
	}

	/**
	 * Broadcast actions sent to NewGlossyWidget; addClickIntents binds each one to a different
	 * view so the receiver can tell which part of the widget was tapped.
	 */
	private static final String SHOW_POPUP_DIALOG_ACTION = "com.quavabex.w.widgets.GLOSSY.SETTINGS";
	private static final String NO_INTERNET_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.NO_INTERNET_CONNECTION";
	private static final String NO_GPS_EXCEPTION = "com.quavabex.w.widgets.GLOSSY.GPS_NOT_ENABLED";
	private static final String SHOW_APP_ACTION = "com.quavabex.w.widgets.GLOSSY.APP";
	private static final String SHARE_CARD_ACTION = "com.quavabex.w.widgets.GLOSSY.SHARE";
	private static final String WIDGET_BUTTON = "com.quavabex.w.widgets.GLOSSY.WIDGET_BUTTON";
	private static final String TAG = AwGlossyWidgetUpdateWeatherService.class.getSimpleName();
	/**
	 * Only intents carrying this action start a weather refresh in onHandleIntent; it is public so
	 * other components can start the service with it.
	 */
	public static final String ACTION_UPDATE = "com.quavabex.wr.widgets.action.UPDATE";


	@Override
	protected void onHandleIntent(Intent intent) {
		// With no widget instances placed there is nothing to draw, so the service returns before
		// showing progress or starting any location lookup.
		final int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, NewGlossyWidget.class));
		if (ids.length < 1) {
			return;
		}
		// Progress is shown before the lookup starts and is hidden again by the lookup callback,
		// or by the catch below if setup throws.
		showHideLoadingProgress(this, true);
		try {
			if (ACTION_UPDATE.equals(intent.getAction())) {

				//case settings passed with the intent
				if (intent.getExtras() != null && intent.getExtras().getSerializable("settings") != null) {

					// Settings passed in the intent take precedence over saved settings, so a
					// caller can refresh with a location or language that has not been saved yet.
					WidgetSettingsEntity widgetSettingsEntity = (WidgetSettingsEntity) intent.getExtras().get("settings");

					update(widgetSettingsEntity.widgetOption, widgetSettingsEntity.geosObject, widgetSettingsEntity.getLanguage());

				} else {

					//case no settings passed, use the saved widget settings
					WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
					// Saved settings are read under the hour-by-hour glossy widget type, the same
					// key that update writes back to after a GPS success.
					update(widgetSettingsEntity.widgetOption, widgetSettingsEntity.geosObject, widgetSettingsEntity.getLanguage());

				}
			}
		} catch (Exception e) {
			showHideLoadingProgress(this, false);
		}

	}


	/**
	 * Method to Update Weather according to widget settings( GPS - Auto Complete - Favorite )
	 */
	private void update(final int updateType, final GeosGpsAutoCompleteEntity geos, final int widgetLanguage) {
		try {
			// GPS and NONE both resolve the location by GPS, while FAVOURITE and AUTO_COMPLETE use
			// the given geos entity; an option value matching neither branch starts no lookup.
			if (updateType == WidgetOptions.GPS.ordinal() ||
					updateType == WidgetOptions.NONE.ordinal())

			{
				//Update Weather by GPS
				GlossyLocationByGps locationByGps = new GlossyLocationByGps();
				// The lookup reports back through callBackFinish, and both its success and failure
				// paths end in updateWeatherUi, which builds and pushes the final views.
				locationByGps.findByGPS(this, new InterfaceWidgetsCallbacks.WidgetsCallbacks<GlossyWidgetEntity>() {
					@Override
					public void callBackFinish(Context context, WidgetCallBackErrorCode errorCodeList, Location gps, GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, GlossyWidgetEntity glossyWidgetEntity, String lastUpdated, Exception exception) {

						// The spinner is hidden first, so it disappears even if rendering below
						// throws.
						showHideLoadingProgress(
								AwGlossyWidgetUpdateWeatherService.this, false);
						// NO_ERROR_BUT_GPS_NOT_ENABLED counts as success here, so a result
						// obtained with GPS off is still saved and shown; updateWeatherUi then
						// shows the GPS icon for it.
						if (exception == null
								&& (errorCodeList == WidgetCallBackErrorCode.NO_ERROR || errorCodeList == WidgetCallBackErrorCode.NO_ERROR_BUT_GPS_NOT_ENABLED)
								) {
							//result success.
							if (glossyWidgetEntity != null) {
								// Saving the resolved location as GPS settings lets a later
								// refresh without extras reuse it. The finally block renders even
								// when saving throws, because returning from catch does not skip
								// finally. A successful callback with a null entity renders
								// nothing.
								try {
									WidgetSettingsEntity widgetSettingsEntity = new WidgetSettingsEntity();
									widgetSettingsEntity.setLanguage(widgetLanguage);
									widgetSettingsEntity.setGeosObject(geosGpsAutoCompleteEntity);
									widgetSettingsEntity.setWidgetOption(WidgetOptions.GPS.ordinal());
									widgetSettingsEntity.setWidgetType(WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
									WidgetsHelper.saveWidgetSettings(AwGlossyWidgetUpdateWeatherService.this, widgetSettingsEntity);
								} catch (Exception e) {
									return;
								} finally {
									updateWeatherUi(glossyWidgetEntity, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
								}
							}
						} else {
							// Failures are rendered too: a null entity or response makes
							// updateWeatherUi fall back to the placeholder layout with the
							// internet error icon.
							updateWeatherUi(glossyWidgetEntity, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
						}
					}
				});
			}

			//Update Weather by Favorite or Auto Complete
			else if (updateType == WidgetOptions.FAVOURITE.ordinal()
					|| updateType == WidgetOptions.AUTO_COMPLETE.ordinal()) {

				GlossyLocationBySelection locationBySelection = new GlossyLocationBySelection();
				// The selected location and the language are passed through to the lookup; unlike
				// the GPS path, nothing is saved on success.
				locationBySelection.getByWeatherID(this, geos,
						widgetLanguage, new InterfaceWidgetsCallbacks.WidgetsCallbacks<GlossyWidgetEntity>() {

							@Override
							public void callBackFinish(Context context, WidgetCallBackErrorCode errorCodeList, Location gps,
													   GoogleElevationEntity elevationEnitiy, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity,
													   GlossyWidgetEntity glossyWidgetEntity, String lastUpdated, Exception exception) {

								showHideLoadingProgress(
										AwGlossyWidgetUpdateWeatherService.this, false);
								// Only plain NO_ERROR counts as success on this path, and any
								// other code goes to the else branch.
								if (exception == null
										&& errorCodeList == WidgetCallBackErrorCode.NO_ERROR
										) {

									if (glossyWidgetEntity != null) {
										updateWeatherUi(glossyWidgetEntity, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
									}
								} else {
									// result failed.
									updateWeatherUi(glossyWidgetEntity, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);

								}
								// An API_NULL code has already reached updateWeatherUi through the
								// else branch above; this call renders again with a null entity,
								// which forces the placeholder layout.
								if (errorCodeList == WidgetCallBackErrorCode.API_NULL) {
									updateWeatherUi(null, geosGpsAutoCompleteEntity, lastUpdated, updateType, errorCodeList);
								}
							}

						});
			}
		} catch (Exception errUpdateWidget) {
			// Only exceptions thrown while starting a lookup end here, and they just reset the
			// refresh button. Errors inside the callbacks run later and are not caught by this
			// block.
			errUpdateWidget.printStackTrace();
			showHideLoadingProgress(this, false);
		}

	}


	/**
	 * Method for UI CHANGE after getting response
	 *
	 * @param glossyWidgetEntity
	 * @param geosGpsAutoCompleteEntity
	 * @param lastUpdated
	 * @param updateType
	 * @param errorCodeList
	 */
	private void updateWeatherUi(GlossyWidgetEntity glossyWidgetEntity, GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, String lastUpdated, int updateType, WidgetCallBackErrorCode errorCodeList) {


		// The Arabic layout is the default and English settings switch to the _en layout. Both
		// layouts must hold the same view IDs, because the rest of the method addresses views by
		// ID.
		RemoteViews updateViewsAll = new RemoteViews(getPackageName(), R.layout.widget_glossy);
		WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH)
			updateViewsAll = new RemoteViews(getPackageName(), R.layout.widget_glossy_en);


		// This asset font draws all the text that is rendered into bitmaps below.
		Typeface typefaceNumbers = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
		//without a response, the internet connection error is shown
		if (glossyWidgetEntity != null && glossyWidgetEntity.getResponse() != null) {
			try {

				// Both indicators are hidden first. Each call pushes the current views to every
				// instance at once, before the weather fields are set, and the switch below may
				// show one again.
				showHideInternetConnection(updateViewsAll, false);
				showHideGPS(updateViewsAll, false);

				// Each field below is filled only when present, with a fallback otherwise, so a
				// partial response still renders.
				GlossyWidgetEntity.glossyResponse icon = glossyWidgetEntity.getResponse();

				if (icon != null
						) {
					// The card_ciliocs string is appended after the temperature value, so "30" is
					// shown followed by that suffix.
					if (icon.getCurrentTemp() != null)
						updateViewsAll.setTextViewText(R.id.w_temp, icon.getCurrentTemp() + ResourcesHelper.getString(this, R.string.card_ciliocs));
					if (icon.getTextStatus() != null) {
						updateViewsAll.setTextViewText(R.id.w_cond, icon.getTextStatus());
					} else {
						updateViewsAll.setTextViewText(R.id.w_cond, AwUtils.isEnglishLanguage(this) ? getString(R.string.card_default_value_en)
								: getString(R.string.card_default_value));
					}
					if (icon.getImageIcon() != null) {
						// The icon resource is looked up by name, built from the response's icon
						// code, together with the widget language.
						int imgStatusCurrent = ResourcesHelper.loadResourcesForWidget(this, "wthr_icon_" + icon.getImageIcon(), widgetSettings.getLanguage());
						updateViewsAll.setImageViewResource(R.id.img_weather, imgStatusCurrent);
					} else {
						updateViewsAll.setImageViewResource(R.id.img_weather, R.drawable.wthr_icon_null);
					}
					// Arabic text joins the Gregorian and Hijri dates with an Arabic comma and a
					// space. English keeps only the Gregorian date and passes 120 instead of 190
					// to getTextBitmap.
					if (icon.getDate() != null && icon.getHijriDate() != null) {

						String txtTime = icon.getDate() + "،" + " " + icon.getHijriDate();
						if (widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
							txtTime = icon.getDate();
							updateViewsAll.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(this, txtTime,
									Color.WHITE, 13f, typefaceNumbers, 120, 14));

						} else {
							updateViewsAll.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(this, txtTime,
									Color.WHITE, 13f, typefaceNumbers, 190, 14));

						}

					} else {
						updateViewsAll.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(this, getString(R.string.dialog_today),
								Color.WHITE, 13f, typefaceNumbers, 190, 14));

					}

					// If either bound is missing, day and night show the placeholder value instead
					// of numbers.
					if (icon.getMaxTemp() == null || icon.getLowTemp() == null)
						updateViewsAll.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(this,
								getArabicDayNightText(),
								Color.WHITE, 12f, typefaceNumbers, 90, 14));
					else {
					// getTodayText reads the language from widgetSettings, and English also passes
					// 100 instead of 90 to the bitmap call.
					String todayText = getTodayText(icon.getMaxTemp(), icon.getLowTemp(), widgetSettings);
					if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
						updateViewsAll.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(this, todayText,
								Color.WHITE, 12f, typefaceNumbers, 100, 14));
					} else {
						updateViewsAll.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(this, todayText,
								Color.WHITE, 12f, typefaceNumbers, 90, 14));
					}
					}
				}

				if (geosGpsAutoCompleteEntity != null) {
					// The name fields are compared with the literal text "null". If any of the
					// four matches, the location is replaced by the database's selected location
					// when getWeatherWizerdOnStart is true, or by the default location otherwise.
					if ((geosGpsAutoCompleteEntity.getLname_ar().equals("null") || geosGpsAutoCompleteEntity.getCname_ar().equals("null"))
							|| (geosGpsAutoCompleteEntity.getCname_en().equals("null")) || (geosGpsAutoCompleteEntity.getLname_en().equals("null"))) {
						if (AWSharedPrereferance.getWeatherWizerdOnStart(AwGlossyWidgetUpdateWeatherService.this)) {
							geosGpsAutoCompleteEntity = DatabaseManager.getInstance(AwGlossyWidgetUpdateWeatherService.this).getSelectedLocation();
						} else {
							geosGpsAutoCompleteEntity = WidgetsHelper.getDefaultLocation();
						}
					}
					String trimLocationName = geosGpsAutoCompleteEntity.getLname_ar();
					if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
						trimLocationName = geosGpsAutoCompleteEntity.getLname_en();
					}
					// Long names are cut to 40 characters plus "..", so a 45-character name
					// becomes 42 characters.
					if (trimLocationName.length() > 40) {
						trimLocationName = trimLocationName.substring(0, 40) + "..";
					}
					Bitmap bitmapText = AwUtils.getTextBitmap(this, trimLocationName,
							Color.WHITE, 18f, typefaceNumbers, -1, 24);
					updateViewsAll.setImageViewBitmap(R.id.w_city_image, bitmapText);
				}
				// The background gradient comes from the response colours. drawGradientImage
				// swallows its own errors, so a failure there never reaches the catch below.
				drawGradientImage(glossyWidgetEntity, updateViewsAll);
			} catch (Exception updateErr) {
				// If filling the fields throws, click intents are attached and pushed at once.
				// Execution then continues to the shared tail below, which attaches and pushes
				// them again.
				addClickIntents(updateViewsAll);

			}
			// This runs whether or not filling failed: it shows the last-updated text and swaps
			// the spinner back for the refresh button in the views about to be pushed.
			updateViewsAll.setImageViewBitmap(R.id.w_update_date_image, AwUtils.getTextBitmap(this, lastUpdated,
					Color.WHITE, 12f, typefaceNumbers, 50, 14));
			updateViewsAll.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
			updateViewsAll.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);

			// Error codes not listed leave both indicators hidden, as set above. For example,
			// FAVOURITE mode with GPS_NOT_ENABLED hides the GPS icon, because only GPS and NONE
			// modes show it.
			switch (errorCodeList) {
				case NO_INTERNET_CONNECTION:
					// This pushes the views with the internet icon visible; the final push happens
					// in addClickIntents.
					showHideInternetConnection(updateViewsAll, true);
					break;
				case INTERNET_CONNECTION_AVAILABE_WITH_NO_GPS:
				case GPS_NOT_ENABLED:
				case NO_ERROR_BUT_GPS_NOT_ENABLED:
					if (updateType == WidgetOptions.GPS.ordinal() ||
							updateType == WidgetOptions.NONE.ordinal()) {
						showHideGPS(updateViewsAll, true);

					} else {
						showHideGPS(updateViewsAll, false);

					}
					break;
			}

			// As the final step, this adds the click handlers and the clock, then pushes the
			// complete views to each instance.
			addClickIntents(updateViewsAll);
		} else {
			// Without an entity or a response, placeholder views replace everything built so far.
			// The internet icon is then shown and the click intents are attached.
			updateViewsAll = buildUpdateWeatherWhenAPIisNull(geosGpsAutoCompleteEntity, lastUpdated, updateType);
			showHideInternetConnection(updateViewsAll, true);
			addClickIntents(updateViewsAll);
		}
	}

	/**
	 * Builds placeholder views: default-value text, the null weather icon, the today label,
	 * placeholder day/night text, a black background and the last-updated text. Here the GPS icon
	 * depends only on the update mode, not on an error code. The caller must still push the
	 * result, as updateWeatherUi does.
	 */
	private RemoteViews buildUpdateWeatherWhenAPIisNull(GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity, String lastUpdated, int updateType) {

		WidgetSettingsEntity widgetSettingsEntity = WidgetsHelper.loadWidgetSettings(this, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		RemoteViews updateViewsAll = new RemoteViews(getPackageName(), R.layout.widget_glossy);
		if (widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
			updateViewsAll = new RemoteViews(getPackageName(), R.layout.widget_glossy_en);
		}
		Typeface typefaceNumbers = Typeface.createFromAsset(getAssets(), "QuavaBex-Reg.ttf");
		try {
			updateViewsAll.setTextViewText(R.id.w_temp, ResourcesHelper.getString(this, R.string.card_default_value));
			updateViewsAll.setTextViewText(R.id.w_cond, ResourcesHelper.getString(this, R.string.card_default_value));
			updateViewsAll.setImageViewResource(R.id.img_weather, R.drawable.wthr_icon_null);
			updateViewsAll.setImageViewBitmap(R.id.txtTime_image, AwUtils.getTextBitmap(this, ResourcesHelper.getString(this, R.string.dialog_today),
					Color.WHITE, 13f, typefaceNumbers, 190, 14));
			updateViewsAll.setImageViewBitmap(R.id.w_low_high_image, AwUtils.getTextBitmap(this, getArabicDayNightText(),
					Color.WHITE, 12f, typefaceNumbers, 90, 14));

			if (updateType == WidgetOptions.GPS.ordinal() ||
					updateType == WidgetOptions.NONE.ordinal()) {
				updateViewsAll.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.VISIBLE);
			} else {
				updateViewsAll.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, View.GONE);
			}
			if (geosGpsAutoCompleteEntity != null) {
				// The Arabic name is used for both languages, and it is truncated in the same way
				// as in updateWeatherUi.
				String trimLocationName = geosGpsAutoCompleteEntity.getLname_ar();
				if (trimLocationName.length() > 40) {
					trimLocationName = trimLocationName.substring(0, 40) + "..";
				}
				Bitmap bitmapText = AwUtils.getTextBitmap(this, trimLocationName,
						Color.WHITE, 18f, typefaceNumbers, -1, 30);
				updateViewsAll.setImageViewBitmap(R.id.w_city_image, bitmapText);
			}
			try {
				// Three black stops give a plain black background at the same size as the coloured
				// gradient.
				GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[]{Color.rgb(0, 0, 0), Color.rgb(0, 0, 0), Color.rgb(0, 0, 0)});

				int width, height;
				float density = getResources().getDisplayMetrics().density;
				width = Math.round(288 * density);
				height = Math.round(72 * density);
				Bitmap canvasImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(canvasImage);
				g.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				g.draw(canvas);

				updateViewsAll.setImageViewBitmap(R.id.imgBkGls, canvasImage);
				ValueAnimator colorAnim = ObjectAnimator.ofFloat(R.id.img_weather, "rotation", 0, 360, 0);
				colorAnim.setDuration(3000);
				colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
				colorAnim.setRepeatMode(ValueAnimator.INFINITE);
				colorAnim.start();
			} catch (Exception err) {
				addClickIntents(updateViewsAll);
			}

		} catch (Exception ignored) {
			addClickIntents(updateViewsAll);

		}
		// A null lastUpdated is drawn as an empty string.
		updateViewsAll.setImageViewBitmap(R.id.w_update_date_image, AwUtils.getTextBitmap(this,
				lastUpdated != null ? lastUpdated : "",
				Color.WHITE, 12f, typefaceNumbers, 60, 14));
		updateViewsAll.setViewVisibility(R.id.progressBarWidgetRefresh, View.GONE);
		updateViewsAll.setViewVisibility(R.id.imgWidgetRefresh, View.VISIBLE);
		return updateViewsAll;
	}

	@NonNull
	private String getArabicDayNightText() {
		// Arabic placeholder text: day label, default value, Arabic comma, night label and default
		// value, separated by spaces.
		return getString(R.string.card_day) + " " + getString(R.string.card_default_value)
				+ "،" + " " + getString(R.string.card_night) + " " + getString(R.string.card_default_value);
	}

	@NonNull
	private String getEnglishDayNightText() {
		// This English variant shows a literal 0 for both values and uses a Latin comma.
		return getString(R.string.card_day_en) + " 0" + ", " + getString(R.string.card_night_en) + " 0";
	}


	/**
	 * @param glossyWidgetEntity
	 * @param RemoteViewsAll
	 * @desc method to add the color according to RGB value
	 */
	private void drawGradientImage(GlossyWidgetEntity glossyWidgetEntity, RemoteViews RemoteViewsAll) {
		try {

			// Builds a top-to-bottom gradient through three colours from the response: day colour
			// at the top, status colour in the middle and temperature colour at the bottom. Any
			// exception, such as a null response, is swallowed, so in that case the background is
			// simply not set.
			GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[]{Color.rgb(glossyWidgetEntity.getResponse().getDayColorRed(), glossyWidgetEntity.getResponse().getDayColorGreen(), glossyWidgetEntity.getResponse().getDayColorBlue()),
							Color.rgb(glossyWidgetEntity.getResponse().getStatusColorRed(), glossyWidgetEntity.getResponse().getStatusColorGreen(), glossyWidgetEntity.getResponse().getStatusColorBlue()),
							Color.rgb(glossyWidgetEntity.getResponse().getTempColorRed(), glossyWidgetEntity.getResponse().getTempColorGreen(), glossyWidgetEntity.getResponse().getTempColorBlue())
					});

			int width, height;
			float density = getResources().getDisplayMetrics().density;
			// 288 by 72 dp is converted to pixels. At density 2.0 this gives a 576 by 144 bitmap,
			// and Math.round covers fractional densities, so 1.5 gives 432 by 108.
			width = Math.round(288 * density);
			height = Math.round(72 * density);

			Bitmap canvasImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(canvasImage);

			// The bounds cover the whole bitmap, so the gradient fills it edge to edge.
			g.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			g.draw(canvas);

			RemoteViewsAll.setImageViewBitmap(R.id.imgBkGls, canvasImage);
			ValueAnimator colorAnim = ObjectAnimator.ofFloat(R.id.img_weather, "rotation", 0, 360, 0);
			colorAnim.setDuration(3000);
			colorAnim.setRepeatCount(ObjectAnimator.INFINITE);
			colorAnim.setRepeatMode(ValueAnimator.INFINITE);
			colorAnim.start();
		} catch (Exception eRR) {

		}
	}


	/**
	 * Method to add click actions for widget components
	 *
	 * @param RemoteViewsAll
	 */
	private void addClickIntents(final RemoteViews RemoteViewsAll) {

		//get a list of each instance of glossy widget

		ComponentName clockWidget = new ComponentName(this, NewGlossyWidget.class);
		// Views are pushed per widget ID, so every instance gets intents that carry its own ID.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(clockWidget);
		// Each button uses its own action, so each gets its own PendingIntent. Extras are not part
		// of how PendingIntents match, so the widget ID is used as the request code to keep each
		// widget's PendingIntents apart.
		for (int widgetID : appWidgetIds) {
			Intent popUpActivity = new Intent(this, NewGlossyWidget.class);
			// The single widget ID is stored as an int under the EXTRA_APPWIDGET_IDS key, so the
			// receiver must read it under that key as an int.
			popUpActivity.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			popUpActivity.setAction(SHOW_POPUP_DIALOG_ACTION);
			PendingIntent popIntent = PendingIntent.getBroadcast(this, widgetID, popUpActivity, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewsAll.setOnClickPendingIntent(R.id.my_loc_img, popIntent);
			RemoteViewsAll.setOnClickPendingIntent(R.id.w_city_image, popIntent);
			RemoteViewsAll.setOnClickPendingIntent(R.id.settings, popIntent);


			Intent share = new Intent(this, NewGlossyWidget.class);
			share.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			share.setAction(SHARE_CARD_ACTION);
			PendingIntent shareIntent = PendingIntent.getBroadcast(this, widgetID, share, PendingIntent.FLAG_UPDATE_CURRENT);
			// Tapping the weather icon sends the share action.
			RemoteViewsAll.setOnClickPendingIntent(R.id.img_weather, shareIntent);


			Intent appActivity = new Intent(this, NewGlossyWidget.class);
			appActivity.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			appActivity.setAction(SHOW_APP_ACTION);
			PendingIntent appIntent = PendingIntent.getBroadcast(this, widgetID, appActivity, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewsAll.setOnClickPendingIntent(R.id.w_mid_layout, appIntent);

			Intent internet = new Intent(this, NewGlossyWidget.class);
			internet.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			internet.setAction(NO_INTERNET_EXCEPTION);
			PendingIntent internetIntent = PendingIntent.getBroadcast(this, widgetID, internet, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewsAll.setOnClickPendingIntent(R.id.imgWidgetErrorLoadWeather, internetIntent);


			Intent gps = new Intent(this, NewGlossyWidget.class);
			gps.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			gps.setAction(NO_GPS_EXCEPTION);
			PendingIntent gpsIntent = PendingIntent.getBroadcast(this, widgetID, gps, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewsAll.setOnClickPendingIntent(R.id.imgWidgetErrorGpsDisabled, gpsIntent);


			Intent intent = new Intent(this, NewGlossyWidget.class);
			intent.putExtra((AppWidgetManager.EXTRA_APPWIDGET_IDS), widgetID);
			intent.setAction(WIDGET_BUTTON);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, widgetID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViewsAll.setOnClickPendingIntent(R.id.imgWidgetRefresh, pendingIntent);

			// The current time is drawn into the same views before each push, so the full update
			// carries the clock as well.
			Calendar mCalendar = Calendar.getInstance();

			DateFormatSymbols symbols = new DateFormatSymbols();
			String[] amPmStrings = symbols.getAmPmStrings();
			// AM/PM markers come from the default locale and are lower-cased before display.
			String mAM = amPmStrings[0].toLowerCase();
			String mPM = amPmStrings[1].toLowerCase();

			Typeface typeface;
			// If the font asset cannot load, the default typeface is used so the clock still
			// renders.
			try {
				typeface = Typeface.createFromAsset(getAssets(),
						"QuavaBex-Reg.ttf");
			} catch (Exception e) {
				typeface = Typeface.DEFAULT;
			}
			mCalendar.setTimeInMillis(System.currentTimeMillis());
			String sFormat;
			// The pattern follows the device's 24-hour setting. The 12-hour pattern leaves out the
			// marker, which showTimeTextImage sets in a separate view, and Locale.US keeps the
			// digits ASCII.
			if (DateFormat.is24HourFormat(this)) {
				sFormat = "HH:mm";
			} else {
				sFormat = "hh:mm";
			}
			SimpleDateFormat sd = new SimpleDateFormat(sFormat, Locale.US);
			String timeView = sd.format(new Date());

			showTimeTextImage(this, mCalendar, mAM, mPM, RemoteViewsAll, typeface, timeView);


			try {
				// Failures are caught per ID, so one failed instance does not stop the rest of the
				// loop.
				appWidgetManager.updateAppWidget(widgetID, RemoteViewsAll);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	private String getTodayText(String max_degree, String min_degree, WidgetSettingsEntity widgetSettingsEntity) {
		// The Arabic form puts the unit string before each value: with max "30" and min "22" it
		// reads day label, unit then 30, Arabic comma, night label, unit then 22. The English form
		// puts the unit after each value and joins the two with ", ".
		String todayText = getString(R.string.card_day) + " " + getString(R.string.card_ciliocs) + max_degree
				+ "،" + " " + getString(R.string.card_night)
				+ " " + getString(R.string.card_ciliocs) + min_degree;

		if (widgetSettingsEntity.getLanguage() == AwLanguage.LANGUAGE_ENGLISH) {
			todayText = getString(R.string.card_day_en) + " " + max_degree + getString(R.string.card_ciliocs)
					+ ", " + getString(R.string.card_night_en)
					+ " " + min_degree + getString(R.string.card_ciliocs);
		}

		return todayText;
	}


	/**
	 * @param RemoteViewsAll
	 * @param show           to hide and show internet connection issue icon
	 *                       in widget UI
	 */
	private void showHideInternetConnection(RemoteViews RemoteViewsAll, boolean show) {
		// This sets the visibility and immediately pushes a full update to all instances, so
		// whatever the views hold at this point is shown.
		RemoteViewsAll.setViewVisibility(R.id.imgWidgetErrorLoadWeather, show ? View.VISIBLE : View.GONE);

		ComponentName clockWidget = new ComponentName(this, NewGlossyWidget.class);
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			appWidgetManager.updateAppWidget(clockWidget, RemoteViewsAll);
		} catch (Exception ex) {
		}
	}

	/**
	 * @param RemoteViewsAll
	 * @param show           to hide and show GPS issue icon
	 *                       in widget UI
	 */

	private void showHideGPS(RemoteViews RemoteViewsAll, boolean show) {

		// Works like showHideInternetConnection, with the same immediate full push, but for the
		// GPS icon.
		RemoteViewsAll.setViewVisibility(R.id.imgWidgetErrorGpsDisabled, show ? View.VISIBLE : View.GONE);
		ComponentName clockWidget = new ComponentName(this, NewGlossyWidget.class);
		try {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			appWidgetManager.updateAppWidget(clockWidget, RemoteViewsAll);
		} catch (Exception ex) {
		}

	}


	/**
	 * @param context
	 * @param show    show the progress bar and hide the refresh button, or the reverse
	 */
	public static void showHideLoadingProgress(Context context, boolean show) {

		// Only the refresh button and the spinner are set, and partiallyUpdateAppWidget merges
		// them in, so the weather content already shown stays. The method is static so the loading
		// state can be toggled from any Context.
		RemoteViews RemoteViewsAll = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);
		WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
		if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH)
			RemoteViewsAll = new RemoteViews(context.getPackageName(), R.layout.widget_glossy_en);
		// show=true hides the refresh button and shows the spinner, and false does the reverse.
		RemoteViewsAll.setViewVisibility(R.id.imgWidgetRefresh, show ? View.GONE : View.VISIBLE);
		RemoteViewsAll.setViewVisibility(R.id.progressBarWidgetRefresh, show ? View.VISIBLE : View.GONE);

		ComponentName clockWidget = new ComponentName(context, NewGlossyWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		try {
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), RemoteViewsAll);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}


	/**
	 * @param context
	 * @desc Method used to update current time for widget screen
	 */
	public static void updateTime(Context context, String mAM, String mPM) {

		try {
			RemoteViews RemoteViewsAll = new RemoteViews(context.getPackageName(), R.layout.widget_glossy);
			WidgetSettingsEntity widgetSettings = WidgetsHelper.loadWidgetSettings(context, WidgetsTypes.WATCH_GLOSSY_HOUR_BY_HOUR_WIDGET.ordinal());
			if (widgetSettings != null && widgetSettings.getLanguage() == AwLanguage.LANGUAGE_ENGLISH)
				RemoteViewsAll = new RemoteViews(context.getPackageName(), R.layout.widget_glossy_en);
			Typeface typeface;
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "QuavaBex-Reg.ttf");
			} catch (Exception e) {
				typeface = Typeface.DEFAULT;
			}
			// The calendar supplies the AM_PM field for showTimeTextImage, while the time text
			// itself comes from the SimpleDateFormat below.
			Calendar mCalendar = Calendar.getInstance(new Locale("en"));
			mCalendar.setTimeInMillis(System.currentTimeMillis());

			String sFormat;
			if (DateFormat.is24HourFormat(context)) {
				sFormat = "HH:mm";
			} else {
				sFormat = "hh:mm";
			}
			SimpleDateFormat sd = new SimpleDateFormat(sFormat, Locale.US);
			String timeView = sd.format(new Date());

			showTimeTextImage(context, mCalendar, mAM, mPM, RemoteViewsAll, typeface, timeView);
			ComponentName clockWidget = new ComponentName(context, NewGlossyWidget.class);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

			// The partial update changes only the time views. Any exception, including a failure
			// to build the views, is swallowed.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(clockWidget), RemoteViewsAll);
		} catch (Exception e) {
		}
	}

	private static void showTimeTextImage(Context context, Calendar mCalendar, String mAM, String mPM, RemoteViews RemoteViewsAll, Typeface typeface, CharSequence timeView) {
		// In 12-hour mode the marker view shows mAM or mPM according to the calendar, so at 14:05
		// the text is "02:05" and the marker is mPM. In 24-hour mode the marker is cleared and the
		// text is "14:05".
		if (!DateFormat.is24HourFormat(context)) {
			boolean isMorning = false;
			if (mCalendar.get(Calendar.AM_PM) == Calendar.AM)
				isMorning = true;

			RemoteViewsAll.setTextViewText(R.id.AM_PM, isMorning ? mAM : mPM);
			RemoteViewsAll.setImageViewBitmap(R.id.time_image, AwUtils.getTextBitmap(context, String.valueOf(timeView),
					Color.WHITE, 50f, typeface, 150, 90));

		} else {

			RemoteViewsAll.setTextViewText(R.id.AM_PM, "");
			RemoteViewsAll.setImageViewBitmap(R.id.time_image, AwUtils.getTextBitmap(context, String.valueOf(timeView),
					Color.WHITE, 50f, typeface, 150, 90));

		}
	}


}
