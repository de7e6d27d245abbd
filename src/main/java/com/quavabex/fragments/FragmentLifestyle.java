/*
 * Shows the lifestyle cards for one location, one section per day, in a pinned-section list with
 * pull-to-refresh and a day picker. onCreateView inflates the layout for the current language and
 * wires up the refresh, retry, favourites and list listeners. It may also request an interstitial
 * ad. onActivityCreated then resolves the location from the database, shared preferences,
 * arguments or the first favourite, and calls loadWeatherCards. Its network or cache callbacks
 * feed populateListView, which flattens every day into five rows and scrolls to the requested day.
 * onCreateView must run before onActivityCreated, because the location label and list views it
 * assigns are used there and in every callback.
 */
package com.quavabex.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavabex.adapters.LifeStyleAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.callbacks.EnumVolleyErrors;
import com.quavabex.framework.callbacks.ScreenShotType;
import com.quavabex.framework.callbacks.VolleyCallbacks;
import com.quavabex.framework.callbacks.VolleyHelper;
import com.quavabex.framework.callbacks.VolleyHelperEntity;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.LifeStyleEntity;
import com.quavabex.framework.entities.LifeStyleFormattedResponseEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.views.pullListView.PinnedSectionListView;
import com.quavabex.main_app.R;
import com.quavabex.main_app.ScreenShotShareHanlder;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Retained across activity recreation (see onCreate), so the adapter, location and scroll fields
 * outlive the views that onCreateView rebuilds.
 */
public class FragmentLifestyle extends Fragment {

    /**
     * Request tag handed to VolleyHelperEntity with every lifestyle request.
     */
    private static final String REQUEST_LIFESTYLE_TAG = "lifestyle_request";
    /**
     * Passed to VolleyHelperEntity as the cache type, together with the location ID, weather ID
     * and day index.
     */
    private static final String SQL_CACHE_TYPE_LIFESTYLE = "lifestyle";
    private LinearLayout mConnectionErrorView;
    private ImageView mNoConnectionIcon;
    private AwTextView mNoConnectionText;
    private LinearLayout mStickyHeader;
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Kept in a field so that onAdLoaded can show the same ad object once it has loaded.
     */
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Set in onCreateOptionsMenu; the notification receiver updates its notification item.
     */
    private Menu mMenu;
    /**
     * A broadcast that arrives before onCreateOptionsMenu has set mMenu is ignored.
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMenu == null) {
                return;
            }
            // The icon is recomputed from the current notification setting on every broadcast, so
            // repeated broadcasts are harmless.
            if (AwUtils.isNotificationActive(getActivity())) {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
            } else {
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);
            }

        }
    };
    private AwTextView txtLocationCountryTitle;
    /**
     * Arguments may set this, but onActivityCreated replaces it with "all" before the first load;
     * refresh and retry then reuse it.
     */
    private String lastSelectedIndex = "0";
    private String lastSelectedLocationTitle;
    private String lastSelectedLocationWeatherID;
    /**
     * Zero when the shared preferences hold no stored ID.
     */
    private int lastSelectedLocationID;
    /**
     * Row heights keyed by adapter position. getScroll fills it as each row becomes the first
     * visible one and sums it to account for rows scrolled off the top.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    private PinnedSectionListView mListView;
    private LifeStyleAdapter mlifeCardsAdapter;
    /**
     * Scroll offset from the previous showHideSticky call; comparing it with the new offset gives
     * the scroll direction.
     */
    private int mListViewY;
    /**
     * Largest scroll offset seen. onDestroyView reports it and resets it to zero.
     */
    private int mMaxScroll;
    /**
     * True while a sticky header animation is running; the 200 ms runnables clear it so that a
     * second animation cannot start meanwhile.
     */
    private boolean isAnimate;

    /**
     * Rebuilt from scratch on each populateListView call; it holds the flattened rows before they
     * are copied into the adapter.
     */
    private LifeStyleFormattedResponseEntity lifeStyleResponseEntity;
    private SmoothProgressBar loader;
    /**
     * Rows per day after its header: health, the ad slot, activity and sport (LifeStyleAdapter's
     * cycle of five). Each section occupies SECTION_STEP + 1 rows including its header.
     */
    private final int SECTION_STEP = 4;//4 rows per section
    /**
     * Day index from the "SECTION" argument. populateListView parses it with Integer.parseInt, so
     * it must be numeric.
     */
    private String selectedSection = "0";

