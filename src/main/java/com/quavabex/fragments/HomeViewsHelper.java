/*
 * Binds the home screen's weather cards onto views that already exist in a container or are passed
 * in. These cards are the nowcast hour tabs, the five/ten-day tabs, a news strip, a satellite
 * strip, current conditions, day/night and ten-day rows, notes and a rotating ticker. Each card
 * binder looks up child views by id, fills them from a model, and wires share, navigation or
 * dialog clicks that also log analytics. It then returns the same view it found or was given. For
 * non-English, tab lists are reversed and the last tab is selected, so the first logical tab sits
 * on the right. The ticker binders and MyTimerTask share one static index, so the timer's advances
 * decide which item later taps open.
 */
package com.quavabex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.quavabex.adapters.FiveTenDaysPagerAdapter;
import com.quavabex.adapters.HomeNewsAdapter;
import com.quavabex.adapters.HomeSataliteAdapter;
import com.quavabex.adapters.NowCardPagerAdapter;
import com.quavabex.adapters.OnItemClickListener;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.base.CrashlyticsHelper;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwTextViewDigit;
import com.quavabex.custom.controls.CustomPager;
import com.quavabex.custom.controls.HeightWrappingViewPager;
import com.quavabex.framework.cache.ImageLruCache;
import com.quavabex.framework.callbacks.ScreenShotType;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.utils.ConnectionDialog;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.quavabex.main_app.ScreenShotShareHanlder;
import com.quavabex.models.HomeModel;
import com.quavabex.models.HoursModel;
import com.quavabex.models.LocalNewsModel;
import com.quavabex.models.NowcastModel;
import com.quavabex.models.SatImagesModel;
import com.quavabex.models.TickerModel;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

public class HomeViewsHelper {

    private static final String TAG = HomeViewsHelper.class.getSimpleName();
    /**
     * Bundle keys under which the day card's navigation icons pass their position string to the
     * target fragment; both keys always carry the same value.
     */
    public static final String ARG_SECTION = "SECTION";
    public static final String ARG_INDEX = "INDEX";
    /**
     * Index of the ticker item on screen. Being static, it is shared by every ticker binder call
     * and every MyTimerTask. The timer advances it, binders wrap it to 0 when it is at or past the
     * list end, and click handlers read it at tap time.
     */
    private static int mCurrentIndex = 0;

