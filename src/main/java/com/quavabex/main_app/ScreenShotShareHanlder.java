/*
 * Builds shareable picture cards (weather "now", five-day and ten-day cards, and a lifestyle card)
 * from layouts that are inflated off-screen and never attached to a window. Each builder picks the
 * English or default layout and strings through AwUtils.isEnglishLanguage, fills the views from a
 * forecast object or model, and reads the place name from the database's selected location,
 * falling back to the favourite matching the last selected location ID. The card is then measured
 * to a width taken from an on-screen view (or passed in directly), laid out, and turned into a
 * Bitmap through the drawing cache or through loadBitmapFromView. saveImage takes that Bitmap,
 * writes it as a PNG into the app's external cache directory and opens a share chooser; its
 * Handler overload posts the File to the caller instead. Public entry points first show a loading
 * dialog; the updated now card also waits for a remote background picture to load before it
 * captures.
 */
package com.quavabex.main_app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwTextViewDigit;
import com.quavabex.framework.callbacks.ScreenShotType;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.LifeStyleEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.models.FiveDaysModel;
import com.quavabex.models.HoursModel;
import com.quavabex.models.NowcastModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lint's InflateParams warning is suppressed because every inflate call here passes a null parent:
 * the cards are drawn straight to a Bitmap and never added to a view hierarchy, so there is no
 * parent whose layout params could apply.
 */
@SuppressLint("InflateParams")
public class ScreenShotShareHanlder {


    /**
     * Entry point for the home-screen cards. It shows the self-dismissing dialog, then dispatches
     * on sType: HBH builds the now card, FD the five-day card and TD the ten-day card. Any other
     * ScreenShotType value shows the dialog and does nothing else. sType must not be null, because
     * equals is called on it. LocationName is only handed on to the FD and TD builders.
     */
    public static void takeScreenShotForHomeLayout(final Context mContext, final View mView, FiveDaysTenDaysHbhWeatherForHomeEntity.response row, ScreenShotType sType, String LocationName) {
        // The dialog dismisses itself after 1000 ms, whichever branch runs. The card building
        // below runs synchronously on this same thread.
        showProgressDialog(mContext);
        // The branches are checked in order and are exclusive, so exactly one builder runs for
        // HBH, FD or TD.
        if (sType.equals(ScreenShotType.HBH)) {
            shareHomeNowCard(mContext, mView, row);
        } else if (sType.equals(ScreenShotType.FD)) {
            screenShotHomePageFDCard(mContext, mView, row, LocationName);
        } else if (sType.equals(ScreenShotType.TD)) {
            screenShotHomePageTDCard(mContext, mView, row, LocationName);
        }
    }

    /**
     * Entry point for the lifestyle card. Unlike the home cards, it takes the target width as a
     * number instead of reading it from a measured view, so the caller decides the Bitmap width.
     */
    public static void screenShotHomePageLifeStyleCard(final Context mContext, List<LifeStyleEntity.life_style_item> rows, String date, String lifeStyleCategoryTitle, int screenWidth, String categoryColor) {
        showProgressDialog(mContext);
        // Runs right after the dialog is shown, on the same thread. The capture and the share
        // chooser start before this method returns.
        screenShotLifeStyle(mContext, rows, date, lifeStyleCategoryTitle, screenWidth, categoryColor);
    }