    /**
     * Resolves which location to show, in this order: the database's selected location, then the
     * values in shared preferences, then "WEATHER_ID" in the arguments, then the first favourite.
     * The last two cases save their choice to both preferences and the database. Then it starts
     * the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            lastSelectedIndex = b.containsKey("INDEX") ? b.getString("INDEX") : "0";
            selectedSection = b.containsKey("SECTION") ? b.getString("SECTION") : "0";
        } else {
            lastSelectedIndex = "0";
            selectedSection = "0";
        }
        // The first favourite is read only in the last branch below, when no other source
        // supplies the location.
        GeosGpsAutoCompleteEntity selectedLocation = DatabaseManager.getInstance(getActivity()).getSelectedLocation();

        // The title joins location and country names in the app language; the Arabic form uses the
        // Arabic comma.
        if (selectedLocation != null) {
            lastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                    (selectedLocation.getLname_en() + ", " + selectedLocation.getCname_en()) :
                    (selectedLocation.getLname_ar() + "، " + selectedLocation.getCname_ar());
            lastSelectedLocationWeatherID = selectedLocation.weather_id;
            lastSelectedLocationID = selectedLocation.getId();

        } else {
            lastSelectedLocationTitle = AWSharedPrereferance.getLastSelectedLocationTitle(getActivity());
            lastSelectedLocationWeatherID = AWSharedPrereferance.getLastSelectedLocationWeathetID(getActivity());
            String locationID = AWSharedPrereferance.getLastSelectedLocationID(getActivity());
            // A stored ID must be numeric for parseInt; a missing one becomes 0.
            lastSelectedLocationID = locationID != null ? Integer.parseInt(locationID) : 0;
        }
        // Values that came from the database or preferences are only shown here, not written back,
        // because they are already stored.
        if (lastSelectedLocationTitle != null && lastSelectedLocationWeatherID != null) {
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
        } else if (getArguments() != null && getArguments().containsKey("WEATHER_ID")) {
            //if any goto favourite item is clicked
            lastSelectedLocationTitle = getArguments().getString("TITLE");
            // Title and weather ID come from the arguments, while the location ID keeps the value
            // read from preferences above.
            lastSelectedLocationWeatherID = getArguments().getString("WEATHER_ID");
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
            //set last selected location
            AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(),
                    lastSelectedLocationTitle, lastSelectedLocationWeatherID, lastSelectedLocationID + "");
            // Saving to both preferences and the database lets the next opening take the first
            // branch.
            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(lastSelectedLocationID, lastSelectedLocationWeatherID);
        } else {
            // Needs at least one favourite location; see getDefaultWeatherPointItem.
            GeosGpsAutoCompleteEntity defaultItem = getDefaultWeatherPointItem();
            lastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                    (defaultItem.getLname_en() + ", " + defaultItem.getCname_en()) :
                    (defaultItem.getLname_ar() + "، " + defaultItem.getCname_ar());
            lastSelectedLocationWeatherID = defaultItem.getWeather_id();
            lastSelectedLocationID = defaultItem.getId();
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
            AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(),
                    lastSelectedLocationTitle, lastSelectedLocationWeatherID, lastSelectedLocationID + "");
            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(lastSelectedLocationID, lastSelectedLocationWeatherID);
        }
        // Every load requests all days; moving between days is then just scrolling within one
        // list.
        lastSelectedIndex = "all";
        loadWeatherCards(lastSelectedLocationID, lastSelectedLocationWeatherID, lastSelectedIndex);
    }

    /**
     * Builds the lifestyle URL from the weather ID and day index and runs it through VolleyHelper.
     * The callbacks either fill the list or show the connection error view. Each one also ends the
     * pull-to-refresh and records its outcome when a refresh was in progress. All callbacks touch
     * this fragment's views and getActivity, so they assume the view still exists.
     */
    private void loadWeatherCards(int locID, String weatherID, final String dayIndex) {
        String LIFESTYLE_URL_REQUEST = AWServiceUrls.getWeatherServiceRouteForLifeStyle(getActivity(), weatherID, dayIndex);
        VolleyHelperEntity<LifeStyleEntity> VolleyHelperEntity = new VolleyHelperEntity<LifeStyleEntity>(0, getActivity(),
                LifeStyleEntity.class, LIFESTYLE_URL_REQUEST, REQUEST_LIFESTYLE_TAG, true, true, true, true, true, String.valueOf(locID), weatherID, SQL_CACHE_TYPE_LIFESTYLE, dayIndex);
        VolleyHelper<LifeStyleEntity> volleyHelper = new VolleyHelper<LifeStyleEntity>(VolleyHelperEntity);
        volleyHelper.execute(new VolleyCallbacks<LifeStyleEntity>() {
            @Override
            public void Done(LifeStyleEntity serverResponse, EnumVolleyErrors.VOLLEY_STATUS error) {
                mConnectionErrorView.setVisibility(View.GONE);
                // Read before populateListView, because that method calls setRefreshComplete and
                // would clear the refreshing flag.
                boolean wasRefreshing = mPullToRefreshLayout.isRefreshing();
                if (serverResponse != null) {
                    populateListView(serverResponse);
                } else {
                    loader.setVisibility(View.GONE);
                    mPullToRefreshLayout.setRefreshComplete();
                }

                if (wasRefreshing) {
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                            "Pull to refresh",
                            "Lifestyle page",
                            "Success");
                }

            }

            @Override
            public void Error(EnumVolleyErrors.VOLLEY_STATUS error) {
                // The error view appears only when there is nothing to show, so an earlier list
                // stays visible after a failed reload.
                if(mlifeCardsAdapter==null || mlifeCardsAdapter.getCount()==0){
                    mConnectionErrorView.setVisibility(View.VISIBLE);
                }

                // Checked before setRefreshComplete below, which would otherwise reset the flag
                // first.
                if (mPullToRefreshLayout.isRefreshing()) {
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                            "Pull to refresh",
                            "Lifestyle page",
                            "Failed");
                }
                loader.setVisibility(View.GONE);
                mPullToRefreshLayout.setRefreshComplete();

            }

            @Override
            public void Cache(LifeStyleEntity cacheData, EnumVolleyErrors.VOLLEY_STATUS error) {
                // Captured first for the same reason as in Done.
                boolean wasRefreshing = mPullToRefreshLayout.isRefreshing();
                // Cached data replaces the rows just as a server response does; populateListView
                // dereferences it, so it must not be null.
                populateListView(cacheData);
                mConnectionErrorView.setVisibility(View.GONE);

                if (wasRefreshing) {
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                            "Pull to refresh",
                            "Lifestyle page",
                            "Failed");
                }
            }