    /**
     * The deprecated setOnPageChangeListener replaces any listener set before, so this must be the
     * only page listener the pager needs. On each selection every tab is reset to the default
     * color, then the selected tab is painted blue. Each tab's custom view is cast to TextView, so
     * callers must set TextView custom views on all tabs before a page change fires.
     */
    @SuppressWarnings("deprecation")
    private static void changeTabTextColor(final Context mContext, ViewPager mViewPager,
                                           final TabLayout mTabs) {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int selectedPos) {

                for (int i = 0; i < mTabs.getTabCount(); i++) {
                    ((TextView) mTabs.getTabAt(i).getCustomView()).setTextColor
                            (mContext.getResources().getColor(R.color.tab_text_color));
                }
                ((TextView) mTabs.getTabAt(selectedPos).getCustomView()).setTextColor(mContext.getResources().getColor(R.color.aw_blue));


            }
        });
    }

    /**
     * Binds the nowcast card already inside mContainer: one tab per hour, a note line, and a share
     * popup. Any NullPointerException inside the try, such as a null hours list or a null
     * notification, is logged and the partly bound view is still returned. lastUpdatedFromCache is
     * not read here, and headerTitle only goes into the share analytics.
     */
    @SuppressLint("InflateParams")
    public static View getNowcastCardView(final FragmentManager fragmentManager, final Context mContext, final LinearLayout mContainer, NowcastModel item, String lastUpdatedFromCache, String headerTitle) {
        View view = mContainer.findViewById(R.id.now_card);

        HeightWrappingViewPager mViewPager;
        TabLayout mTabs;
        final ImageView shareImage = (ImageView) view.findViewById(R.id.btnShare);
        final TextView note = (TextView) view.findViewById(R.id.note);
        final NowcastModel nowcastModel = item;

        try {
            ArrayList<String> mTabstrings = new ArrayList<String>();
            // Every hour model gets the day's max and min temperature set on it, so each hour page
            // can show them from its own model.
            final ArrayList<HoursModel> hoursModel = nowcastModel.getHours();
            int length = hoursModel.size();
            for (int i = 0; i < length; i++) {

                // Index 0 is always labeled with the localized word for now instead of its time;
                // every later index uses that hour's time string.
                if (i == 0) {

                    if (AwUtils.isEnglishLanguage(mContext)) {
                        // Add word for now in English
                        mTabstrings.add(mContext.getString(R.string.now_en));
                    } else {

                        // Add word for now in arabic
                        mTabstrings.add(mContext.getString(R.string.now));
                    }
                } else {

                    // Add date time
                    mTabstrings.add(hoursModel.get(i).getTime());
                }
                // Add temp model
                hoursModel.get(i).setMaxTemp(nowcastModel.getMaxtemp());
                hoursModel.get(i).setMinTemp(nowcastModel.getMintemp());
            }

            // For right-to-left order both lists are reversed together, so tab i still matches
            // page i. Example: hours now, 13:00, 14:00 become tabs 14:00, 13:00, now. The later
            // setCurrentItem then picks index 2, the now page.
            if (!AwUtils.isEnglishLanguage(mContext)) {
                Collections.reverse(mTabstrings);
                Collections.reverse(hoursModel);
            }
            mViewPager = (HeightWrappingViewPager) view.findViewById(R.id.viewpager);
            NowCardPagerAdapter mNowCardPagerAdapter = new NowCardPagerAdapter(mContext, fragmentManager,
                    mTabstrings, hoursModel);

            mViewPager.setAdapter(mNowCardPagerAdapter);

            mTabs = (TabLayout) view.findViewById(R.id.sliding_tabs);
            // setupWithViewPager recreates the tabs from the adapter, so the custom tab views must
            // be set after this call or they would be replaced. The loop uses the hour count, so
            // the adapter must report one page per hour; getTabAt returns null beyond the tab
            // count.
            mTabs.setupWithViewPager(mViewPager);

            for (int i = 0; i < length; i++) {
                TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
                tab.setText(mTabstrings.get(i));
                mTabs.getTabAt(i).setCustomView(tab);

            }

            // Tab colors only update on page selection events from here on.
            changeTabTextColor(mContext, mViewPager, mTabs);
            if (!AwUtils.isEnglishLanguage(mContext))
                mViewPager.setCurrentItem(mTabstrings.size() - 1);

            // A null notification or note throws here and lands in the catch below, leaving the
            // popup and share button unwired.
            note.setText(nowcastModel.getNotification().getNote().trim());

            // Get the list of option menu
            final ArrayList<String> arrayListMenu = new ArrayList<String>();
            // The menu entries come from a string array chosen by language. Their order matters,
            // because the click handler treats position 0 as the share action.
            if (AwUtils.isEnglishLanguage(mContext)) {
                String[] array = mContext.getResources().getStringArray(R.array.now_cast_options_menu_en);
                for (int i = 0; i < array.length; i++) {
                    String name = array[i];
                    arrayListMenu.add(name);
                }
            } else {
                String[] array = mContext.getResources().getStringArray(R.array.now_cast_options_menu);
                for (int i = 0; i < array.length; i++) {
                    String name = array[i];
                    arrayListMenu.add(name);
                }
            }

            // The adapter keeps entries in array order using the list_item_custom_menu row layout,
            // so popup positions match the resource array indexes.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_item_custom_menu, arrayListMenu);
            final ListPopupWindow listPopupWindow = new ListPopupWindow(mContext);
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(shareImage);
            // ListPopupWindow width is given in pixels, so the popup is 400 px wide on every
            // screen density.
            listPopupWindow.setWidth(400);
            // While modal, touches outside the popup are consumed and close it, instead of
            // reaching the card underneath.
            listPopupWindow.setModal(true);

            final ArrayList<HoursModel> finalHoursModel = hoursModel;
            final HeightWrappingViewPager finalViewPager = mViewPager;
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    listPopupWindow.dismiss();
                    // Only position 0 does anything; other entries just close the popup. The
                    // shared hour is the one at the pager's current item, which lines up because
                    // hoursModel was reversed in step with the tabs. Both language branches share
                    // the same card view and log the same Current share event.
                    if (position == 0) {
                        if (AwUtils.isEnglishLanguage(mContext)) {
                            ScreenShotShareHanlder.shareHomeNowCardUpdated(mContext, view, nowcastModel, finalHoursModel.get(finalViewPager.getCurrentItem()));
                            Map<String, String> mmap = new HashMap<String, String>();
                            mmap.put("Share Card", "Current");
                            mmap.put("Share Card Location Name", headerTitle);
                            AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Home", mmap, "Home Share Card");

                        } else {
                            ScreenShotShareHanlder.shareHomeNowCardUpdated(mContext, view, nowcastModel, hoursModel.get(finalViewPager.getCurrentItem()));

                            Map<String, String> mmap = new HashMap<String, String>();
                            mmap.put("Share Card", "Current");
                            mmap.put("Share Card Location Name", headerTitle);
                            AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Home", mmap, "Home Share Card");
                        }
                    }
                }
            });

            // The share icon does not share by itself; it opens the option popup anchored to the
            // icon.
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listPopupWindow.show();

                }
            });
        } catch (NullPointerException ex) {
            // Context about date, device, language, location and weather id is logged before the
            // exception message; nothing is rethrown.
            CrashlyticsHelper.logDate();
            CrashlyticsHelper.logDeviceInfo();
            CrashlyticsHelper.logSelectedLanguage();
            CrashlyticsHelper.logSelectedLocation();
            CrashlyticsHelper.logSelectedWeatherId();
            CrashlyticsHelper.logCrash(ex.getMessage());
        }
        return view;
    }

    /**
     * Binds the fixed two-tab five/ten day pager inside mContainer. Non-English labels are
     * reversed to ten, five and the last index is selected, so both languages open on the five-day
     * page; English selects index 0.
     */
    public static View getFiveTenDaysCard(FragmentManager fragmentManager, Context mContext, LinearLayout mContainer, HomeModel model) {
        View view = mContainer.findViewById(R.id.fd_td);
        // Static Tab
        // Get String of five, ten days
        CustomPager mViewPager = (CustomPager) view.findViewById(R.id.viewpager_fd);

        ArrayList<String> mTabstrings = new ArrayList<String>();

        if (AwUtils.isEnglishLanguage(mContext)) {
            mTabstrings.add(mContext.getString(R.string.five_days_en));
            mTabstrings.add(mContext.getString(R.string.ten_days_en));
        } else {
            mTabstrings.add(mContext.getString(R.string.five_days));
            mTabstrings.add(mContext.getString(R.string.ten_days));
            Collections.reverse(mTabstrings);
        }

        // The label list is passed in display order, so for non-English page 0 carries the ten-day
        // label.
        FiveTenDaysPagerAdapter mFiveDaysPagerAdapter = new FiveTenDaysPagerAdapter(mContext, fragmentManager, mTabstrings, model);
        mViewPager.setAdapter(mFiveDaysPagerAdapter);
        TabLayout mTabs = (TabLayout) view.findViewById(R.id.sliding_tabs_fd);
        mTabs.setupWithViewPager(mViewPager);

        // Custom tab views are set only after setupWithViewPager has made one tab per adapter
        // page; the two labels assume exactly two pages.
        for (int i = 0; i < mTabstrings.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            tab.setText(mTabstrings.get(i));
            mTabs.getTabAt(i).setCustomView(tab);

        }

        changeTabTextColor(mContext, mViewPager, mTabs);
        if (AwUtils.isEnglishLanguage(mContext))
            mViewPager.setCurrentItem(0);
        else
            mViewPager.setCurrentItem(mTabstrings.size() - 1);
        return view;
    }

    /**
     * Hides the news card for English; otherwise it fills a horizontal strip of local news that
     * opens the tapped article. fragmentManager is not read.
     */
    public static View getNewsCard(FragmentManager fragmentManager, final Context mContext, LinearLayout mContainer, final ArrayList<LocalNewsModel> data) {

        View view = mContainer.findViewById(R.id.td_1);

        // News Cards
        if (AwUtils.isEnglishLanguage(mContext)) {
            // English users get no news card at all; the hidden view is still returned to the
            // caller.
            view.setVisibility(View.GONE);
        } else {
            RecyclerView mNewsList = (RecyclerView) view.findViewById(R.id.news_list);

            mNewsList.setHasFixedSize(true); // Improve performance
            // reverseLayout is !isEnglish, which inside this branch is always true, so items are
            // laid out from the right edge.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                    LinearLayoutManager.HORIZONTAL,
                    !AwUtils.isEnglishLanguage(mContext));

            mNewsList.setLayoutManager(mLayoutManager);

            HomeNewsAdapter mNewsAdapter = new HomeNewsAdapter(mContext, data);
            mNewsList.setAdapter(mNewsAdapter);
            mNewsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Check connection
                    if (!ConnectionDetector.ifInternetConnectionAvailabe(mContext)) {
                        // The cast requires mContext to be an Activity. Without a connection the
                        // tap ends here, with no article opened and no event logged.
                        ConnectionDialog.showNoInternetDialog((Activity) mContext);
                        return;
                    }

                    // Show Article activity
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    // The article screen gets the tapped item's node id, title and content type.
                    // The section extra is the literal text sectionName, which is also what
                    // analytics receives.
                    intent.putExtra("extra_id", data.get(position).getNodeId());
                    intent.putExtra("extra_title", data.get(position).getNodeTitle());
                    intent.putExtra("extra_type", data.get(position).getContentType());
                    intent.putExtra("extra_section", "sectionName");

                    mContext.startActivity(intent);


                    Map<String, String> mmap = new HashMap<String, String>();
                    mmap.put("Card", "Clicked");
                    mmap.put("Card Title", data.get(position).getNodeTitle());
                    mmap.put("Card Node ID", data.get(position).getNodeId());
                    mmap.put("Card Content Type", data.get(position).getContentType());
                    mmap.put("Card Section Name", "sectionName");

                    AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Listing", mmap, "Listing Load Card");

                }
            });
        }

        return view;
    }

    /**
     * Fills the satellite strip with four fixed entries from resources. Any tap, whatever its
     * position, opens the store listing of one fixed package; fragmentManager is not read.
     */
    public static View getSataliteCard(FragmentManager fragmentManager, final Context mContext, LinearLayout mContainer) {
        View view = mContainer.findViewById(R.id.satalite);
        RecyclerView mSatList = (RecyclerView) view.findViewById(R.id.sat_list);

        mSatList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL,
                !AwUtils.isEnglishLanguage(mContext));

        mSatList.setLayoutManager(mLayoutManager);

        ArrayList<SatImagesModel> data = new ArrayList<>();
        // sat_images is read as a TypedArray to get drawable ids, while the two title arrays are
        // plain string arrays indexed in parallel with it.
        final TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.sat_images);
        String[] titlesAr = mContext.getResources().getStringArray(R.array.sat_titles_ar);
        String[] titlesEn = mContext.getResources().getStringArray(R.array.sat_titles_en);
        // Reads exactly indexes 0 to 3, so all three arrays need at least four entries or this
        // throws. getResourceId yields -1 for an entry that is not a resource.
        for (int i = 0; i < 4; i++) {
            SatImagesModel model = new SatImagesModel();
            model.setResId(imgs.getResourceId(i, -1));
            model.setTitleAr(titlesAr[i]);
            model.setTitleEn(titlesEn[i]);
            data.add(model);
        }
        // The TypedArray is recycled once every id has been copied into the models; it must not be
        // read after this.
        imgs.recycle();

        HomeSataliteAdapter mSateliteAdapter = new HomeSataliteAdapter(mContext, data);
        mSatList.setAdapter(mSateliteAdapter);
        mSateliteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String appPackageName = "com.quavabex.maps";
                // The market scheme opens the store app. If no activity handles it,
                // ActivityNotFoundException falls back to the web listing, and a failure there is
                // not caught.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }

            }
        });

        return view;
    }

    /**
     * Sets up hour tabs on a passed-in card view, using three fixed labels reversed to
     * right-to-left order, with the last index selected. The pager's adapter is not set here, so
     * the pager must already hold one with at least three pages: setupWithViewPager builds tabs
     * from it, and getTabAt returns null past that count. Only mContext and view are read.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardHbhView(FragmentManager fragmentManager, final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item, String lastUpdatedFromCache, String headerTitle, View view) {

        ArrayList<String> mTabstrings = new ArrayList<String>();

        mTabstrings.add("الان");
        mTabstrings.add("11:00");
        mTabstrings.add("12:00");
        Collections.reverse(mTabstrings);
        HeightWrappingViewPager mViewPager = (HeightWrappingViewPager) view.findViewById(R.id.viewpager);

        mViewPager.setCurrentItem(mTabstrings.size() - 1);

        TabLayout mTabs = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mTabs.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabstrings.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            tab.setText(mTabstrings.get(i));
            mTabs.getTabAt(i).setCustomView(tab);

        }
        return view;
    }

    /**
     * Two-tab counterpart of the overload above for the day-range pager. Its two fixed labels are
     * reversed and the last index selected, and it relies on the pager already having an adapter
     * with at least two pages. Only mContext and view are read.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardFdView(FragmentManager fragmentManager, final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item,
                                         String position, String headerTitle, View view) {
        ArrayList<String> mTabstrings = new ArrayList<String>();

        mTabstrings.add("5 أيام");
        mTabstrings.add("10 أيام");
        Collections.reverse(mTabstrings);
        CustomPager mViewPager = (CustomPager) view.findViewById(R.id.viewpager_fd);

        mViewPager.setCurrentItem(mTabstrings.size() - 1);

        TabLayout mTabs = (TabLayout) view.findViewById(R.id.sliding_tabs_fd);
        mTabs.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTabstrings.size(); i++) {
            TextView tab = (TextView) LayoutInflater.from(mContext).inflate(R.layout.custom_tab, null);
            tab.setText(mTabstrings.get(i));
            mTabs.getTabAt(i).setCustomView(tab);

        }

        return view;
    }

    /**
     * Binds the current-conditions card: status icon, last-updated stamp, temperature, feels-like,
     * humidity, wind, a three-color background and a share button. lastUpdatedFromCache, when
     * given, must match yyyy-MM-dd HH:mm:ss. When it is null or fails to parse, the current time
     * is shown instead.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardHbhView(final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item, String lastUpdatedFromCache, final String headerTitle, final View view) {
        AwTextView txtHomeCardDayName, txtLastUpdated;
        AwTextViewDigit txtHomeCardTemp, txtHomeCardFeelValue, txtHomeCardRotobhValue;
        AwTextView txtHomeCardStatus, txtHomeCardWindValue;
        final LinearLayout linearGradiantLayout;
        final ImageView imgStatusIconHomeHbhCard, imgShare;

        // Every lookup assumes the passed view holds these ids; a missing one yields null, and its
        // first use below throws.
        txtHomeCardDayName = (AwTextView) view.findViewById(R.id.txtHomeCardDayName);
        txtLastUpdated = (AwTextView) view.findViewById(R.id.txtHbhCardHomeLastUpdated);
        txtHomeCardTemp = (AwTextViewDigit) view.findViewById(R.id.txtHomeCardFdDayTempValue);
        txtHomeCardStatus = (AwTextView) view.findViewById(R.id.txtHomeCardStatus);
        txtHomeCardFeelValue = (AwTextViewDigit) view.findViewById(R.id.txtHomeCardFeelValue);
        txtHomeCardRotobhValue = (AwTextViewDigit) view.findViewById(R.id.txtHomeCardRotobhValue);
        txtHomeCardWindValue = (AwTextView) view.findViewById(R.id.txtHomeCardHbhDayWnValue);
        linearGradiantLayout = (LinearLayout) view.findViewById(R.id.gradintLayoutHbhHomeCard);
        imgStatusIconHomeHbhCard = (ImageView) view.findViewById(R.id.imgStatusIconHomeTdCard);
        imgShare = (ImageView) view.findViewById(R.id.imgShareHbh);
        // The icon is looked up by name from the lowercased status code. Its resource id also
        // serves, as a string, as the bitmap cache key.
        final int imgResourcesID = ResourcesHelper.loadFlagFromResources(view.getContext(), "wthr_icon_" + item.s.toLowerCase());

        Calendar c = Calendar.getInstance();
        if (lastUpdatedFromCache != null) {
            c = DateToCalendar(lastUpdatedFromCache);
            if (c == null) {
                c = Calendar.getInstance();
            }
        }
        // Builds HH:mm:ss, a newline, then the localized date label and dd/MM/yyyy. Calendar.MONTH
        // is zero-based, hence the +1, and each part except the year is padded. Example: hour 9,
        // minute 5, second 30 give 09:05:30.
        final String lastUpdate = (checkLeadZeroForDateAndTime(c.get(Calendar.HOUR_OF_DAY) + "") + ":" +
                checkLeadZeroForDateAndTime(c.get(Calendar.MINUTE) + "") + ":" +
                checkLeadZeroForDateAndTime(c.get(Calendar.SECOND) + "")) + "\n " +
                (AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.home_card_latest_update_date_en) : mContext.getString(R.string.home_card_latest_update_date)) + ": " +
                checkLeadZeroForDateAndTime(c.get(Calendar.DAY_OF_MONTH) + "") + "/" +
                checkLeadZeroForDateAndTime((c.get(Calendar.MONTH) + 1) + "") + "/" +
                c.get(Calendar.YEAR);

        txtHomeCardDayName.setShadowLayer(1.5f, -1, 1, Color.DKGRAY);
        // The shown text is the localized last-update label, a colon, then the two-line stamp
        // built above.
        txtLastUpdated.setText((AwUtils.isEnglishLanguage(mContext) ? mContext.getString(R.string.home_card_latest_update_en) : mContext.getString(R.string.home_card_latest_update)) + ": " + lastUpdate);

        // Save images drawable to buffer to show immediately
        if (ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)) == null) {
            try {
                if (mContext instanceof Activity)
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is decoded inside the runnable and added to the cache
                            // before it is set on the icon view.
                            final Bitmap mData = decodeRawResource(mContext, imgResourcesID);
                            Bitmap imgStatusIconHomeHbhCardBitmap = mData;
                            try {
                                ImageLruCache.getInstance().addBitmapToMemoryCache(String.valueOf(imgResourcesID), imgStatusIconHomeHbhCardBitmap);
                            } catch (Exception ee) {

                            }
                            imgStatusIconHomeHbhCard.setImageBitmap(imgStatusIconHomeHbhCardBitmap);
                        }
                    });
                else {
                    imgStatusIconHomeHbhCard.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)));
                }
            } catch (Exception e) {
                imgStatusIconHomeHbhCard.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)));
            }
        } else {
            imgStatusIconHomeHbhCard.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)));
        }
        // Each value gets a unit string from resources appended: card_precentage after humidity,
        // card_ciliocs after temperatures.
        txtHomeCardRotobhValue.setText(item.rh + ResourcesHelper.getString(mContext, R.string.card_precentage));
        txtHomeCardStatus.setText(item.sd);
        txtHomeCardTemp.setText(item.t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        // Wind shows direction, speed and the localized speed unit, ending in a trailing space in
        // both languages.
        if (AwUtils.isEnglishLanguage(mContext))
            txtHomeCardWindValue.setText(item.wn + " " + item.ws + mContext.getString(R.string.card_wind_speed_en) + " ");
        else
            txtHomeCardWindValue.setText(item.wn + " " + item.ws + mContext.getString(R.string.card_wind_speed) + " ");
        txtHomeCardFeelValue.setText(item.tf + ResourcesHelper.getString(mContext, R.string.card_ciliocs));

        // set shadow for text
        txtHomeCardTemp.setShadowLayer(1.5f, -1, 1, Color.DKGRAY);
        txtHomeCardStatus.setShadowLayer(1.5f, -1, 1, Color.DKGRAY);

        txtLastUpdated.setShadowLayer(1.5f, -1, 1, Color.DKGRAY);
        // Sharing screenshots the whole passed-in view as an HBH card and logs a Current share
        // with the location title.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenShotShareHanlder.takeScreenShotForHomeLayout(v.getContext(), view, item, ScreenShotType.HBH, headerTitle);
                Map<String, String> mmap = new HashMap<String, String>();
                mmap.put("Share Card", "Current");
                mmap.put("Share Card Location Name", headerTitle);
                AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Home", mmap, "Home Share Card");
            }
        });
        // The gradient runs top to bottom through three colors built from the item's day, status
        // and temp RGB parts. Color.rgb packs each part into 8 bits without clamping, so each is
        // expected in 0 to 255.
        GradientDrawable mBGGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(item.day_color_red,
                        item.day_color_green,
                        item.day_color_blue), Color.rgb(item.status_color_red,
                        item.status_color_green,
                        item.status_color_blue), Color.rgb(item.temp_color_red
                        , item.temp_color_green,
                        item.temp_color_blue)
                });
        // setBackgroundDrawable is the older form of setBackground and replaces any background the
        // layout had.
        linearGradiantLayout.setBackgroundDrawable(mBGGrad);
        return view;
    }

    /**
     * Binds one day/night forecast row: two status icons, date, day name, and temperature,
     * feels-like, humidity and wind for both day and night. It also wires share and two navigation
     * icons. position goes unchanged into both bundle values when navigating.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardFdView(final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item, final String position, final String headerTitle, final View viewGroup) {
        AwTextView txtHcFdDayName, txtHcFdDayTextStatus, txtHcFdNightTextStatus, txtHcFdDate;
        AwTextViewDigit txtHcFdDayRealFeel, txtHcFdNightRealFeel, txtHcFdDayRealHum,
                txtHcFdNightRealHum, txtHcFdNightTemp, txtHcFdDayTemp;
        AwTextView txtHcFdDayWindSpeed, txtHcFdNightWindSpeed;
        final ImageView imgHcFdDayStatus, imgHcFdNightStatus, imgShare, imgLifeStyle, imgGoToHbhi;

        txtHcFdDayName = (AwTextView) viewGroup.findViewById(R.id.txtHcFdDayName);
        txtHcFdDate = (AwTextView) viewGroup.findViewById(R.id.txtHcFdDate);
        txtHcFdDayTemp = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdDayTemp);
        txtHcFdNightTemp = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdNightTemp);
        txtHcFdDayTextStatus = (AwTextView) viewGroup.findViewById(R.id.txtHcFdDayTextStatus);
        txtHcFdNightTextStatus = (AwTextView) viewGroup.findViewById(R.id.txtHcFdNightTextStatus);
        txtHcFdDayRealFeel = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdDayRealFeel);
        txtHcFdNightRealFeel = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdNightRealFeel);
        txtHcFdDayRealHum = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdDayRealHum);
        txtHcFdNightRealHum = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHcFdNightRealHum);
        txtHcFdDayWindSpeed = (AwTextView) viewGroup.findViewById(R.id.txtHcFdDayWindSpeed);
        txtHcFdNightWindSpeed = (AwTextView) viewGroup.findViewById(R.id.txtHcFdNightWindSpeed);
        imgHcFdDayStatus = (ImageView) viewGroup.findViewById(R.id.imgHcFdDayStatus);
        imgHcFdNightStatus = (ImageView) viewGroup.findViewById(R.id.imgHcFdNightStatus);
        imgShare = (ImageView) viewGroup.findViewById(R.id.imgShareHbh);
        imgLifeStyle = (ImageView) viewGroup.findViewById(R.id.imgLifeStyle);
        imgGoToHbhi = (ImageView) viewGroup.findViewById(R.id.imgHourByHour);

        // Gray icon names use the raw status code, without lowercasing. When day and night resolve
        // to the same id, they share one cache entry.
        final int imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + item.day.s);
        final int imgResourcesIDNight = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + item.night.s);

        // Save images drawable to buffer to show immediately
        // day
        Bitmap imgStatusIconHomeFdCardBitmap;
        // On a miss the bitmap is decoded on the calling thread and cached, so later rows with the
        // same icon reuse it.
        if (ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)) == null) {
            imgStatusIconHomeFdCardBitmap = decodeRawResource(mContext, imgResourcesID);

            ImageLruCache.getInstance().addBitmapToMemoryCache(String.valueOf(imgResourcesID), imgStatusIconHomeFdCardBitmap);
            imgHcFdDayStatus.setImageBitmap(imgStatusIconHomeFdCardBitmap);
        } else {
            imgHcFdDayStatus.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)));
        }
        // Save images drawable to buffer to show immediately
        // night
        Bitmap imgStatusIconHomeFdCardBitmap1;
        if (ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesIDNight)) == null) {
            imgStatusIconHomeFdCardBitmap1 = decodeRawResource(mContext, imgResourcesIDNight);

            ImageLruCache.getInstance().addBitmapToMemoryCache(String.valueOf(imgResourcesIDNight), imgStatusIconHomeFdCardBitmap1);
            imgHcFdNightStatus.setImageBitmap(imgStatusIconHomeFdCardBitmap1);
        } else {
            imgHcFdNightStatus.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesIDNight)));
        }
        // Non-English dates append an Arabic comma and the dh field after d; English shows d
        // alone.
        if (AwUtils.isEnglishLanguage(mContext))
            txtHcFdDate.setText(item.d);
        else
            txtHcFdDate.setText(item.d + "، " + item.dh);
        txtHcFdDayName.setText(item.dn);
        txtHcFdDayTemp.setText(item.day.t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));

        txtHcFdNightTemp.setText(item.night.t + ResourcesHelper.getString(mContext, R.string.card_ciliocs));

        txtHcFdDayRealFeel.setText(item.day.tf + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        txtHcFdNightRealFeel.setText(item.night.tf + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        txtHcFdDayTextStatus.setText(item.day.sd);
        txtHcFdNightTextStatus.setText(item.night.sd);

        txtHcFdDayRealHum.setText(item.day.rh + ResourcesHelper.getString(mContext, R.string.card_precentage));
        txtHcFdNightRealHum.setText(item.night.rh + ResourcesHelper.getString(mContext, R.string.card_precentage));
        if (AwUtils.isEnglishLanguage(mContext)) {
            // Wind direction and speed are split across two lines, and the unit string is chosen
            // by language.
            txtHcFdDayWindSpeed.setText(item.day.wn + "\n" + item.day.ws + ResourcesHelper.getString(mContext, R.string.card_wind_speed_en));
            txtHcFdNightWindSpeed.setText(item.night.wn + "\n" + item.night.ws + ResourcesHelper.getString(mContext, R.string.card_wind_speed_en));
        } else {
            txtHcFdDayWindSpeed.setText(item.day.wn + "\n" + item.day.ws + ResourcesHelper.getString(mContext, R.string.card_wind_speed));
            txtHcFdNightWindSpeed.setText(item.night.wn + "\n" + item.night.ws + ResourcesHelper.getString(mContext, R.string.card_wind_speed));
        }

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screenshots the row as an FD card and logs a Five day share with the
                // location title.
                ScreenShotShareHanlder.takeScreenShotForHomeLayout(v.getContext(), viewGroup, item, ScreenShotType.FD, headerTitle);
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Home", "Ticker Clicked", "Yes");
                Map<String, String> mmap = new HashMap<String, String>();
                mmap.put("Share Card", "Five day");
                mmap.put("Share Card Location Name", headerTitle);
                AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Home", mmap, "Home Share Card");

            }
        });

        imgGoToHbhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the hour-by-hour fragment through the AwFragmentChangerNew singleton, with
                // position under both ARG_INDEX and ARG_SECTION.
                Bundle arg = new Bundle();
                arg.putString(ARG_INDEX, position);
                arg.putString(ARG_SECTION, position);
                AwFragmentChangerNew.getInstance().changeFragment("hbhi_fragment", arg);
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Home",
                        "Hour By Hour Icon",
                        "Clicked");

            }
        });

        imgLifeStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same bundle as the hour-by-hour icon, but switches to the lifestyle
                // fragment and logs its own event.
                Bundle arg = new Bundle();
                arg.putString(ARG_INDEX, position);
                arg.putString(ARG_SECTION, position);
                AwFragmentChangerNew.getInstance().changeFragment("lifestyle_fragment", arg);
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContext, "Home",
                        "Lifestyle Icon",
                        "Clicked");

            }
        });
        return viewGroup;
    }

    /**
     * Binds a compact ten-day row: one gray status icon, date, day name, tx as the day
     * temperature, tn as the night temperature, status text and share.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardTdView(final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item, final String headerTitle, final View viewGroup) {
        AwTextView txtHomeCardTdDayName, txtHomeCardTDDate, txtHomeCardTDStatus;
        AwTextViewDigit txtHomeCardTDDayTemp, txtHomeCardTDNightTemp;
        final ImageView imgStatusIconHomeTdCard, imgShare;

        txtHomeCardTdDayName = (AwTextView) viewGroup.findViewById(R.id.txtHomeCardTdDayName);
        txtHomeCardTDDate = (AwTextView) viewGroup.findViewById(R.id.txtHomeCardTDDate);
        txtHomeCardTDStatus = (AwTextView) viewGroup.findViewById(R.id.txtHomeCardTDStatus);
        txtHomeCardTDDayTemp = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHomeCardTDDayTemp);
        txtHomeCardTDNightTemp = (AwTextViewDigit) viewGroup.findViewById(R.id.txtHomeCardTDNightTemp);
        imgStatusIconHomeTdCard = (ImageView) viewGroup.findViewById(R.id.imgStatusIconHomeTdCard);
        imgShare = (ImageView) viewGroup.findViewById(R.id.imgShareTd);

        int imgResourcesID = ResourcesHelper.loadFlagFromResources(mContext, "wthr_gray_" + item.s);
        Bitmap imgStatusIconHomeFdCardBitmap;
        // Follows the same cache-then-decode path as the day/night row, keyed by the icon's
        // resource id.
        if (ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)) == null) {
            imgStatusIconHomeFdCardBitmap = decodeRawResource(mContext, imgResourcesID);
            ImageLruCache.getInstance().addBitmapToMemoryCache(String.valueOf(imgResourcesID), imgStatusIconHomeFdCardBitmap);
            imgStatusIconHomeTdCard.setImageBitmap(imgStatusIconHomeFdCardBitmap);
        } else {
            imgStatusIconHomeTdCard.setImageBitmap(ImageLruCache.getInstance().getBitmapFromMemCache(String.valueOf(imgResourcesID)));
        }
        if (AwUtils.isEnglishLanguage(mContext))
            txtHomeCardTDDate.setText(item.d);
        else
            txtHomeCardTDDate.setText(item.d + "، " + item.dh);
        txtHomeCardTdDayName.setText(item.dn);
        txtHomeCardTDDayTemp.setText(item.tx + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        txtHomeCardTDNightTemp.setText(item.tn + ResourcesHelper.getString(mContext, R.string.card_ciliocs));
        txtHomeCardTDStatus.setText(item.sd);

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the row as a TD screenshot and logs a Ten day share with the location
                // title.
                ScreenShotShareHanlder.takeScreenShotForHomeLayout(v.getContext(), viewGroup, item, ScreenShotType.TD, headerTitle);
                Map<String, String> mmap = new HashMap<String, String>();
                mmap.put("Share Card", "Ten day");
                mmap.put("Share Card Location Name", headerTitle);
                AnalyticsEvent.addMultiValuesAnalyticsEvent(mContext, "Home", mmap, "Home Share Card");
            }
        });
        return viewGroup;

    }

    /**
     * Sets the item's note with a SPANNABLE buffer, so the TextView holds a Spannable whose spans
     * can be changed later without setting the text again.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardHbhNotificationView(FiveDaysTenDaysHbhWeatherForHomeEntity.response item, View viewGroup) {
        AwTextView txtNotification;
        txtNotification = (AwTextView) viewGroup.findViewById(R.id.txtNotificationBetweenCardsOnHome);
        final String note = item.note;
        txtNotification.setText(note, TextView.BufferType.SPANNABLE);

        return viewGroup;
    }

    /**
     * Puts the same note field as plain text into a different text view and returns the view
     * given.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardHbhNoteView(FiveDaysTenDaysHbhWeatherForHomeEntity.response item, View viewGroup) {
        TextView txtNote;
        txtNote = (TextView) viewGroup.findViewById(R.id.txtNoteBetweenCardHome);
        String note = item.note;
        txtNote.setText(note);
        return viewGroup;
    }

    /**
     * Shows the ticker item at the shared static index, first wrapping that index to 0 when it is
     * at or past the list size. The title is read once at bind time, while the click handlers read
     * the nid through mCurrentIndex at tap time.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardTickerView(final Context mContext, final ArrayList<TickerModel> item, View viewGroup) {
        TextView txtNote;
        ImageView imgIcon;
        final String title;
        txtNote = (TextView) viewGroup.findViewById(R.id.txtNotificationTicker);
        imgIcon = (ImageView) viewGroup.findViewById(R.id.imgNotificationTickerColor);
        if (mCurrentIndex >= item.size())
            mCurrentIndex = 0;
        title = item.get(mCurrentIndex).getTitle();
        txtNote.setText(title);
        txtNote.setTag(item.get(mCurrentIndex).getAlias());
        // Highlighted items get the yellow icon and all others the gray one.
        if (item.get(mCurrentIndex).isHighlighted()) {
            imgIcon.setImageResource(R.drawable.mb_notification_ticker_icon_yellow);
        } else {
            imgIcon.setImageResource(R.drawable.mb_notification_ticker_icon_gray);
        }
        txtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing for English; otherwise they open a confirmation dialog before
                // the item.
                if (!AwUtils.isEnglishLanguage(mContext))
                    showNotificationDialog(mContext, title, item.get(mCurrentIndex).getNid());
            }
        });
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AwUtils.isEnglishLanguage(mContext))
                    showNotificationDialog(mContext, title, item.get(mCurrentIndex).getNid());
            }
        });
        return viewGroup;
    }


    /**
     * Same flow as the TickerModel overload, but it reads title, alias, highlighted and nid
     * straight from the response's items list.
     */
    @SuppressLint("InflateParams")
    public static View getHomeCardTickerView(final Context mContext, final FiveDaysTenDaysHbhWeatherForHomeEntity.response item, View viewGroup) {
        TextView txtNote;
        ImageView imgIcon;
        final String title;
        txtNote = (TextView) viewGroup.findViewById(R.id.txtNotificationTicker);
        imgIcon = (ImageView) viewGroup.findViewById(R.id.imgNotificationTickerColor);
        if (mCurrentIndex >= item.items.size())
            mCurrentIndex = 0;
        title = item.items.get(mCurrentIndex).title;

        txtNote.setText(title);
        txtNote.setTag(item.items.get(mCurrentIndex).alias);
        if (item.items.get(mCurrentIndex).highlighted) {
            imgIcon.setImageResource(R.drawable.mb_notification_ticker_icon_yellow);
        } else {
            imgIcon.setImageResource(R.drawable.mb_notification_ticker_icon_gray);
        }
        txtNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AwUtils.isEnglishLanguage(mContext))
                    showNotificationDialog(mContext, title, item.items.get(mCurrentIndex).nid);
            }
        });
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AwUtils.isEnglishLanguage(mContext))
                    showNotificationDialog(mContext, title, item.items.get(mCurrentIndex).nid);
            }
        });
        return viewGroup;
    }

    /**
     * Asks whether to open the ticker item. Yes opens ArticleActivity with the nid, the ticker
     * title and the type notification, then logs Yes. No dismisses the dialog and logs No. Title,
     * message and button labels switch by language.
     */
    private static void showNotificationDialog(final Context mContex, final String textTag, final String nid) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContex);
        alertDialogBuilder.setTitle(AwUtils.isEnglishLanguage(mContex) ? mContex.getString(R.string.ticker_dialog_title_en) : mContex.getString(R.string.ticker_dialog_title));
        alertDialogBuilder.setMessage(AwUtils.isEnglishLanguage(mContex) ? mContex.getString(R.string.ticker_dialog_message_en) : mContex.getString(R.string.ticker_dialog_message));
        alertDialogBuilder.setPositiveButton(mContex.getString(AwUtils.isEnglishLanguage(mContex) ? R.string.yes_en : R.string.ticker_dialog_btn_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Show Article activity
                Intent intent = new Intent(mContex, ArticleActivity.class);
                intent.putExtra("extra_id", nid);
                intent.putExtra("extra_title", textTag);
                intent.putExtra("extra_type", "notification");
                mContex.startActivity(intent);
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContex, "Home",
                        "Ticker Clicked",
                        "Yes");
            }
        });

        alertDialogBuilder.setNegativeButton(mContex.getString(AwUtils.isEnglishLanguage(mContex) ? R.string.no_en : R.string.ticker_dialog_btn_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AnalyticsEvent.addSingleValueAnalyticsEvent(mContex, "Home",
                        "Ticker Clicked",
                        "No");
            }
        });

        // The dialog is shown as soon as it is built, so mContex must be able to host a window, as
        // an Activity does.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Decodes a raw resource stream into a bitmap through the instrumented BitmapFactory wrapper.
     * The stream is closed in finally whether decoding succeeds or throws, and close errors are
     * ignored. Like BitmapFactory.decodeStream, it yields null when the bytes are not a decodable
     * image.
     */
    private static Bitmap decodeRawResource(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactoryInstrumentation.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Left-pads a one-character string with 0: 7 becomes 07, and 12 stays 12. Only length 1 is
     * padded, so an empty string comes back unchanged.
     */
    private static String checkLeadZeroForDateAndTime(String oneDigit) {
        if (oneDigit.length() == 1) {
            return "0" + oneDigit;
        }
        return oneDigit;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default locale and time zone into a Calendar, or returns
     * null on ParseException. A null argument is not caught here, which is why the caller checks
     * for null first. A new formatter per call means no formatter state is shared between threads.
     */
    public static Calendar DateToCalendar(String date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar dateCal = null;
        try {
            Date parsedDate = df.parse(date);
            dateCal = Calendar.getInstance();
            dateCal.setTime(parsedDate);
        } catch (ParseException e) {
            return null;
        }
        return dateCal;
    }

    /**
     * Advances the shared ticker each time a Timer runs it. The work is posted to the Activity's
     * UI thread, where it moves to the next item, updates text, tag and icon, plays the animation
     * and rebinds the taps. Constructing it overwrites the static mCurrentIndex, which moves the
     * position for every ticker.
     */
    public static class MyTimerTask extends TimerTask {
        Activity mActivity;

        TextView mTex;
        ImageView mImg;
        Animation slide_down, slide_up;
        /**
         * Holds the response's items list by reference, so the task sees that same list object on
         * every tick.
         */
        List<FiveDaysTenDaysHbhWeatherForHomeEntity.response.notificationTickers> mItem;

        public MyTimerTask(Activity mContext, TextView tex, ImageView img, int currentIndex, FiveDaysTenDaysHbhWeatherForHomeEntity.response item) {

            mActivity = mContext;
            // Both animations are loaded once and reused on every tick; only slide_down is started
            // below.
            slide_down = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
            slide_up = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);
            // Writes the caller's starting index into the shared static field, so the first tick
            // shows currentIndex + 1.
            mCurrentIndex = currentIndex;
            mTex = tex;
            mImg = img;
            mItem = item.items;
        }

        @Override
        public void run() {

            // TimerTask.run executes on the Timer's background thread, so all view changes are
            // posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Moves forward, then wraps. With 3 items, index 2 becomes 3, which is past
                    // size - 1, so it returns to 0. A negative start such as -5 becomes -4 and is
                    // reset to 0 too.
                    mCurrentIndex = mCurrentIndex + 1;
                    final List<FiveDaysTenDaysHbhWeatherForHomeEntity.response.notificationTickers> items = mItem;
                    final int size = items.size();
                    if (mCurrentIndex > size - 1)
                        mCurrentIndex = 0;
                    else if (mCurrentIndex < 0)
                        mCurrentIndex = 0;
                    // The title is captured here for the click handlers bound below in this same
                    // tick.
                    final String title = items.get(mCurrentIndex).title;
                    mTex.setText(title);
                    mTex.setTag(items.get(mCurrentIndex).alias);
                    if (items.get(mCurrentIndex).highlighted) {
                        mImg.setImageResource(R.drawable.mb_notification_ticker_icon_yellow);
                    } else {
                        mImg.setImageResource(R.drawable.mb_notification_ticker_icon_gray);
                    }
                    // The animation plays on both views after the new content is set, so it
                    // animates the new item.
                    mTex.startAnimation(slide_down);
                    mImg.startAnimation(slide_down);
                    // The listeners are replaced on every tick, so the captured title matches the
                    // item just shown; the nid is still read through mCurrentIndex when tapped.
                    mTex.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AwUtils.isEnglishLanguage(mActivity))
                                showNotificationDialog(mActivity, title, items.get(mCurrentIndex).nid);
                        }
                    });
                    mImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!AwUtils.isEnglishLanguage(mActivity))
                                showNotificationDialog(mActivity, title, items.get(mCurrentIndex).nid);
                        }
                    });
                }
            });
        }
    }

}
