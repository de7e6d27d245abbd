/*
 * Shows the home weather screen for one selected location as a scrollable stack of fixed card
 * slots. onCreateView picks the location from the database, stored preferences, fragment arguments
 * or the first favourite, and sets up the title bar and pull-to-refresh. onViewCreated and every
 * refresh call loadWeatherCards, whose callbacks pass fresh or cached data to populateScrollView.
 * That method builds the scroll content on first use, routes each item to its card slot by view
 * type, starts the ticker timer and requests a new ad, then schedules animateItems. animateItems
 * installs one scroll listener that reveals cards and slides the header and action bar;
 * onDestroyView undoes all of this and resets the shared counters.
 */
package com.quavabex.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.callbacks.EnumVolleyErrors;
import com.quavabex.framework.callbacks.VolleyCallbacks;
import com.quavabex.framework.callbacks.VolleyHelper;
import com.quavabex.framework.callbacks.VolleyHelperEntity;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.FiveDaysTenDaysHbhWeatherForHomeEntity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.views.JazzyListView.JazzyHelper;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NewHomeFragment extends Fragment {

    /**
     * Passed to VolleyHelperEntity together with the location ID and weather ID of each request.
     */
    private static final String SQL_CACHE_TYPE = "home";
    /**
     * Tag given to every home weather request built in loadWeatherCards.
     */
    private static final String REQUEST_TAG = "home_weather_data";

    /**
     * mContainer holds the card slots that populateScrollView finds by id; mHomeCardAdsView wraps
     * the view_container that receives the loaded ad.
     */
    private LinearLayout mContainer, mHomeCardAdsView;

    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Indices of mContainer children currently counted as on screen. animateItems rebuilds it, and
     * the scroll listener adds and removes entries, so a card animates only when it enters the
     * viewport and not again while it stays there.
     */
    private ArrayList<Integer> mScrollViewItemPositions;
    /**
     * The current ad view. loadHomeCardAds replaces it after each populate, a refresh destroys it,
     * and onDestroyView destroys it and sets it to null.
     */
    private PublisherAdView mHomeCardAdsPublisherView;

    /**
     * Inflated on the first populateScrollView call rather than in onCreateView; null means the
     * card content is not built yet, and both inflation and teardown test for that.
     */
    private ScrollView mScrollView;
    private SmoothProgressBar mProgressBar;


    private View mTickerView, topMessageLayout = null;
    /**
     * The location header bar that the scroll listener slides out when scrolling down and back in
     * when scrolling up or near the top.
     */
    private LinearLayout lnrFavourite;

    private JazzyHelper mJazzyHelper;

    /**
     * mTimer and myTimerTask are always set together in animateTicker and cleared together in
     * removeTicker.
     */
    private Timer mTimer;
    private HomeViewsHelper.MyTimerTask myTimerTask;

    private Menu mMenu;
    /**
     * Set to true only when a "ticker" item with items is shown. Several places hide mTickerView
     * again while it is false.
     */
    private boolean isTickerVisible;
    /**
     * mScrollY is the offset that header direction is judged against, and mAnimationScrollY the
     * offset at the previous scroll event, used for card animation direction. mMaxScroll is the
     * deepest offset reached. The two day indexes count fd and td items placed so far, which picks
     * the next slot; a reload must reset them first.
     */
    private int mScrollY, mAnimationScrollY, mMaxScroll,
            dayIndexInFdCards = 0, dayIndexInTdCards = 0;

    /**
     * Created once in animateItems; while it is non-null a second listener is not added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Title shown in the header and weather ID used in the request URL for the chosen location.
     */
    private String mLastSelectedLocationTitle, mLastSelectedLocationWeatherID;
    /**
     * Used for the domain prefix lookup and passed with each request; 0 when no ID is stored.
     */
    private int mLastSelectedLocationID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, fields keep their values when the view is rebuilt,
        // which is why onDestroyView resets the counters and scroll state.
        setRetainInstance(true);/*Retain this fragment across configuration changes*/
        mScrollViewItemPositions = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default layout is inflated first and replaced by the English one when the app
        // language is English.
        View view = inflater.inflate(R.layout.new_fragment_home, container, false);

        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.new_fragment_home_en, container, false);
        }

        lnrFavourite = (LinearLayout) view.findViewById(R.id.lnrToFavouriteHeader);
        topMessageLayout = view.findViewById(R.id.include_top_message_layout);

        mProgressBar = (SmoothProgressBar) view.findViewById(R.id.favHomeGPlusLoader);
        topMessageLayout = view.findViewById(R.id.include_top_message_layout);

        // The stored selected location takes priority. For it, the English title is "Lname,
        // Cname", and the Arabic title joins the names with an Arabic comma and a space.
        GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(getActivity()).getSelectedLocation();
        if (selectedLocation != null) {
            mLastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                    selectedLocation.getLname_en() + ", " + selectedLocation.getCname_en() :
                    selectedLocation.getLname_ar() + "،" + " " + selectedLocation.getCname_ar();
            mLastSelectedLocationWeatherID = selectedLocation.weather_id;
            mLastSelectedLocationID = selectedLocation.getId();
        } else {
            mLastSelectedLocationTitle = AWSharedPrereferance.getLastSelectedLocationTitle(getActivity());
            mLastSelectedLocationWeatherID = AWSharedPrereferance.getLastSelectedLocationWeathetID(getActivity());
            String id = AWSharedPrereferance.getLastSelectedLocationID(getActivity());
            // A missing stored ID becomes 0; a stored value that is not a number makes parseInt
            // throw NumberFormatException.
            mLastSelectedLocationID = id != null ? Integer.parseInt(id) : 0;
        }

        final AwTextView txtLocationCountryTitle = (AwTextView) view.findViewById(R.id.txtLocationAndCountryTitle);
        final ImageView imgBtnGoToFavourite = (ImageView) view.findViewById(R.id.imgBtnShowSpinnerList);

        mJazzyHelper = new JazzyHelper(getActivity(), null);
        mJazzyHelper.setTransitionEffect(14);

        // A refresh with a connection resets the day indexes, reloads the cards, hides a ticker
        // that is not active and destroys the current ad, because populateScrollView requests a
        // new one. Without a connection it shows a dialog and ends the refresh at once, so the
        // spinner does not stay up.
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(getActivity())
                .options(Options.create()
                        .headerLayout(com.aw.framework.R.layout.default_header)
                        .scrollDistance(.25f)
                        .build())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {

                            // populateScrollView counts up from these to find slots. Without the
                            // reset, a second load of five fd items would start looking for fd_6
                            // instead of fd_1.
                            dayIndexInFdCards = 0;
                            dayIndexInTdCards = 0;

                            loadWeatherCards(mLastSelectedLocationID, mLastSelectedLocationWeatherID);
                            if (!isTickerVisible && mTickerView != null) {
                                mTickerView.setVisibility(View.GONE);
                            }
                            if (mHomeCardAdsPublisherView != null) {
                                mHomeCardAdsPublisherView.destroy();
                            }
                        } else {
                            ConnectionDetector.showAlertDialog(getActivity());
                            mPullToRefreshLayout.setRefreshComplete();
                        }
                    }
                })
                .setup(mPullToRefreshLayout);

        txtLocationCountryTitle.setOnClickListener(goToFavouriteListener);
        imgBtnGoToFavourite.setOnClickListener(goToFavouriteListener);

        // The first saved favourite, or null when there are none; only the last branch below uses
        // it.
        GeosGpsAutoCompleteEntity defaultItem = getDefaultWeatherPointItem();

        // A location already resolved above is kept. Otherwise a WEATHER_ID argument is used, and
        // otherwise the first favourite is used. The last two choices are written back with
        // updateSelectedLocation, and mLastSelectedLocationID keeps the value found above.
        if (mLastSelectedLocationTitle != null && mLastSelectedLocationWeatherID != null) {
            txtLocationCountryTitle.setText(mLastSelectedLocationTitle);

        } else if (getArguments() != null && getArguments().containsKey("WEATHER_ID")) {

            mLastSelectedLocationTitle = getArguments().getString("TITLE");
            mLastSelectedLocationWeatherID = getArguments().getString("WEATHER_ID");
            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(mLastSelectedLocationID, mLastSelectedLocationWeatherID);
            txtLocationCountryTitle.setText(mLastSelectedLocationTitle);

        } else {

            // When there are no favourites the fields keep their earlier values, and those values
            // are stored and shown.
            if (defaultItem != null) {
                mLastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                        defaultItem.getLname_en() + ", " + defaultItem.getCname_en() :
                        defaultItem.getLname_ar() + "،" + " " + defaultItem.getCname_ar();
                mLastSelectedLocationWeatherID = defaultItem.getWeather_id();
                mLastSelectedLocationID = defaultItem.getId();
            }

            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(mLastSelectedLocationID, mLastSelectedLocationWeatherID);

            txtLocationCountryTitle.setText(mLastSelectedLocationTitle);
        }

        // Enables onCreateOptionsMenu for this fragment and blanks the custom action bar title.
        // This requires the host to be an ActionBarActivity whose action bar has a custom view
        // containing action_bar_custom_title.
        setHasOptionsMenu(true);
        AwTextView awTextView = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);
        awTextView.setText("");

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Starts the first load once the view exists. The progress bar stays visible until the
        // delayed runnable in populateScrollView or the Error callback hides it.
        loadWeatherCards(mLastSelectedLocationID, mLastSelectedLocationWeatherID);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request URL from the location's domain prefix, the current hour of the day (0 to
     * 23) and the app locale. For example, at 14:30 the hour segment is "14", and "?lang=" plus
     * the locale is appended. The response is delivered to one of the callbacks below.
     */
    private void loadWeatherCards(int locationId, String weatherId) {

        Calendar calendar = Calendar.getInstance();
        String prefix = getDomainForLocation(String.valueOf(locationId));

        String url = AWServiceUrls.getWeatherServiceRouteForHomeWithTicker(getActivity(), weatherId, calendar.get(Calendar.HOUR_OF_DAY) + "", prefix) + "?lang=" + SettingsManager
                .getInstance(getActivity()).getLocale();

        VolleyHelperEntity<FiveDaysTenDaysHbhWeatherForHomeEntity> volleyHelperEntity = new VolleyHelperEntity<>(0, getActivity(),
                FiveDaysTenDaysHbhWeatherForHomeEntity.class, url, REQUEST_TAG, true, true, true, true, true, String.valueOf(locationId), weatherId, SQL_CACHE_TYPE, true);

        VolleyHelper<FiveDaysTenDaysHbhWeatherForHomeEntity> volleyHelper = new VolleyHelper<>(volleyHelperEntity);
        volleyHelper.execute(new VolleyCallbacks<FiveDaysTenDaysHbhWeatherForHomeEntity>() {

            // A fresh response fills the cards with a null date. Success is logged only while the
            // pull-to-refresh spinner is active, so the first automatic load is not counted. The
            // refresh is ended even when the response is null.
            @Override
            public void Done(FiveDaysTenDaysHbhWeatherForHomeEntity serverResponse, EnumVolleyErrors.VOLLEY_STATUS volley_status) {
                if (serverResponse != null) {
                    populateScrollView(serverResponse.response, null);

                    if (mPullToRefreshLayout.isRefreshing()) {
                        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                                "Pull to refresh",
                                "Home Page",
                                "Success");
                    }
                }

                mPullToRefreshLayout.setRefreshComplete();
            }

            // Cached data fills the cards and passes lastUpdate as the date. A toast is shown only
            // while the activity is alive. An active pull refresh is logged as failed, since no
            // fresh data came back.
            @Override
            public void Cache(FiveDaysTenDaysHbhWeatherForHomeEntity cacheData, EnumVolleyErrors.VOLLEY_STATUS volley_status, String lastUpdate) {
                populateScrollView(cacheData.response, lastUpdate);

                if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.get_data_from_cache_en) : getString(R.string.get_data_from_cache), Toast.LENGTH_LONG).show();
                }

                if (mPullToRefreshLayout.isRefreshing()) {
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                            "Pull to refresh",
                            "Home Page",
                            "Failed");
                }

                mPullToRefreshLayout.setRefreshComplete();
            }

            // Nothing is populated here, so the delayed runnable that normally hides the progress
            // bar never runs; it is hidden directly instead.
            @Override
            public void Error(EnumVolleyErrors.VOLLEY_STATUS volley_status) {
                if (mPullToRefreshLayout.isRefreshing()) {
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                            "Pull to refresh",
                            "Home Page",
                            "Failed");
                }

                mProgressBar.setVisibility(View.GONE);
                mPullToRefreshLayout.setRefreshComplete();
            }

            @Override
            public void Complete(EnumVolleyErrors.VOLLEY_STATUS volley_status) {

            }

        });
    }

    @SuppressLint("InflateParams")
    private void populateScrollView(List<FiveDaysTenDaysHbhWeatherForHomeEntity.response> responseList, String date) {

        if (responseList != null) {
            try {
                // The first call inflates the scroll content in the current language and adds it
                // to the pull layout, with the container and ticker hidden. Later calls reuse the
                // same views.
                if (mScrollView == null) {
                    LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mScrollView = AwUtils.isEnglishLanguage(getActivity()) ? (ScrollView) layoutInflater.inflate(R.layout.scroll_home_en, null) : (ScrollView) layoutInflater.inflate(R.layout.scroll_home, null);
                    mContainer = (LinearLayout) mScrollView.findViewById(R.id.lvContainer);
                    mTickerView = mContainer.findViewById(R.id.ticker_card_view);
                    mTickerView.setVisibility(View.GONE);
                    mContainer.setVisibility(View.GONE);

                    mPullToRefreshLayout.addView(mScrollView);

                    mHomeCardAdsView = (LinearLayout) mScrollView.findViewById(R.id.ads_view);

                    // Pull-to-refresh is set up again after the scroll view is added, with the
                    // same refresh behaviour as in onCreateView.
                    ActionBarPullToRefresh.from(getActivity())
                            .options(Options.create()
                                    .headerLayout(com.aw.framework.R.layout.default_header)
                                    .scrollDistance(.25f)
                                    .build())
                            .allChildrenArePullable()
                            .listener(new OnRefreshListener() {
                                @Override
                                public void onRefreshStarted(View view) {
                                    if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {

                                        dayIndexInFdCards = 0;
                                        dayIndexInTdCards = 0;

                                        loadWeatherCards(mLastSelectedLocationID, mLastSelectedLocationWeatherID);
                                        if (!isTickerVisible && mTickerView != null) {
                                            mTickerView.setVisibility(View.GONE);
                                        }
                                        if (mHomeCardAdsPublisherView != null) {
                                            mHomeCardAdsPublisherView.destroy();
                                        }

                                    } else {
                                        ConnectionDetector.showAlertDialog(getActivity());
                                        mPullToRefreshLayout.setRefreshComplete();
                                    }
                                }
                            })
                            .setup(mPullToRefreshLayout);
                }

                // Each item is routed to a slot by its view string. An exception in the loop, for
                // example from an item whose view is null, is caught below, which ends the loop
                // and skips the ad reload.
                for (int i = 0; i < responseList.size(); i++) {
                    FiveDaysTenDaysHbhWeatherForHomeEntity.response item = responseList.get(i);
                    if (item != null) {
                        if (item.view.contentEquals("hbhi")) {
                            View view = mContainer.findViewById(R.id.now_card);
                            HomeViewsHelper.getHomeCardHbhView(getActivity(), item, date, mLastSelectedLocationTitle, view);
                        } else if (item.view.contentEquals("fd")) {

                            // Each fd item is handed to the ads manager before loadHomeCardAds
                            // builds its request.
                            AwDfpAdsManager.getInstance(getActivity()).setWeatherItem(item);

                            // Slot ids are looked up by name from the running count. The third fd
                            // item (count 2) goes to "fd_3", and the helper receives the
                            // zero-based "2".
                            int resID = getResources().getIdentifier("fd_" + (dayIndexInFdCards + 1), "id", getActivity().getPackageName());
                            View view = mContainer.findViewById(resID);
                            HomeViewsHelper.getHomeCardFdView(getActivity(), item, dayIndexInFdCards + "", mLastSelectedLocationTitle, view);
                            dayIndexInFdCards++;
                        } else if (item.view.contentEquals("td")) {
                            int resID = getResources().getIdentifier("td_" + (dayIndexInTdCards + 1), "id", getActivity().getPackageName());
                            View view = mContainer.findViewById(resID);
                            HomeViewsHelper.getHomeCardTdView(getActivity(), item, mLastSelectedLocationTitle, view);
                            dayIndexInTdCards++;
                        } else if (item.view.contentEquals("notification")) {
                            View view = mContainer.findViewById(R.id.notification_card);
                            HomeViewsHelper.getHomeCardHbhNotificationView(item, view);
                        } else if (item.view.contentEquals("note")) {
                            View view = mContainer.findViewById(R.id.note_card);
                            HomeViewsHelper.getHomeCardHbhNoteView(item, view);
                        } else if (item.view.contentEquals("ticker") && item.items != null) {
                            isTickerVisible = true;
                            mTickerView.setVisibility(View.VISIBLE);
                            HomeViewsHelper.getHomeCardTickerView(getActivity(), item, mTickerView);
                            animateTicker(item);
                        } else {
                            removeTicker();
                            mTickerView.setVisibility(View.GONE);
                            isTickerVisible = false;
                        }
                    }
                }

                // Takes the previous ad view out of the container before a new one is created and
                // later added by onAdLoaded.
                LinearLayout linearLayout = (LinearLayout) mHomeCardAdsView.findViewById(R.id.view_container);
                linearLayout.removeView(mHomeCardAdsPublisherView);

                loadHomeCardAds();
            } catch (Exception e) {
            }
        }

        // Runs even when the list was null, as long as the content exists. After 1000 ms it
        // scrolls to the top, runs the reveal animation and hides the progress bar.
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);

            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mScrollView != null) {
                        mScrollView.scrollTo(0, 0);
                    }

                    animateItems();
                    mProgressBar.setVisibility(View.GONE);
                }
            }, 1000);

        }
    }

    private void animateTicker(FiveDaysTenDaysHbhWeatherForHomeEntity.response item) {
        // Only one timer runs at a time: a new ticker item replaces the running timer. The task
        // first fires after 5000 ms and then every 5000 ms.
        removeTicker();
        // removeTicker has just cleared both fields, so a new task always starts here at index 0
        // with the ticker text and colour views. java.util.Timer runs the task on its own
        // background thread, not the UI thread.
        if (myTimerTask == null && mTimer == null) {
            int currentIndex = 0;
            TextView txt = (TextView) mTickerView.findViewById(R.id.txtNotificationTicker);
            ImageView imgNotificationColor = (ImageView) mTickerView.findViewById(R.id.imgNotificationTickerColor);
            myTimerTask = new HomeViewsHelper.MyTimerTask(getActivity(), txt, imgNotificationColor, currentIndex, item);
            mTimer = new Timer();
            mTimer.schedule(myTimerTask, 5000, 5000);
        }
    }

    /**
     * Cancels and clears the task and the timer; with nothing running it does nothing.
     * animateTicker, an item without a ticker and onDestroyView all rely on it.
     */
    private void removeTicker() {
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Returns early when detached, finishing, or before the content exists. Children that
     * intersect the viewport become VISIBLE and are recorded; the rest become INVISIBLE, which
     * keeps their layout space, so the scroll height does not change. For example, with a viewport
     * of 0 to 1200 px, a child spanning 1100 to 1500 px is shown.
     */
    private void animateItems() {

        if (getActivity() == null || getActivity().isFinishing() || mScrollView == null) {
            return;
        }

        mScrollViewItemPositions = new ArrayList<>();

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View child = mContainer.getChildAt(i);
            Rect childRect = new Rect();
            child.getHitRect(childRect);

            // The viewport rectangle is built from the current scroll offsets and the scroll
            // view's size.
            Rect scrollViewRect = new Rect(mScrollView.getScrollX(), mScrollView.getScrollY(), mScrollView.getScrollX() + mScrollView.getWidth(), mScrollView.getScrollY() + mScrollView.getHeight());

            if (Rect.intersects(childRect, scrollViewRect)) {
                child.setVisibility(View.VISIBLE);
                mScrollViewItemPositions.add(i);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }

        // The loop may have made the ticker card visible, so it is hidden again when no ticker is
        // active.
        if (!isTickerVisible) {
            mTickerView.setVisibility(View.GONE);
        }

        // Action bar height in pixels from the theme, or 0 if the attribute is missing. The styled
        // attributes are recycled right after reading.
        final TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(new int[]{com.aw.framework.R.attr.actionBarSize});
        final float actionBarHeight = styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        // The listener is built and registered only once; onDestroyView and onDetach clear it.
        if (scrollChangedListener == null) {
            scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

                // True while a 200 ms header animation runs, so another one does not start on top
                // of it.
                boolean isAnimate;

                @Override
                public void onScrollChanged() {

                    if (getActivity() == null || getActivity().isFinishing() || mScrollView == null) {
                        return;
                    }

                    // The offset includes the action bar height, which shifts every threshold
                    // below. For example, a scroll of 300 px with a 56 px bar gives 356.
                    final int scrollY = (int) (mScrollView.getScrollY() + actionBarHeight);

                    for (int i = 0; i < mContainer.getChildCount(); i++) {
                        View child = mContainer.getChildAt(i);
                        Rect childRect = new Rect();
                        child.getHitRect(childRect);

                        Rect scrollViewRect = new Rect(mScrollView.getScrollX(), mScrollView.getScrollY(), mScrollView.getScrollX() + mScrollView.getWidth(), mScrollView.getScrollY() + mScrollView.getHeight());

                        // A card that newly enters the viewport is shown, recorded and animated. A
                        // card that leaves it is unrecorded and made INVISIBLE, so it animates
                        // again when it returns.
                        if (Rect.intersects(childRect, scrollViewRect)) {

                            boolean isVisible = false;
                            for (int itemPosition : mScrollViewItemPositions) {
                                if (i == itemPosition) {
                                    isVisible = true;
                                    break;
                                }
                            }
                            if (!isVisible) {
                                child.setVisibility(View.VISIBLE);
                                mScrollViewItemPositions.add(i);
                                // The helper gets -1 when the view moved back up since the last
                                // event and 1 otherwise.
                                if (mAnimationScrollY > scrollY) {
                                    mJazzyHelper.doJazzinessImpl(child, i, -1, 200);
                                } else {
                                    mJazzyHelper.doJazzinessImpl(child, i, 1, 200);
                                }
                            }
                        } else {
                            boolean isAvailable = false;
                            for (int itemPosition : mScrollViewItemPositions) {
                                if (i == itemPosition) {
                                    isAvailable = true;
                                    break;
                                }
                            }
                            if (isAvailable) {
                                mScrollViewItemPositions.remove(Integer.valueOf(i));
                                child.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // Saved so the next event can tell the scroll direction for card animations.
                    mAnimationScrollY = scrollY;

                    int topLayoutHeight = 0;

                    if (topMessageLayout.getVisibility() == View.VISIBLE) {
                        topLayoutHeight = topMessageLayout.getHeight();
                    }

                    // Threshold is 100 dp in pixels plus the top message height when that view is
                    // visible. At density 2 with no message it is 200 px, so a scroll value of 356
                    // takes the header branch below.
                    int pos = AwUtils.convertDpToPixels(getActivity(), 100) + topLayoutHeight;
                    final ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();

                    if (actionBarActivity == null || actionBarActivity.getSupportActionBar() == null) {
                        return;
                    }

                    // Past the threshold, scrolling down hides the header and action bar, and
                    // scrolling up shows them. Starting either animation returns early, which
                    // skips the checks at the end for that event.
                    if (scrollY > pos) {
                        if (mScrollY < scrollY) {
                            if (!isAnimate && lnrFavourite.getVisibility() == View.VISIBLE) {
                                isAnimate = true;
                                Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_up);
                                lnrFavourite.startAnimation(animHide);
                                if (actionBarActivity.getSupportActionBar().isShowing()) {
                                    actionBarActivity.getSupportActionBar().hide();
                                }

                                // Stops any pull-to-refresh header while the action bar is being
                                // hidden.
                                mPullToRefreshLayout.setRefreshing(false);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAnimate = false;
                                        // INVISIBLE is set only after the 200 ms hide animation
                                        // has played. The show branches test for exactly this
                                        // state.
                                        lnrFavourite.setVisibility(View.INVISIBLE);
                                    }
                                }, 200);
                                mScrollY = scrollY;
                                return;
                            }
                        } else if (mScrollY > scrollY) {
                            if (!isAnimate && lnrFavourite.getVisibility() == View.INVISIBLE) {
                                isAnimate = true;
                                Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                                lnrFavourite.startAnimation(animShow);

                                if (!actionBarActivity.getSupportActionBar().isShowing()) {
                                    actionBarActivity.getSupportActionBar().show();
                                }

                                lnrFavourite.setVisibility(View.VISIBLE);

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAnimate = false;
                                    }
                                }, 200);
                                mScrollY = scrollY;
                                return;
                            }
                        }
                    } else {
                        actionBarActivity.getSupportActionBar().show();
                        if (lnrFavourite.getVisibility() == View.INVISIBLE) {
                            isAnimate = true;
                            lnrFavourite.setVisibility(View.VISIBLE);
                            Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                            lnrFavourite.startAnimation(animShow);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isAnimate = false;
                                }
                            }, 200);
                        }

                        final Handler handler = new Handler();
                        Runnable showLNR = new Runnable() {
                            @Override
                            public void run() {
                                if (lnrFavourite.getVisibility() == View.INVISIBLE) {
                                    isAnimate = true;
                                    lnrFavourite.setVisibility(View.VISIBLE);
                                    Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                                    lnrFavourite.startAnimation(animShow);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isAnimate = false;
                                        }
                                    }, 200);
                                }
                            }
                        };
                        handler.postDelayed(showLNR, 200);
                    }

                    // The reference offset moves only after a jump bigger than the action bar
                    // height, so small movements do not flip direction. With a 112 px bar and
                    // mScrollY at 400, a value of 450 leaves it unchanged, while 520 updates it.
                    if (Math.abs(scrollY - mScrollY) > actionBarHeight) {
                        mScrollY = scrollY;
                    }

                    if (!isTickerVisible) {
                        mTickerView.setVisibility(View.GONE);
                    }

                    // The deepest offset reached, including the action bar addition; onDestroyView
                    // reports it.
                    if (mMaxScroll < scrollY) {
                        mMaxScroll = scrollY;
                    }
                }
            };

            // Registered on the scroll view's tree observer; onDestroyView and onDetach remove it.
            mScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * Returns the favourite's prefix, or "sa" when the location is not a favourite, its prefix is
     * null, or the lookup throws.
     */
    private String getDomainForLocation(String locationId) {
        String prefix = "sa";
        try {
            GeosGpsAutoCompleteEntity obj = DatabaseManager.getInstance(getActivity()).getFavoriteLocationByLocationId(locationId);
            prefix = obj != null && obj.prefix != null ? obj.prefix : "sa";
        } catch (Exception e) {

        }

        return prefix;
    }

    /**
     * Creates a new ad view on every call and requests any of the listed sizes, with extras from
     * the ads manager for "Home". The view is added to the container only after it loads. On
     * failure, both the wrapper and the container are hidden.
     */
    private void loadHomeCardAds() {
        try {
            mHomeCardAdsPublisherView = new PublisherAdView(getActivity());
            mHomeCardAdsPublisherView.setAdUnitId("/YOUR_NETWORK_CODE/app_ar_homepage_mpu");
            mHomeCardAdsPublisherView.setAdSizes(new AdSize(1, 1), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, new AdSize(300, 50), new AdSize(300, 100));
            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().addNetworkExtras(
                    new AdMobExtras(AwDfpAdsManager.getInstance(getActivity()).getWeatherViewTarget("Home"))
            ).build();

            mHomeCardAdsPublisherView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mHomeCardAdsView != null) {
                        mHomeCardAdsView.setVisibility(View.GONE);
                        LinearLayout linearLayout = (LinearLayout) mHomeCardAdsView.findViewById(R.id.view_container);
                        linearLayout.setVisibility(View.GONE);
                    }
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (mHomeCardAdsView != null) {
                            LinearLayout linearLayout = (LinearLayout) mHomeCardAdsView.findViewById(R.id.view_container);
                            mHomeCardAdsView.setVisibility(View.VISIBLE);
                            // The served size in dp. A banner (320 wide) widens the container to
                            // 320 dp in pixels; a 300-wide size leaves the container width
                            // unchanged.
                            int width = mHomeCardAdsPublisherView.getAdSize().getWidth();
                            if (width > 300) {
                                linearLayout.getLayoutParams().width = AwUtils.convertDpToPixels(getActivity(), width);
                            }
                            linearLayout.setVisibility(View.VISIBLE);
                            linearLayout.addView(mHomeCardAdsPublisherView);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            mHomeCardAdsPublisherView.loadAd(publisherAdRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Destroys the ad, stops the ticker and reports the deepest scroll against the content height.
     * It then removes the listener and the scroll view, so the next populate inflates fresh
     * content. The counters are reset because the retained instance keeps its fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mHomeCardAdsPublisherView != null) {
            mHomeCardAdsPublisherView.destroy();
            mHomeCardAdsPublisherView = null;
        }

        removeTicker();

        if (mScrollView != null) {
            // The height of the scroll view's single content child, reported alongside mMaxScroll.
            int height = mScrollView.getChildAt(0).getHeight();
            AnalyticsEvent.addScrollEvent(getActivity().getApplicationContext(), "Home Page", mMaxScroll, height);

            mScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            mPullToRefreshLayout.removeView(mScrollView);
            mScrollView = null;
        }

        scrollChangedListener = null;
        myTimerTask = null;
        mTimer = null;

        dayIndexInFdCards = 0;
        dayIndexInTdCards = 0;
        mMaxScroll = 0;

    }

    /**
     * Removes the listener and resets the counters again, in case the view was not destroyed
     * first.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mScrollView != null) {
            mScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        scrollChangedListener = null;
        dayIndexInFdCards = 0;
        dayIndexInTdCards = 0;
    }

    /**
     * Returns the first favourite, or null when the list is empty.
     */
    private GeosGpsAutoCompleteEntity getDefaultWeatherPointItem() {
        List<GeosGpsAutoCompleteEntity> entitieses = DatabaseManager.getInstance(getActivity()).getFavoriteLocationList();
        GeosGpsAutoCompleteEntity geosGpsAutoCompleteEntity = null;
        if (entitieses.size() > 0) {
            geosGpsAutoCompleteEntity = entitieses.get(0);
        }


        return geosGpsAutoCompleteEntity;
    }


    /*Menu Items*/

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before the language-specific menu is inflated. It is kept in mMenu
        // so that mNotificationReceiver can update the icon later.
        menu.clear();
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.main_en : R.menu.main, menu);
        if (AwUtils.isNotificationActive(getActivity())) {
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
        }

        mMenu = menu;
        super.onCreateOptionsMenu(mMenu, inflater);
    }

    /**
     * Pauses the ad and unregisters the receiver registered in onResume. The exception that
     * unregisterReceiver throws for a receiver that is not registered is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mHomeCardAdsPublisherView != null) {
            mHomeCardAdsPublisherView.pause();
        }

        try {
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Reports the screen view, resumes the ad and registers for "UPDATE_NOTIFICATION" broadcasts;
     * onPause reverses the ad and receiver steps.
     */
    @Override
    public void onResume() {
        super.onResume();

        EasyTracker.getInstance(getActivity()).set("&cd", "Home Page");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        if (mHomeCardAdsPublisherView != null) {
            mHomeCardAdsPublisherView.resume();
        }

        FlurryAgent.onPageView();

        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));
    }

    /**
     * Switches to the favourites list and logs the click; any exception from either step is
     * ignored.
     */
    View.OnClickListener goToFavouriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                AwFragmentChangerNew.getInstance().changeFragment("list_favourite_fragment");

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Home", "Location Bar", "Clicked");

            } catch (Exception ex) {
            }
        }
    };


    /**
     * Refreshes the notification menu icon from the current notification state. It does nothing
     * until onCreateOptionsMenu has set mMenu.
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
}