            // Nothing is done on completion; all view updates happen in the other three callbacks.
            @Override
            public void Complete(EnumVolleyErrors.VOLLEY_STATUS error) {


            }


        });


    }

    /**
     * Turns the response into adapter rows, five per day: a header, then health, an empty ad slot,
     * activity and sport. It then resets the loaders and scrolls to selectedSection. The adapter
     * is created once and cleared on later reloads. Its location title is therefore the one
     * current when it was created.
     */
    private void populateListView(final LifeStyleEntity serverResponse) {

        lifeStyleResponseEntity = new LifeStyleFormattedResponseEntity();
        if (mlifeCardsAdapter != null) {
            mlifeCardsAdapter.clear();
        } else {
            // The share callback passes the tapped card's items, date, category title, width and
            // colour to the screenshot handler.
            mlifeCardsAdapter = new LifeStyleAdapter(getActivity(), 0, lastSelectedLocationTitle, new LifeStyleAdapter.SetOnShareListener() {
                @Override
                public void onShare(List<LifeStyleEntity.life_style_item> item, String locationTitle, String date, String categoryTitle, int position,
                                    int width, int height, String categoryColor) {
                    View v = mListView.getAdapter().getView(position, null, mListView);
                    ScreenShotShareHanlder.screenShotHomePageLifeStyleCard
                            (getActivity(), item,
                                    date,
                                    categoryTitle, width,
                                    categoryColor);
                }

            });
        }


        // The row order here (header, health, ad slot, activity, sport) must stay in step with
        // SECTION_STEP, the i % 5 in showSectionsDialog and the index formula in scrollToSection.
        // If a category is added or removed, all three must change.
        for (int i = 0; i < serverResponse.getResponse().size(); i++) {
            // Each adapter row is a list of items, so the header's single item is wrapped in a
            // one-element list.
            List<LifeStyleEntity.life_style_item> b = new ArrayList<LifeStyleEntity.life_style_item>();
            //Header item is like a regular cell but has diff UI
            LifeStyleEntity.life_style_item header = new LifeStyleEntity.life_style_item(serverResponse.getResponse().get(i).getDayInfo());
            if (AwUtils.isEnglishLanguage(getActivity())) {
                header = new LifeStyleEntity.life_style_item(serverResponse.getResponse().get(i).getDayInfoEn());
            }
            b.add(header);
            lifeStyleResponseEntity.items.add(b);

            //add the items to the list
            lifeStyleResponseEntity.items.add(serverResponse.getResponse().get(i).getHealth());
            // An empty list stands for the ad slot. It carries no data but keeps every day at
            // exactly five rows.
            lifeStyleResponseEntity.items.add(new ArrayList<LifeStyleEntity.life_style_item>());
            lifeStyleResponseEntity.items.add(serverResponse.getResponse().get(i).getActivity());
            lifeStyleResponseEntity.items.add(serverResponse.getResponse().get(i).getSport());

        }
        // ArrayAdapter.addAll exists only from API 11 (Honeycomb), so older devices add the rows
        // one at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mlifeCardsAdapter.addAll(lifeStyleResponseEntity.items);
        } else {
            for (List<LifeStyleEntity.life_style_item> item : lifeStyleResponseEntity.items) {
                mlifeCardsAdapter.add(item);
            }
        }

        // The adapter is set again after each reload, so the list binds to the refreshed rows.
        mListView.setAdapter(mlifeCardsAdapter);
        mlifeCardsAdapter.notifyDataSetChanged();
        loader.setVisibility(View.GONE);
        mPullToRefreshLayout.setRefreshComplete();

        // Scroll to position of first item of the selected section
        scrollToSection(Integer.parseInt(selectedSection));


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded adapter and location across rotation, while
        // onCreateView still rebuilds every view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Arabic layout is inflated first and replaced by the English one when needed, so both
        // layouts must contain the same view IDs.
        View v = inflater.inflate(R.layout.fragment_lifestyle, container, false);
        if (AwUtils.isEnglishLanguage(getActivity())) {
            v = inflater.inflate(R.layout.fragment_lifestyle_en, container, false);
        }
        mListView = (PinnedSectionListView) v.findViewById(R.id.lvLifeStyleCards);
        // The list shadow is switched off on devices older than Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mListView.setShadowVisible(false);
            mListView.initShadow(false);
        }
        // Requires the host to be an ActionBarActivity whose custom action bar view contains
        // action_bar_custom_title.
        AwTextView textView = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);
        textView.setText(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.fragment_title_lifestyle_en : R.string.fragment_title_lifestyle));

        // Without this, onCreateOptionsMenu would never be called for this fragment.
        setHasOptionsMenu(true);

        mConnectionErrorView = (LinearLayout) v.findViewById(R.id.connection_error_view);
        mNoConnectionIcon = (ImageView) v.findViewById(R.id.no_connection_icon);
        mNoConnectionText = (AwTextView) v.findViewById(R.id.no_connection_text);
        loader = (SmoothProgressBar) v.findViewById(R.id.lifeStyleGPlusLoader);

        txtLocationCountryTitle = (AwTextView) v.findViewById(R.id.txtLocationAndCountryTitle);
        ImageView imgBtnShowSpinnerList = (ImageView) v.findViewById(R.id.imgBtnShowSpinnerList);
        // Both the arrow image and the location title below open the favourites list through
        // GoToFavouriteListener.
        imgBtnShowSpinnerList.setOnClickListener(new GoToFavouriteListener());

        // Now find the PullToRefreshLayout to setup
        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                .options(Options.create()
                        // Here we make the refresh scroll distance to 25% of the refreshable view's height
                        .scrollDistance(.25f)
                        .build())
                .allChildrenArePullable()

                        // Here we define the listener which is called once the user has performed the scroll-to-refresh gesture
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // Online, the refresh reloads the same location and day index. Offline, it
                        // shows an alert and ends the refresh at once.
                        if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
                            mConnectionErrorView.setVisibility(View.GONE);
                            loadWeatherCards(lastSelectedLocationID, lastSelectedLocationWeatherID, lastSelectedIndex);
                        } else {
                            ConnectionDetector.showAlertDialog(getActivity());
                            loader.setVisibility(View.GONE);
                            mPullToRefreshLayout.setRefreshComplete();
                            // As in the Error callback, the error view appears only when no rows
                            // have been loaded.
                            if(mlifeCardsAdapter==null || mlifeCardsAdapter.getCount()==0){
                                mConnectionErrorView.setVisibility(View.VISIBLE);
                            }


                        }
                    }
                })

                        // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);


        mStickyHeader = (LinearLayout) v.findViewById(R.id.sticky_header);

        final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                    }
                };


        // Retry reloads the same location and day index that the last load used.
        LinearLayout retryView = (LinearLayout) v.findViewById(R.id.retry_view);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown here because populateListView or the error callback hides it again.
                loader.setVisibility(View.VISIBLE);
                mConnectionErrorView.setVisibility(View.GONE);
                loadWeatherCards(lastSelectedLocationID, lastSelectedLocationWeatherID, lastSelectedIndex);
            }
        });
        mListView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Every scroll event re-styles the pinned header, because the list may have swapped in a
        // new section view.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                changePinnedColor();

            }
        });


        txtLocationCountryTitle.setOnClickListener(new GoToFavouriteListener());
        // Only a tap on row 0 while the list sits at the very top (offset 0) opens the day picker;
        // other taps do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 && getScroll() == 0) {
                    showSectionsDialog();
                }
            }
        });


        // Runs on every view creation, but the ad itself is gated inside showFullPageAds.
        showFullPageAds();

        return v;
    }


    /**
     * Takes the pinned section view, or the recycled one if none is pinned. It colours that view
     * blue, puts the arrow on the side for the language (right for English, left for Arabic) and
     * makes a tap on it open the day picker. The chosen view, null included, is then handed back
     * to the list.
     */
    private void changePinnedColor() {


        View sectionView;
        if (mListView.getPinnedSectionView() != null) {
            sectionView = mListView.getPinnedSectionView();
        } else {
            sectionView = mListView.getRecycledSectionView();
        }

        if (sectionView != null) {
            sectionView.setBackgroundColor(getResources().getColor(R.color.aw_blue));
            if (AwUtils.isEnglishLanguage(getActivity())) {
                ((AwTextView) sectionView.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_small, 0); //right

            } else {
                ((AwTextView) sectionView.findViewById(R.id.sticky_header_title)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_small, 0, 0, 0); //left

            }
            sectionView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Reacting only to ACTION_UP opens the dialog once per tap instead of on every
                    // move event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showSectionsDialog();
                    }
                    // Returning false leaves the event unconsumed, so the list still receives the
                    // touch.
                    return false;
                }

            });
        }

        mListView.setPinnedSectionView(sectionView);

    }


    /**
     * Scrolls to the first card of a day after a chain of delays: 100 ms, then the next
     * message-queue pass, then 50 ms. The delays give the list time to lay out the rows that were
     * just set. The section index is computed in the outer runnable, so the inner runnables only
     * perform the scroll.
     */
    private void scrollToSection(final int index) {


        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Each day takes five rows: its header, then the health card, the ad slot and the
                // activity and sport cards (SECTION_STEP rows plus one header). Section index maps
                // to row index*5+1, the first card after that day's header. For example, index 0
                // gives row 1 and index 2 gives row 11, because the headers sit at rows 0, 5 and 10.
                final int sectionIndex = index * SECTION_STEP + (1 + index);
                try {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // The title's measured height is the offset from the top,
                                        // which stops the card beneath the location bar.
                                        int to = txtLocationCountryTitle.getMeasuredHeight();
                                        mListView.smoothScrollToPositionFromTop(sectionIndex, to);
                                    } else {
                                        // smoothScrollToPositionFromTop exists only from API 11,
                                        // so older devices scroll without an offset.
                                        mListView.smoothScrollToPosition(sectionIndex);
                                    }
                                }
                            }, 50);
                        }
                    });
                } catch (Exception e) {

                }

            }
        }, 100);

    }


    //Create the options menu.
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first leaves only this fragment's items in the menu.
        menu.clear();
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);
        // Only the active state needs changing; otherwise the inflated default icon stays.
        if (AwUtils.isNotificationActive(getActivity())) {
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
        }
        // Saved so that mNotificationReceiver can update the icon later.
        mMenu = menu;
        super.onCreateOptionsMenu(mMenu, inflater);


    }


    /**
     * Uses getScroll to hide or show the sticky header and action bar. Above 218 dp, scrolling
     * down (y greater than the last y) slides the header up and hides the action bar, and
     * scrolling up slides it back. At or below the threshold, both are always shown. isAnimate
     * blocks overlapping animations, and every call ends by storing y and raising mMaxScroll.
     */
    private void showHideSticky() {
        if (isVisible()) {
            int y = getScroll();
            // The 218 dp threshold is converted to pixels for the screen density, because
            // getScroll returns pixels.
            if (y > (AwUtils.convertDpToPixels(getActivity(), 218))) {
                if (mListViewY < y
                        && !isAnimate
                        && mStickyHeader.getVisibility() == View.VISIBLE
                        ) {


                    isAnimate = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_up);
                    mStickyHeader.startAnimation(animation);
                    if (((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
                    }

                    // Any refresh indicator still showing is cancelled while the header and action
                    // bar are hidden.
                    mPullToRefreshLayout.setRefreshing(false);
                    // The header becomes INVISIBLE only after 200 ms, so the hide_up animation can
                    // play on a visible view.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isAnimate = false;
                            mStickyHeader.setVisibility(View.INVISIBLE);

                        }
                    }, 200);

                } else if (mListViewY > y
                        && !isAnimate
                        && mStickyHeader.getVisibility() == View.INVISIBLE) {
                    isAnimate = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                    mStickyHeader.startAnimation(animation);
                    if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((ActionBarActivity) getActivity()).getSupportActionBar().show();
                    }
                    // Made VISIBLE immediately, so the show_down animation can be seen.
                    mStickyHeader.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isAnimate = false;

                        }
                    }, 200);


                }
            } else {

                ((ActionBarActivity) getActivity()).getSupportActionBar().show();
                // Near the top the action bar is shown unconditionally, and a hidden header is
                // brought back with the show_down animation.
                if (mStickyHeader.getVisibility() == View.INVISIBLE) {
                    isAnimate = true;
                    mStickyHeader.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                    mStickyHeader.startAnimation(animation);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isAnimate = false;

                        }
                    }, 200);
                }

                // Checking again 150 ms later also restores a header that a pending hide runnable
                // made INVISIBLE after the first check.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (mStickyHeader.getVisibility() == View.INVISIBLE) {
                            isAnimate = true;
                            mStickyHeader.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                            mStickyHeader.startAnimation(animation);
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isAnimate = false;

                                }
                            }, 200);
                        }
                    }
                }, 150);

            }
            // Stored for the next call's direction comparison.
            mListViewY = y;

            if (mMaxScroll < y) {
                mMaxScroll = y;
            }

        }
    }


    /**
     * Returns the first favourite location; the favourites list must not be empty.
     */
    private GeosGpsAutoCompleteEntity getDefaultWeatherPointItem() {
        return DatabaseManager.getInstance(getActivity()).getFavoriteLocationList().get(0);

    }


    /**
     * Lists one entry per day, taken from every fifth row (the header rows). The chosen index goes
     * straight to scrollToSection. Logging the change to analytics happens after the scroll has
     * been posted.
     */
    private void showSectionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.choose_days_en : R.string.choose_days));

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < mlifeCardsAdapter.getCount(); i++) {
            // Rows come in groups of five starting with a header, so every fifth row is a day
            // header. The list entry index therefore equals the section index that scrollToSection
            // expects.
            if (i % 5 == 0) {
                // The header row holds one item, built from the day label, and its type supplies
                // the text shown in the dialog.
                list.add(mlifeCardsAdapter.getItem(i).get(0).getType());
            }
        }
        builder.setCancelable(true);
        builder.setNegativeButton(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.cancel_en : R.string.close), null);

        String[] arr = list.toArray(new String[list.size()]);
        builder.setItems(arr, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position of the tapped entry equals the day's section index; for example,
                // entry 1 scrolls to row 6.
                scrollToSection(which);
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                        "Lifestyle",
                        "Date",
                        "Changed");

            }
        });


        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows the action bar again in case showHideSticky hid it, then records the page view with
     * Google Analytics and Flurry. Finally it registers the notification receiver, which onPause
     * unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        }
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        easyTracker.set("&cd", "Lifestyle page");
        easyTracker.send(MapBuilder.createAppView().build());
        FlurryAgent.onPageView();

        // Registered on every resume and paired with the unregister in onPause, so it listens only
        // while the fragment is resumed.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; any exception is swallowed here.
            getActivity().unregisterReceiver(mNotificationReceiver);
        }catch (Exception e){

        }
    }

    /**
     * Estimates the list's pixel offset as the hidden part of the first visible row plus the
     * remembered heights of all rows above it. For example, a first visible row at position 2 with
     * top -30, after rows 0 and 1 were recorded at 100 and 120, gives 30 + 100 + 120 = 250. Rows
     * never seen as the first visible row add nothing.
     */
    private int getScroll() {
        int scrollY = 0;
        View c = mListView.getChildAt(0); //this is the first visible row
        if (c != null) {
            scrollY = -c.getTop();
            // Records this row's height so later calls can add it once the row scrolls off.
            listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < mListView.getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
            }
        }
        return scrollY;
    }

    /**
     * Switches to the favourites list fragment and logs the click. Any exception from the switch
     * is swallowed, and the analytics call is then skipped.
     */
    class GoToFavouriteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                AwFragmentChangerNew.getInstance().changeFragment("list_favourite_fragment");
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                        "Lifestyle",
                        "Location Bar",
                        "Clicked");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Requests an interstitial only when the previous fragment tag is "main_fragment", with DFP
     * targeting extras for the lifestyle page. The ad is shown as soon as it loads; the other
     * listener methods only call super.
     */
    private void showFullPageAds() {

        if (AwFragmentChangerNew.getInstance().getLastFragmentTag().equals("main_fragment")) {
            mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
            mPublisherInterstitialAd.setAdUnitId("/20294362/app_ar_interstitial_lifestyle");
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(getActivity()).getWeatherViewTarget("Lifestyle")))
                    .build();

            mPublisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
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
                    // Showing in onAdLoaded displays the ad whenever loading finishes.
                    mPublisherInterstitialAd.show();
                }
            });


            try {
                mPublisherInterstitialAd.loadAd(adRequest);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Detaches the scroll listener, then estimates the list's total height and reports it with
     * mMaxScroll as a scroll-depth event. The estimate is row 1's measured height times the row
     * count; for example, a 200 px health card and 35 rows give 7000 px. mMaxScroll is then reset
     * for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mListView.setOnScrollListener(null);
        if (mlifeCardsAdapter != null) {
            View view = mlifeCardsAdapter.getView(1, null, mListView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the row reports its natural
            // height.
            view.measure(0, 0);
            int totalHeight = view.getMeasuredHeight() * mlifeCardsAdapter.getCount();
            AnalyticsEvent.addScrollEvent(getActivity().getApplicationContext(),
                            "Lifestyle page",
                            mMaxScroll,
                            totalHeight);
            mMaxScroll = 0;
        }


    }
}