    /**
     * Builds and shares the lifestyle card from exactly the first five entries of rows. A list
     * with fewer than five items throws IndexOutOfBoundsException at the first get that misses,
     * and items after the fifth are ignored. Each colour string must be one that Color.parseColor
     * accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
     */
    private static void screenShotLifeStyle(Context mContext, List<LifeStyleEntity.life_style_item> rows, String date, String lifeStyleCategoryTitle, int screenWidth, String categoryColor) {
        int imgResourcesID;
        int imgResourcesID2;
        int imgResourcesID3;
        int imgResourcesID4;
        int imgResourcesID5;
        // Each item's type string is passed to ResourcesHelper.loadFlagFromResources. The integer
        // it returns is later set as that row's image resource, so position 0 here pairs with the
        // first row's views below.
        imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, rows.get(0).getType());
        imgResourcesID2 = ResourcesHelper.loadFlagFromResources(mContext, rows.get(1).getType());
        imgResourcesID3 = ResourcesHelper.loadFlagFromResources(mContext, rows.get(2).getType());
        imgResourcesID4 = ResourcesHelper.loadFlagFromResources(mContext, rows.get(3).getType());
        imgResourcesID5 = ResourcesHelper.loadFlagFromResources(mContext, rows.get(4).getType());
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The default layout is inflated first and replaced by the _en variant when the language
        // is English. Both layouts must define the same view ids, because the lookups below do not
        // branch on which layout was used.
        View view = inflater.inflate(R.layout.share_life_style_card, null);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_life_style_card_en, null);
        }
        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        // The selected location is tried first, then the favourite with the last selected ID.
        // mainLocation is dereferenced below without a check, so one of these two lookups must
        // return a location.
        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        // English joins the place and country names with ", ", for example "Paris" and "France"
        // give "Paris, France". Otherwise the Arabic names are joined with the Arabic comma U+060C
        // and a space.
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        TextView txtDate = (TextView) view.findViewById(R.id.date_text);
        // The date string is shown as given. No formatting is applied here.
        txtDate.setText(date);

        TextView txtLifeStyleCategoryTitle = (TextView) view.findViewById(R.id.txtLifeStyleCategoryTitle);
        txtLifeStyleCategoryTitle.setText(lifeStyleCategoryTitle);
        // The category header's background comes from the caller's colour string, while each row's
        // status text colour comes from that row's own getColor value.
        txtLifeStyleCategoryTitle.setBackgroundColor(Color.parseColor(categoryColor));// background color

        // The status views are looked up before the language branch, because both branches reuse
        // these references to set the status text.
        TextView txtLifeStyleFirstItemStatus = (TextView) view.findViewById(R.id.txtLifeStyleFirstItemStatus);
        txtLifeStyleFirstItemStatus.setTextColor(Color.parseColor(rows.get(0).getColor()));
        ImageView imgLifeStyleFirstItem = (ImageView) view.findViewById(R.id.imgLifeStyleFirstItem);
        imgLifeStyleFirstItem.setImageResource(imgResourcesID);

        TextView txtLifeStyleSecondItemStatus = (TextView) view.findViewById(R.id.txtLifeStyleSecondItemStatus);
        txtLifeStyleSecondItemStatus.setTextColor(Color.parseColor(rows.get(1).getColor()));
        ImageView imgLifeStyleSecondItem = (ImageView) view.findViewById(R.id.imgLifeStyleSecondItem);
        imgLifeStyleSecondItem.setImageResource(imgResourcesID2);

        TextView txtLifeStyleThiredItemStatus = (TextView) view.findViewById(R.id.txtLifeStyleThiredItemStatus);
        txtLifeStyleThiredItemStatus.setTextColor(Color.parseColor(rows.get(2).getColor()));
        ImageView imgLifeStyleThiredItem = (ImageView) view.findViewById(R.id.imgLifeStyleThiredItem);
        imgLifeStyleThiredItem.setImageResource(imgResourcesID3);

        TextView txtLifeStyleFourthItemStatus = (TextView) view.findViewById(R.id.txtLifeStyleFourthItemStatus);
        txtLifeStyleFourthItemStatus.setTextColor(Color.parseColor(rows.get(3).getColor()));
        ImageView imgLifeStyleFourthItem = (ImageView) view.findViewById(R.id.imgLifeStyleFourthItem);
        imgLifeStyleFourthItem.setImageResource(imgResourcesID4);

        TextView txtLifeStyleFifthItemStatus = (TextView) view.findViewById(R.id.txtLifeStyleFifthItemStatus);
        txtLifeStyleFifthItemStatus.setTextColor(Color.parseColor(rows.get(4).getColor()));
        ImageView imgLifeStyleFifthItem = (ImageView) view.findViewById(R.id.imgLifeStyleFifthItem);
        imgLifeStyleFifthItem.setImageResource(imgResourcesID5);

        // The language check picks the getter pair for each row. English uses getText_en and
        // getStatus_en, and the other branch uses getText and getStatus. The icons and colours set
        // above are shared by both languages.
        if (AwUtils.isEnglishLanguage(mContext)) {
            TextView txtLifeStyleFirstItem = (TextView) view.findViewById(R.id.txtLifeStyleFirstItem);
            txtLifeStyleFirstItem.setText(rows.get(0).getText_en());
            TextView txtLifeStyleSecondItem = (TextView) view.findViewById(R.id.txtLifeStyleSecondItem);
            txtLifeStyleSecondItem.setText(rows.get(1).getText_en());
            TextView txtLifeStyleThiredItem = (TextView) view.findViewById(R.id.txtLifeStyleThiredItem);
            txtLifeStyleThiredItem.setText(rows.get(2).getText_en());
            TextView txtLifeStyleFourthItem = (TextView) view.findViewById(R.id.txtLifeStyleFourthItem);
            txtLifeStyleFourthItem.setText(rows.get(3).getText_en());
            TextView txtLifeStyleFifthItem = (TextView) view.findViewById(R.id.txtLifeStyleFifthItem);
            txtLifeStyleFifthItem.setText(rows.get(4).getText_en());

            txtLifeStyleFirstItemStatus.setText(rows.get(0).getStatus_en());
            txtLifeStyleSecondItemStatus.setText(rows.get(1).getStatus_en());
            txtLifeStyleThiredItemStatus.setText(rows.get(2).getStatus_en());
            txtLifeStyleFourthItemStatus.setText(rows.get(3).getStatus_en());
            txtLifeStyleFifthItemStatus.setText(rows.get(4).getStatus_en());

        } else {
            TextView txtLifeStyleFirstItem = (TextView) view.findViewById(R.id.txtLifeStyleFirstItem);
            txtLifeStyleFirstItem.setText(rows.get(0).getText());
            TextView txtLifeStyleSecondItem = (TextView) view.findViewById(R.id.txtLifeStyleSecondItem);
            txtLifeStyleSecondItem.setText(rows.get(1).getText());
            TextView txtLifeStyleThiredItem = (TextView) view.findViewById(R.id.txtLifeStyleThiredItem);
            txtLifeStyleThiredItem.setText(rows.get(2).getText());
            TextView txtLifeStyleFourthItem = (TextView) view.findViewById(R.id.txtLifeStyleFourthItem);
            txtLifeStyleFourthItem.setText(rows.get(3).getText());
            TextView txtLifeStyleFifthItem = (TextView) view.findViewById(R.id.txtLifeStyleFifthItem);
            txtLifeStyleFifthItem.setText(rows.get(4).getText());

            txtLifeStyleFirstItemStatus.setText(rows.get(0).getStatus());
            txtLifeStyleSecondItemStatus.setText(rows.get(1).getStatus());
            txtLifeStyleThiredItemStatus.setText(rows.get(2).getStatus());
            txtLifeStyleFourthItemStatus.setText(rows.get(3).getStatus());
            txtLifeStyleFifthItemStatus.setText(rows.get(4).getStatus());
        }

        // Off-screen capture sequence, also used by the other builders. The view is measured at
        // exactly screenWidth with an unspecified height, so the card takes its natural content
        // height. It is then laid out at that size and its drawing cache is built and read.
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // layout must follow measure. Without it the view keeps zero bounds and nothing is drawn
        // into the cache.
        view.layout(0, 0, screenWidth, view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        // getDrawingCache can return null when the cache cannot be built. In that case the view is
        // drawn directly onto a new ARGB_8888 canvas, and that result is null too when the width
        // or the height is 1 or less.
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        // saveImage accepts a null Bitmap: it shows the localized error toast instead of sharing.
        saveImage(mContext, b);
    }

    /**
     * Builds the ten-day card from one forecast row. The row's dn, d, dh, sd, tx, tn and s fields
     * go into the views as plain text, with the card_ciliocs string appended to the two
     * temperatures.
     */
    private static void screenShotHomePageTDCard(Context mContext, View mView, FiveDaysTenDaysHbhWeatherForHomeEntity.response rows, String LocationName) {
        int imgResourcesID;

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.share_home_td_card, null);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_home_td_card_en, null);
        }
        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        TextView txtHomeCardTdDayName = (TextView) view.findViewById(R.id.txtHomeCardTdDayName);
        txtHomeCardTdDayName.setText(rows.dn);
        TextView txtHomeCardTDDate = (TextView) view.findViewById(R.id.txtHomeCardTDDate);
        // The date line joins rows.d and rows.dh with the Arabic comma U+060C and a space, in both
        // language layouts.
        txtHomeCardTDDate.setText(rows.d + "\u060C " + rows.dh);
        TextView txtHomeCardTDStatus = (TextView) view.findViewById(R.id.txtHomeCardTDStatus);
        txtHomeCardTDStatus.setText(rows.sd);
        TextView txtHomeCardTDDayTemp = (TextView) view.findViewById(R.id.txtHomeCardTDDayTemp);
        txtHomeCardTDDayTemp.setText(rows.tx + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHomeCardTDNightTemp = (TextView) view.findViewById(R.id.txtHomeCardTDNightTemp);
        txtHomeCardTDNightTemp.setText(rows.tn + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        // The icon resource name is built by prefixing rows.s with "wthr_gray_". For example, a
        // value "3" looks up "wthr_gray_3".
        imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + rows.s);
        ImageView imgStatusIconHomeTdCard = (ImageView) view.findViewById(R.id.imgStatusIconHomeTdCard);
        imgStatusIconHomeTdCard.setImageResource(imgResourcesID);

        // The card width is the on-screen view's measured width. If mView has not been measured
        // yet, this is 0: the cache is empty, loadBitmapFromView returns null for a width of 1 or
        // less, and saveImage shows the error toast.
        int screenWidth = mView.getMeasuredWidth();
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // The right edge is read from mView again instead of from screenWidth. Both hold the same
        // measured width at this point.
        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        saveImage(mContext, b);
    }

    /**
     * Builds the five-day card from one forecast row with separate day and night halves. Each half
     * supplies its status text, temperature, felt temperature, humidity, wind and icon code.
     */
    public static void screenShotHomePageFDCard(Context mContext, View mView, FiveDaysTenDaysHbhWeatherForHomeEntity.response rows, String LocationName) {
        int imgResourcesID;
        int imgResourcesIDNight;

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_home_fd_card, null, false);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_home_fd_card_en, null, false);
        }
        // The day and night icons are resolved up front from the "wthr_gray_" prefix plus each
        // half's s value. The resulting ids are applied at the end of the view filling.
        imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + rows.day.s);
        imgResourcesIDNight = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + rows.night.s);

        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        TextView txtHcFdDayName = (TextView) view.findViewById(R.id.txtHcFdDayName);
        txtHcFdDayName.setText(rows.dn);
        TextView txtHcFdDate = (TextView) view.findViewById(R.id.txtHcFdDate);
        txtHcFdDate.setText(rows.d + "\u060C " + rows.dh);
        TextView txtHcFdDayTextStatus = (TextView) view.findViewById(R.id.txtHcFdDayTextStatus);
        txtHcFdDayTextStatus.setText(rows.day.sd);
        TextView txtHcFdNightTextStatus = (TextView) view.findViewById(R.id.txtHcFdNightTextStatus);
        txtHcFdNightTextStatus.setText(rows.night.sd);
        TextView txtHcFdDayTemp = (TextView) view.findViewById(R.id.txtHcFdDayTemp);
        txtHcFdDayTemp.setText(rows.day.t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdNightTemp = (TextView) view.findViewById(R.id.txtHcFdNightTemp);
        txtHcFdNightTemp.setText(rows.night.t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdDayRealFeel = (TextView) view.findViewById(R.id.txtHcFdDayRealFeel);
        // Felt temperatures get the card_ciliocs suffix, and the humidity values below get
        // card_precentage. For example, a day rh of 40 shows as 40 followed by that string.
        txtHcFdDayRealFeel.setText(rows.day.tf + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdNightRealHum = (TextView) view.findViewById(R.id.txtHcFdNightRealHum);
        txtHcFdNightRealHum.setText(rows.night.rh + ResourcesHelper.getString(mContext, R.string.card_precentage));
        TextView txtHcFdNightRealFeel = (TextView) view.findViewById(R.id.txtHcFdNightRealFeel);
        txtHcFdNightRealFeel.setText(rows.night.tf + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdDayRealHum = (TextView) view.findViewById(R.id.txtHcFdDayRealHum);
        txtHcFdDayRealHum.setText(rows.day.rh + ResourcesHelper.getString(mContext, R.string.card_precentage));
        TextView txtHcFdDayWindSpeed = (TextView) view.findViewById(R.id.txtHcFdDayWindSpeed);
        // The wind text is two lines: the wn value, a newline, then ws immediately followed by the
        // language's wind-speed unit string. For example, wn "N" and ws "15" render "N", then "15"
        // plus the unit.
        txtHcFdDayWindSpeed.setText(rows.day.wn + "\n" + rows.day.ws + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        TextView txtHcFdNightWindSpeed = (TextView) view.findViewById(R.id.txtHcFdNightWindSpeed);
        txtHcFdNightWindSpeed.setText(rows.night.wn + "\n" + rows.night.ws + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        ImageView imgHcFdDayStatus = (ImageView) view.findViewById(R.id.imgHcFdDayStatus);
        imgHcFdDayStatus.setImageResource(imgResourcesID);
        ImageView imgHcFdNightStatus = (ImageView) view.findViewById(R.id.imgHcFdNightStatus);
        imgHcFdNightStatus.setImageResource(imgResourcesIDNight);

        // The same width and capture rules apply as in the ten-day card: the width comes from
        // mView's current measured width.
        int screenWidth = mView.getMeasuredWidth();
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        saveImage(mContext, b);
    }

    /**
     * Overload that fills the same five-day layout and view ids from a FiveDaysModel instead of a
     * forecast row. Each field comes from model.getDay() or model.getNight(), and both must be
     * non-null.
     */
    public static void screenShotHomePageFDCard(Context mContext, View mView, FiveDaysModel model, String LocationName) {
        int imgResourcesID;
        int imgResourcesIDNight;

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_home_fd_card, null, false);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_home_fd_card_en, null, false);
        }
        // The icon codes come from getImageIcon of each half and are used exactly as given, with
        // no lowercasing, behind the "wthr_gray_" prefix.
        imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + model.getDay().getImageIcon());
        imgResourcesIDNight = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + model.getNight().getImageIcon());

        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        TextView txtHcFdDayName = (TextView) view.findViewById(R.id.txtHcFdDayName);
        // The day-name view is filled from getDateHigri(), the same value that ends the date line
        // below.
        txtHcFdDayName.setText(model.getDateHigri());
        TextView txtHcFdDate = (TextView) view.findViewById(R.id.txtHcFdDate);
        txtHcFdDate.setText(model.getDate() + "\u060C " + model.getDateHigri());
        TextView txtHcFdDayTextStatus = (TextView) view.findViewById(R.id.txtHcFdDayTextStatus);
        txtHcFdDayTextStatus.setText(model.getDay().getStatus());
        TextView txtHcFdNightTextStatus = (TextView) view.findViewById(R.id.txtHcFdNightTextStatus);
        txtHcFdNightTextStatus.setText(model.getNight().getStatus());
        TextView txtHcFdDayTemp = (TextView) view.findViewById(R.id.txtHcFdDayTemp);
        txtHcFdDayTemp.setText(model.getDay().getTemp() + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdNightTemp = (TextView) view.findViewById(R.id.txtHcFdNightTemp);
        txtHcFdNightTemp.setText(model.getNight().getTemp() + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdDayRealFeel = (TextView) view.findViewById(R.id.txtHcFdDayRealFeel);
        txtHcFdDayRealFeel.setText(model.getDay().getTempFeel() + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdNightRealHum = (TextView) view.findViewById(R.id.txtHcFdNightRealHum);
        txtHcFdNightRealHum.setText(model.getNight().getHumidity() + ResourcesHelper.getString(mContext, R.string.card_precentage));
        TextView txtHcFdNightRealFeel = (TextView) view.findViewById(R.id.txtHcFdNightRealFeel);
        txtHcFdNightRealFeel.setText(model.getNight().getTempFeel() + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        TextView txtHcFdDayRealHum = (TextView) view.findViewById(R.id.txtHcFdDayRealHum);
        txtHcFdDayRealHum.setText(model.getDay().getHumidity() + ResourcesHelper.getString(mContext, R.string.card_precentage));
        TextView txtHcFdDayWindSpeed = (TextView) view.findViewById(R.id.txtHcFdDayWindSpeed);
        // The two-line wind format matches the row-based overload: direction, a newline, then
        // speed with the unit string appended directly.
        txtHcFdDayWindSpeed.setText(model.getDay().getWindDirection() + "\n" + model.getDay().getWindSpeed() + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        TextView txtHcFdNightWindSpeed = (TextView) view.findViewById(R.id.txtHcFdNightWindSpeed);
        txtHcFdNightWindSpeed.setText(model.getNight().getWindDirection() + "\n" + model.getNight().getWindSpeed() + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        ImageView imgHcFdDayStatus = (ImageView) view.findViewById(R.id.imgHcFdDayStatus);
        imgHcFdDayStatus.setImageResource(imgResourcesID);
        ImageView imgHcFdNightStatus = (ImageView) view.findViewById(R.id.imgHcFdNightStatus);
        imgHcFdNightStatus.setImageResource(imgResourcesIDNight);

        // The capture reads mView's measured width here, after the card has been filled, so mView
        // must already have been measured by its own layout.
        int screenWidth = mView.getMeasuredWidth();
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        saveImage(mContext, b);
    }

    /**
     * Builds the "now" card from a forecast row. The time and date come from the device clock at
     * call time, and the card gets a three-colour background gradient built from the row's RGB
     * components.
     */
    private static void shareHomeNowCard(Context mContext, View mView, FiveDaysTenDaysHbhWeatherForHomeEntity.response row) {

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_home_now_card, null);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_home_now_card_en, null);
        }
        // gradient_layout must be a LinearLayout in both layout variants, or the cast throws
        // ClassCastException. The other views are cast to the custom AwTextView and
        // AwTextViewDigit types in the same way.
        LinearLayout gradientLayout = (LinearLayout) view.findViewById(R.id.gradient_layout);
        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        AwTextView tvTime = (AwTextView) view.findViewById(R.id.time_text);
        AwTextView tvDate = (AwTextView) view.findViewById(R.id.date_text);
        AwTextViewDigit tvTemp = (AwTextViewDigit) view.findViewById(R.id.temp_text);
        AwTextView tvStatus = (AwTextView) view.findViewById(R.id.status_text);
        AwTextView tvWind = (AwTextView) view.findViewById(R.id.wind_text);
        AwTextView tvHumidity = (AwTextView) view.findViewById(R.id.humidity_text);
        AwTextView tvFeel = (AwTextView) view.findViewById(R.id.real_feel_text);
        ImageView imgStatus = (ImageView) view.findViewById(R.id.status_image);

        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        // The time string is the localized "now" label, a space, and the hour in 24-hour form,
        // minute and second, each padded to two digits. For example, 9, 5 and 7 give "09:05:07".
        Calendar calendar = Calendar.getInstance();
        String time = mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_now_en : R.string.card_now) + " " +
                checkLeadZeroForDateAndTime("" + calendar.get(Calendar.HOUR_OF_DAY)) + ":" + checkLeadZeroForDateAndTime("" + calendar.get(Calendar.MINUTE)) +
                ":" + checkLeadZeroForDateAndTime("" + calendar.get(Calendar.SECOND));

        // The date is day/month/year. Calendar.MONTH is zero-based, so 1 is added before padding:
        // a MONTH of 2 and a day of 4 give "04/03/" followed by the unpadded four-digit year.
        String date = mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.home_card_latest_update_date_en : R.string.home_card_latest_update_date) + ": " +// Date
                checkLeadZeroForDateAndTime("" + calendar.get(Calendar.DAY_OF_MONTH)) + "/" + checkLeadZeroForDateAndTime("" + (calendar.get(Calendar.MONTH) + 1)) + "/" +
                calendar.get(Calendar.YEAR);

        tvTime.setText(time);
        tvDate.setText(date);
        tvTemp.setText(row.t + mContext.getString(R.string.card_ciliocs));
        // Unlike the two-line format of the five-day card, the wind here is the direction, a
        // space, and then the speed with the unit appended.
        tvWind.setText(row.wn + " " + row.ws + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        tvStatus.setText(row.sd);
        tvHumidity.setText(row.rh + mContext.getString(R.string.card_precentage));
        tvFeel.setText(row.tf + mContext.getString(R.string.card_ciliocs));

        // The icon name is "wthr_icon_" plus row.s in lowercase. Any exception, including a
        // NullPointerException from a null row.s, is printed and swallowed, so the card is still
        // captured without a status icon.
        try {
            imgStatus.setImageResource(ResourcesHelper.loadFlagFromResources(mContext, "wthr_icon_" + row.s.toLowerCase()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The three stops run top to bottom: day colour, status colour, temperature colour. Each
        // Color.rgb call packs its red, green and blue ints into an opaque colour, and each
        // component is expected to be in the range 0–255.
        GradientDrawable gDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(row.day_color_red, row.day_color_green, row.day_color_blue),
                        Color.rgb(row.status_color_red, row.status_color_green, row.status_color_blue),
                        Color.rgb(row.temp_color_red, row.temp_color_green, row.temp_color_blue)});
        // View.setBackground was added in API 16 (Jelly Bean). Older devices need the deprecated
        // setBackgroundDrawable, which sets the same background.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            gradientLayout.setBackgroundDrawable(gDrawable);
        } else {
            gradientLayout.setBackground(gDrawable);
        }

        // The gradient is applied before measuring, so it is part of the captured Bitmap.
        int screenWidth = mView.getMeasuredWidth();
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        saveImage(mContext, b);
    }

    /**
     * Updated now card. It manages its own dialog instead of using showProgressDialog, and
     * dismisses it only when the capture runs, not on a timer. new Handler() binds to the calling
     * thread's Looper, so this must be called on a thread that has one, normally the main thread.
     * nowcastModel is not read anywhere in the method.
     */
    public static void shareHomeNowCardUpdated(final Context context, final View mView, final NowcastModel nowcastModel, final HoursModel model) {
        // Progress Dialog
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(context.getString(
                (AwUtils.isEnglishLanguage(context)) ? R.string.loader_text_en : R.string.loader_text));
        // The dialog is cancelable, but cancelling it does not stop the delayed work: the card is
        // still built and shared afterwards.
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Deferring the work by 500 ms lets the dialog get shown before the inflation and
        // rendering run on this same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The layout is chosen in one inflate call. Both variants must contain all the ids
                // looked up below, including the SimpleDraweeView with the back_status id.
                final View view = inflater.inflate(AwUtils.isEnglishLanguage(context) ? R.layout.share_home_now_card_updated_en : R.layout.share_home_now_card_updated, null);
                // init ui
                TextView tvDayName = (TextView) view.findViewById(R.id.tv_day_name);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                TextView tvLocation = (TextView) view.findViewById(R.id.tv_location);
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                SimpleDraweeView backStatus = (SimpleDraweeView) view.findViewById(R.id.back_status);

                TextView tvStatus = (TextView) view.findViewById(R.id.status);

                TextView tvTemp = (TextView) view.findViewById(R.id.tv_temp_now);
                TextView tvHighTemp = (TextView) view.findViewById(R.id.tv_high_temp);
                TextView tvLowTemp = (TextView) view.findViewById(R.id.tv_low_temp);
                TextView tvTempFeel = (TextView) view.findViewById(R.id.tv_temp_feel);
                TextView tvHumidity = (TextView) view.findViewById(R.id.tv_rh);
                TextView tvWindSpeed = (TextView) view.findViewById(R.id.tv_wind_speed);
                TextView tvWindDir = (TextView) view.findViewById(R.id.tv_wind_dir);

                // Fill data
                // format current day name
                Calendar calendar = Calendar.getInstance();
                // The calendar holds the current device time. The day name and the date line below
                // come from it, while the time text comes from the model.
                calendar.setTime(new Date(Calendar.getInstance().getTimeInMillis()));
                String name;
                String[] days;
                if (AwUtils.isEnglishLanguage(context)) {
                    days = context.getResources().getStringArray(R.array.en_days);
                } else {
                    days = context.getResources().getStringArray(R.array.ar_days);
                }
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1
                // indexes a seven-entry array that starts with Sunday. For example, Monday is 2
                // and selects days[1]. Both the en_days and ar_days arrays must therefore have at
                // least seven entries.
                name = days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                tvDayName.setText(name);

                // The time shown here is the model's own time string, not the device clock used by
                // the older now-card builders.
                tvTime.setText(model.getTime());
                String dateTxt = context.getString((AwUtils.isEnglishLanguage(context)) ? R.string.home_card_latest_update_date_en : R.string.home_card_latest_update_date) + ": " +// Date
                        checkLeadZeroForDateAndTime("" + calendar.get(Calendar.DAY_OF_MONTH)) + "/" + checkLeadZeroForDateAndTime("" + (calendar.get(Calendar.MONTH) + 1)) + "/" +
                        calendar.get(Calendar.YEAR);

                tvDate.setText(dateTxt);

                GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(context).getSelectedLocation();
                if (mainLocation == null) {
                    mainLocation = DatabaseManager.getInstance(context).
                            getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(context));
                }
                String location = (AwUtils.isEnglishLanguage(context)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                        mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
                tvLocation.setText(location);

                // The wind speed and its localized unit are joined with a space. The direction
                // goes into its own view below.
                String windSped;
                if (AwUtils.isEnglishLanguage(context)) {
                    windSped = model.getWindSped() + " " + context.getString(R.string.card_wind_speed_en);
                } else {
                    windSped = model.getWindSped() + " " + context.getString(R.string.card_wind_speed);
                }

                tvStatus.setText(model.getStatus().trim());
                tvTemp.setText(model.getTemp().trim() + "\u00BA");
                tvHighTemp.setText(model.getMaxTemp().trim() + "\u00BA");
                tvLowTemp.setText(model.getMinTemp().trim() + "\u00BA");
                tvTempFeel.setText(model.getTempFeel().trim() + "\u00BA");
                tvHumidity.setText(model.getHumidity().trim() + "%");
                tvWindDir.setText(model.getWindDirection().trim());
                tvWindSpeed.setText(windSped.trim());

                // The background picture URL is the now_cast_images_path string plus the icon code
                // plus ".jpg". Fresco loads it asynchronously, so the card is captured below once
                // the picture is set or has failed.
                Uri uri = Uri.parse(context.getString(R.string.now_cast_images_path) + model.getImageIcon() + ".jpg");
                // Progressive rendering lets Fresco show partial JPEG scans as they arrive. The
                // capture itself waits for the final image or a failure.
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .build();
                // Passing the drawee's existing controller lets Fresco reuse it instead of
                // allocating a new one.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(backStatus.getController())
                        .build();
                backStatus.setController(controller);

                // The icon name is "wthr_icon_" plus the lowercased icon code, for example "Sunny"
                // becomes "wthr_icon_sunny". It is resolved with the inflated view's context.
                int imgResourcesID = ResourcesHelper.loadFlagFromResources(view.getContext(), "wthr_icon_" + model.getImageIcon().toLowerCase());
                icon.setImageResource(imgResourcesID);

                // The capture is wrapped in a Runnable so the success and failure callbacks run
                // the same code. The width is read from mView when the callback fires, not when
                // the card was built.
                final Runnable capture = new Runnable() {
                    @Override
                    public void run() {
                        int screenWidth = mView.getMeasuredWidth();
                        Bitmap b;

                        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                                0, View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
                        view.setDrawingCacheEnabled(true);
                        view.buildDrawingCache(true);
                        b = view.getDrawingCache();
                        if (b == null) {
                            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
                        }
                        // stop dialog
                        progressDialog.dismiss();
                        saveImage(context, b);
                    }
                };
                // Success and failure both capture, so the dialog is dismissed and sharing goes
                // ahead even when the background picture cannot load; in that case the card is
                // drawn without it. The listener is added before onAttach submits the request, so
                // no callback is missed.
                controller.addControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        capture.run();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        capture.run();
                    }
                });
                // The card is never attached to a window, so nothing else submits the request.
                controller.onAttach();
            }
        }, 500);
    }

    /**
     * Public overload of the now card that reads an HoursModel. It shows no dialog and sets no
     * gradient, so the background is whatever the layout defines. The time and date come from the
     * device clock.
     */
    public static void shareHomeNowCard(Context mContext, View mView, HoursModel model) {

        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_home_now_card, null);
        if (AwUtils.isEnglishLanguage(mContext)) {
            view = inflater.inflate(R.layout.share_home_now_card_en, null);
        }
        LinearLayout gradientLayout = (LinearLayout) view.findViewById(R.id.gradient_layout);
        AwTextView tvLocation = (AwTextView) view.findViewById(R.id.location_text);
        AwTextView tvTime = (AwTextView) view.findViewById(R.id.time_text);
        AwTextView tvDate = (AwTextView) view.findViewById(R.id.date_text);
        AwTextViewDigit tvTemp = (AwTextViewDigit) view.findViewById(R.id.temp_text);
        AwTextView tvStatus = (AwTextView) view.findViewById(R.id.status_text);
        AwTextView tvWind = (AwTextView) view.findViewById(R.id.wind_text);
        AwTextView tvHumidity = (AwTextView) view.findViewById(R.id.humidity_text);
        AwTextView tvFeel = (AwTextView) view.findViewById(R.id.real_feel_text);
        ImageView imgStatus = (ImageView) view.findViewById(R.id.status_image);
        // Same location fallback as the other builders: the selected location, else the favourite
        // with the last selected ID. The result must not be null.
        GeosGpsAutoCompleteEntity mainLocation = DatabaseManager.getInstance(mContext).getSelectedLocation();
        if (mainLocation == null) {
            mainLocation = DatabaseManager.getInstance(mContext).
                    getFavoriteLocationByLocationId(AWSharedPrereferance.getLastSelectedLocationID(mContext));
        }
        String location = (AwUtils.isEnglishLanguage(mContext)) ? mainLocation.getLname_en() + ", " + mainLocation.getCname_en() :
                mainLocation.getLname_ar() + "\u060C " + mainLocation.getCname_ar();
        tvLocation.setText(location);

        Calendar calendar = Calendar.getInstance();
        String time = mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_now_en : R.string.card_now) + " " +
                checkLeadZeroForDateAndTime("" + calendar.get(Calendar.HOUR_OF_DAY)) + ":" + checkLeadZeroForDateAndTime("" + calendar.get(Calendar.MINUTE)) +
                ":" + checkLeadZeroForDateAndTime("" + calendar.get(Calendar.SECOND));

        String date = mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.home_card_latest_update_date_en : R.string.home_card_latest_update_date) + ": " +// Date
                checkLeadZeroForDateAndTime("" + calendar.get(Calendar.DAY_OF_MONTH)) + "/" + checkLeadZeroForDateAndTime("" + (calendar.get(Calendar.MONTH) + 1)) + "/" +
                calendar.get(Calendar.YEAR);

        tvTime.setText(time);
        tvDate.setText(date);
        tvTemp.setText(model.getTemp() + mContext.getString(R.string.card_ciliocs));
        // Direction, a space, then speed with the unit string appended, matching the forecast-row
        // now card.
        tvWind.setText(model.getWindDirection() + " " + model.getWindSped() + mContext.getString((AwUtils.isEnglishLanguage(mContext)) ? R.string.card_wind_speed_en : R.string.card_wind_speed));
        tvStatus.setText(model.getStatus());
        tvHumidity.setText(model.getHumidity() + mContext.getString(R.string.card_precentage));
        tvFeel.setText(model.getTempFeel() + mContext.getString(R.string.card_ciliocs));
        // model.getImageIcon() is lowercased inside the try, so a null icon code or a failed
        // lookup is printed and the card is captured without the status icon.
        try {
            imgStatus.setImageResource(ResourcesHelper.loadFlagFromResources(mContext, "wthr_icon_" + model.getImageIcon().toLowerCase()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The width is taken from the on-screen view, and the capture sequence is the same as in
        // the other builders.
        int screenWidth = mView.getMeasuredWidth();
        Bitmap b = null;

        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, mView.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        b = view.getDrawingCache();
        if (b == null) {
            b = loadBitmapFromView(view, screenWidth, view.getMeasuredHeight());
        }

        saveImage(mContext, b);
    }

    /**
     * Draws v onto a new ARGB_8888 Bitmap of the given size. It returns null when either dimension
     * is 1 or less, for example for a width of 0 from an unmeasured view. Otherwise it uses four
     * bytes per pixel, so 1080 by 1500 needs 6,480,000 bytes. Callers must pass sizes that fit in
     * memory.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = null;
        if (width > 1 && height > 1) {
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The view is laid out again at exactly the Bitmap's size before drawing, so the
            // drawing fills the canvas from the origin.
            v.layout(0, 0, width, height);
            v.draw(c);
        }
        return b;
    }

    /**
     * Writes the Bitmap as a PNG into the external cache directory and opens a share chooser for
     * it. On API 23 and later with an Activity context, it first requests storage permissions with
     * request code 100 when both write and read are not granted, and returns without saving.
     * Nothing here retries after the user answers, so the caller has to trigger the share again.
     */
    public static void saveImage(Context context, Bitmap finalBitmap) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            return;
        } else {
            // A null context skips all work silently. A null Bitmap shows the localized error
            // toast, and any failure while showing that toast is swallowed.
            if (context != null) {
                if (finalBitmap == null) {
                    try {
                        AwUtils.showToast(context, context.getString(
                                (AwUtils.isEnglishLanguage(context)) ? R.string.error_en : R.string.error));
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        // getExternalCacheDir can return null when shared storage is unavailable.
                        // The getAbsolutePath call then throws, and the outer catch shows the long
                        // error toast.
                        File f = context.getExternalCacheDir();
                        File myDir = new File(f.getAbsolutePath());
                        // mkdirs returns false without error when the directory already exists,
                        // and that result is not checked.
                        myDir.mkdirs();
                        // The file name is the current time in milliseconds plus "_image.png". For
                        // example, 123456789 gives "123456789_image.png". Two saves in the same
                        // millisecond would use the same name.
                        String fname = System.currentTimeMillis() + "_image.png";
                        File file = new File(myDir + "/" + fname);
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            // PNG is lossless, so Bitmap.compress ignores the quality value of 80
                            // for this format.
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                            out.flush();
                        } finally {
                            // The stream is closed in finally, so it is released even if compress
                            // or flush throws. The exception still reaches the outer catch and its
                            // toast.
                            out.close();
                        }

                        // newFile is rebuilt from the cache directory and the same name, so it
                        // points at the file just written.
                        File imagePath = new File(f.getPath());
                        File newFile = new File(imagePath, fname);

                        // bring Share services to share the Image file
                        Intent shareIntent = new Intent();
                        shareIntent.setType("image/png");
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hello");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(newFile));
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));

                    } catch (Exception ex) {
                        // Any failure while writing or launching the chooser, including a missing
                        // cache directory, ends here with a long localized error toast.
                        Toast.makeText(context, context.getString((AwUtils.isEnglishLanguage(context)) ? R.string.error_en : R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Same permission gate and PNG write as saveImage, but instead of opening a chooser it sends
     * the File to handler. The message has what 1 and carries the file under the Bundle key "FILE"
     * as a Serializable. handler must not be null once a Bitmap is written, and its handleMessage
     * runs on the handler's own Looper thread.
     */
    public static void saveImage(final Context context, final Bitmap finalBitmap, Handler handler) {

        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            // When permissions are requested, no message is sent, so the handler cannot tell this
            // case apart from a call that never happened.
            return;
        } else {
            if (context != null) {
                if (finalBitmap == null) {
                    try {
                        AwUtils.showToast(context, context.getString(
                                (AwUtils.isEnglishLanguage(context)) ? R.string.error_en : R.string.error));
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        File f = context.getExternalCacheDir();
                        File myDir = new File(f.getAbsolutePath());
                        myDir.mkdirs();
                        // Millisecond-based name, as in saveImage: a later save in the same
                        // millisecond would replace this file.
                        String fname = System.currentTimeMillis() + "_image.png";
                        File file = new File(myDir + "/" + fname);
                        FileOutputStream out = new FileOutputStream(file);
                        try {
                            finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                            out.flush();
                        } finally {
                            out.close();
                        }

                        File imagePath = new File(f.getPath());
                        File newFile = new File(imagePath, fname);

                        // The receiver reads the file back with getSerializable("FILE"), after
                        // checking that what is 1.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FILE", newFile);
                        msg.setData(bundle);
                        handler.sendMessage(msg);

                    } catch (Exception ex) {
                        Toast.makeText(context, context.getString((AwUtils.isEnglishLanguage(context)) ? R.string.error_en : R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public static void openEmailIntent(final Context context, File file) {

        Intent shareIntent = new Intent();
        shareIntent.setData(Uri.parse("mailto:"));
        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.ad_problem_report_email)});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.reporting_unwanted_ad));
        shareIntent.setType("image/png");
        // The second setType replaces the first, so the chooser is filtered by the message/rfc822
        // type.
        shareIntent.setType("message/rfc822");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));

    }

    /**
     * Same email chooser as the two-argument overload, but the caller supplies the subject and the
     * body text. The recipient still comes from the ad_problem_report_email resource.
     */
    public static void openEmailIntent(final Context context, File file, String title, String message) {

        Intent shareIntent = new Intent();
        shareIntent.setData(Uri.parse("mailto:"));
        shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.ad_problem_report_email)});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.setType("image/png");
        shareIntent.setType("message/rfc822");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));

    }

    /**
     * Pads a one-character value with a leading zero, so "7" becomes "07". Longer values such as
     * "12", and the empty string, are returned unchanged. The value must not be null.
     */
    private static String checkLeadZeroForDateAndTime(String value) {
        String result = value;
        if (value.length() == 1)
            result = "0" + result;
        return result;
    }

    /**
     * Shows a cancelable loading dialog and dismisses it after 1000 ms if it is still showing, however
     * long the work takes. Any failure to show the dialog is swallowed so the screenshot still
     * proceeds.
     */
    private static void showProgressDialog(Context mContext) {
        try {
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(mContext.getString(
                    (AwUtils.isEnglishLanguage(mContext)) ? R.string.loader_text_en : R.string.loader_text));
            progressDialog.setCancelable(true);
            progressDialog.show();
            // new Handler() binds to the calling thread's Looper, so the delayed dismissal runs on
            // that thread, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The isShowing check skips dialogs the user already cancelled. The dialog is
                    // not tied to the work finishing, so it can close before the share chooser
                    // opens.
                    if (progressDialog.isShowing()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ignored) {
                            // The activity's window is already gone.
                        }
                    }
                }
            }, 1000);
        } catch (Exception ex) {
        }
    }

}
