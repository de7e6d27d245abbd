/*
 * Shows an hour-by-hour forecast as cards grouped by day in a pinned-section list, with
 * pull-to-refresh, a retry view and a day picker. onCreateView inflates the layout for the current
 * language and wires the listeners. onActivityCreated, which runs after onCreateView, picks the
 * location and calls loadWeatherCards. The Volley callbacks pass cached or server data to
 * populateListView. That method rebuilds the adapter as one header row per day followed by its
 * hour rows, then uses delayed runnables to scroll to the current hour or a chosen day. The
 * location fields, the adapter, currentItemPosition, the progress dialog and the scroll-tracking
 * state are shared by all these steps, and onDestroyView reports the deepest scroll reached.
 */
package com.quavabex.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavabex.adapters.HbhiCardsAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.callbacks.EnumVolleyErrors.VOLLEY_STATUS;
import com.quavabex.framework.callbacks.VolleyCallbacks;
import com.quavabex.framework.callbacks.VolleyHelper;
import com.quavabex.framework.callbacks.VolleyHelperEntity;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.HourByHourIntWeatherEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.views.pullListView.PinnedSectionListView;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class FragmentHourByHourInt extends Fragment {
    /**
     * Both strings are passed to VolleyHelperEntity in loadWeatherCards together with the location
     * and weather ids, so each load for this screen is tagged and cached under the same keys.
     */
    private static final String REQUEST_HBH_TAG = "hbhi_weather_data", SQL_CACHE_TYPE_HBHI = "hbhi";
    private LinearLayout mConnectionErrorView, stickyHeader;
    private ImageView mNoConnectionIcon;
    private AwTextView mNoConnectionText, txtLocationCountryTitle = null;
    private SmoothProgressBar loader = null;
    private PinnedSectionListView mListView = null;
    /**
     * Both hold the "INDEX" and "SECTION" arguments as strings. selectedSection is later read with
     * Integer.parseInt, so it must be numeric. selectedPosition is overwritten with "all" before
     * the first load.
     */
    private String selectedPosition = "0", selectedSection = "0";

    /**
     * Returns the first favourite location. onActivityCreated uses it only when neither the
     * database, the preferences nor the arguments supply a location.
     */
    private GeosGpsAutoCompleteEntity getDefaultWeatherPointItem() {
        return DatabaseManager.getInstance(getActivity()).getFavoriteLocationList().get(0);
    }

    /**
     * currentItemPosition is the adapter row of the current hour, set by findCurrentPosition on
     * each populateListView and used as the scroll target for section 0.
     */
    private int currentItemPosition, mListViewY;
    private boolean isAnimate;
    /**
     * scrollToSection computes positions as if every day section holds exactly this many hour
     * rows. A day with a different count would move every later target.
     */
    private final int SECTION_STEP = 24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance and its fields survive configuration changes, while its views are
        // rebuilt through onCreateView. This is why onDestroyView resets mMaxScroll.
        setRetainInstance(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A missing bundle or missing key falls back to "0", which means no specific day.
        Bundle params = getArguments();
        if (params != null) {
            selectedPosition = params.containsKey("INDEX") ? params.getString("INDEX") : "0";
            selectedSection = params.containsKey("SECTION") ? params.getString("SECTION") : "0";
        } else {
            selectedPosition = "0";
            selectedSection = "0";
        }

        // Only the last fallback below needs a favourite location; get(0) throws on an empty list.
        GeosGpsAutoCompleteEntity selectedlocation = DatabaseManager.getInstance(getActivity()).getSelectedLocation();

        if (selectedlocation != null) {
            // The title joins the location and country names in the app language: English uses ",
            // " and Arabic uses the Arabic comma U+060C.
            lastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                    selectedlocation.getLname_en() + ", " + selectedlocation.getCname_en() : selectedlocation.getLname_ar() + "\u060c " + selectedlocation.getCname_ar();
            lastSelectedLocationWeatherID = selectedlocation.weather_id;
            lastSelectedLocationID = selectedlocation.getId();
        } else {
            lastSelectedLocationTitle = AWSharedPrereferance.getLastSelectedLocationTitle(getActivity());
            lastSelectedLocationWeatherID = AWSharedPrereferance.getLastSelectedLocationWeathetID(getActivity());
            String locationID = AWSharedPrereferance.getLastSelectedLocationID(getActivity());
            // Preferences store the location id as a string. Null maps to 0, and a non-numeric
            // value would make parseInt throw NumberFormatException.
            lastSelectedLocationID = locationID != null ? Integer.parseInt(locationID) : 0;
        }

        // The location is chosen in order: a stored title and weather id, then a "WEATHER_ID"
        // argument, then the first favourite. The last two branches write the choice to
        // preferences and the database so later loads find it.
        if (lastSelectedLocationTitle != null && lastSelectedLocationWeatherID != null) {
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
        } else if ((getArguments() != null) && getArguments().containsKey("WEATHER_ID")) {
            lastSelectedLocationTitle = getArguments().getString("TITLE");
            lastSelectedLocationWeatherID = getArguments().getString("WEATHER_ID");
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
            // In this branch lastSelectedLocationID keeps the value set above, which is 0 when the
            // preferences had none.
            AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(), lastSelectedLocationTitle, lastSelectedLocationWeatherID, "" + lastSelectedLocationID);
            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(lastSelectedLocationID, lastSelectedLocationWeatherID);
        } else {
            GeosGpsAutoCompleteEntity entity = getDefaultWeatherPointItem();
            lastSelectedLocationTitle = AwUtils.isEnglishLanguage(getActivity()) ?
                    entity.getLname_en() + ", " + entity.getCname_en() : entity.getLname_ar() + "\u060c " + entity.getCname_ar();
            lastSelectedLocationWeatherID = entity.getWeather_id();
            lastSelectedLocationID = entity.getId();
            txtLocationCountryTitle.setText(lastSelectedLocationTitle);
            AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(), lastSelectedLocationTitle, lastSelectedLocationWeatherID, "" + lastSelectedLocationID);
            DatabaseManager.getInstance(getActivity()).updateSelectedLocation(lastSelectedLocationID, lastSelectedLocationWeatherID);
        }
        // "all" asks for every day, so the INDEX argument read above has no effect on the request.
        selectedPosition = "all";
        // The progress dialog is only shown when online. It cannot be cancelled, so only
        // hideProgressDialog or onDestroyView removes it.
        loadWeatherCards("" + lastSelectedLocationID, lastSelectedLocationWeatherID, selectedPosition);
        if(ConnectionDetector.ifInternetConnectionAvailabe(getActivity())){
            showProgressDialog();
        }
    }

    /**
     * The URL is the service route plus "?lang=" and the locale. The selectedPosition parameter
     * shadows the field. The URL uses the argument while the entity gets this.selectedPosition,
     * and both are "all" after onActivityCreated.
     */
    private void loadWeatherCards(final String locId, String weatherID, String selectedPosition) {
        String url = AWServiceUrls.getWeatherServiceRouteForHourByHourInter(getActivity(), weatherID, selectedPosition) +
                "?lang=" + SettingsManager.getInstance(getActivity()).getLocale();
        VolleyHelperEntity<HourByHourIntWeatherEntity> entity = new VolleyHelperEntity<HourByHourIntWeatherEntity>(0, getActivity(),
                HourByHourIntWeatherEntity.class, url, REQUEST_HBH_TAG, true, true, true, true, true, locId, weatherID, SQL_CACHE_TYPE_HBHI, this.selectedPosition);
        VolleyHelper<HourByHourIntWeatherEntity> helper = new VolleyHelper<HourByHourIntWeatherEntity>(entity);
        // Done receives a server response and Cache receives stored data. Error runs when nothing
        // usable arrived, and Complete does nothing here.
        helper.execute(new VolleyCallbacks<HourByHourIntWeatherEntity>() {

            @Override
            public void Done(HourByHourIntWeatherEntity serverResponse, VOLLEY_STATUS error) {
                if (mConnectionErrorView != null)
                    mConnectionErrorView.setVisibility(View.GONE);
                // The refresh state is read before populateListView, because that method calls
                // setRefreshComplete and isRefreshing would then report false.
                boolean wasRefreshing = mPullToRefreshLayout.isRefreshing();
                if (serverResponse != null) {
                    populateListView(serverResponse);
                } else {
                    hideProgressDialog();
                    mPullToRefreshLayout.setRefreshComplete();
                }
                loader.setVisibility(View.GONE);
                if (wasRefreshing){
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Pull to refresh", "Hour by hour page", "Success");
                }
            }

            @Override
            public void Error(VOLLEY_STATUS error) {
                // The error view appears only when no cards are shown, so data already on screen,
                // for example from cache, stays visible after a failed refresh.
                if ((mhbhiCardsAdapter == null || mhbhiCardsAdapter.getCount() == 0) && mConnectionErrorView != null)
                    mConnectionErrorView.setVisibility(View.VISIBLE);

                loader.setVisibility(View.GONE);
                hideProgressDialog();
                // isRefreshing is tested before setRefreshComplete so that the failure event is
                // logged only for loads started by pull-to-refresh.
                if (mPullToRefreshLayout.isRefreshing()){
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Pull to refresh", "Hour by hour page", "Failed");
                }
                mPullToRefreshLayout.setRefreshComplete();
            }

            @Override
            public void Cache(HourByHourIntWeatherEntity cacheData, VOLLEY_STATUS error) {
                // Same ordering as in Done. A refresh that is answered from cache is logged with
                // the "Failed" label.
                boolean wasRefreshing = mPullToRefreshLayout.isRefreshing();
                populateListView(cacheData);
                if (mConnectionErrorView != null)
                    mConnectionErrorView.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);
                if (wasRefreshing){
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Pull to refresh", "Hour by hour page", "Failed");
                }
            }

            @Override
            public void Complete(VOLLEY_STATUS error) {

            }
        });

    }


    @SuppressLint("NewApi")
    private void populateListView(HourByHourIntWeatherEntity serverResponse) {
        // Each response gets a new adapter, which replaces the one the list shows and is later
        // read by showSectionsDialog and onDestroyView.
        mhbhiCardsAdapter = new HbhiCardsAdapter(getActivity(), 0, 0);

        currentItemPosition = findCurrentPosition(serverResponse);

        if (mhbhiCardsAdapter != null) {
            mhbhiCardsAdapter.clear();
        }
        // Each day adds one header row (listStyle 1) with the day text in the current language,
        // then its hour items. For example, two days of 24 items give 50 rows: a header at 0,
        // hours at 1–24, a header at 25 and hours at 26–49.
        for (int i = 0; i < serverResponse.getHbh().size(); i++) {

            HourByHourIntWeatherEntity.Hbh hbhEntity = serverResponse.getHbh().get(i);
            HourByHourIntWeatherEntity.hbhi_item session = new HourByHourIntWeatherEntity.hbhi_item(AwUtils.isEnglishLanguage(getActivity()) ? serverResponse.getHbh().get(i).getDayInfoEn() : serverResponse.getHbh().get(i).getDayInfo());
            session.listStyle = 1;
            mhbhiCardsAdapter.add(session);

            // ArrayAdapter.addAll exists from Honeycomb (API 11) on, so older releases add the
            // items one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mhbhiCardsAdapter.addAll(hbhEntity.items);
            } else {
                for(HourByHourIntWeatherEntity.hbhi_item item : hbhEntity.items) {
                    mhbhiCardsAdapter.add(item);
                }
            }

        }

        mhbhiCardsAdapter.notifyDataSetChanged();
        mListView.setAdapter(mhbhiCardsAdapter);

        // Every scroll event restyles the pinned header. This listener also replaces the empty one
        // that onCreateView sets on pre-Honeycomb devices.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                changePinnedColor();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Row 0 is the first day header. Tapping it opens the day picker only while the
                // list sits at the top (getScroll of 0 or less).
                if(i == 0) {
                    if(getScroll() <= 0) {
                        showSectionsDialog();
                    }
                }

            }
        });

        loader.setVisibility(View.GONE);
        mPullToRefreshLayout.setRefreshComplete();
        // The scroll is deferred: 100 ms, then a post, then 50 ms more, so it runs after the list
        // has handled the new adapter. The progress dialog is hidden only inside these runnables
        // or in scrollToSection.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Section 0 scrolls to the current hour. Any other value jumps to that day header
                // through scrollToSection, and parseInt throws if SECTION is not numeric.
                if(Integer.parseInt(selectedSection) == 0) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setSelection(currentItemPosition);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // The target row is placed the measured height of the
                                        // location title below the top of the list.
                                        int y = txtLocationCountryTitle.getMeasuredHeight();
                                        mListView.smoothScrollToPositionFromTop(currentItemPosition, y, 300);
                                        hideProgressDialog();
                                    } else {
                                        mListView.smoothScrollToPosition(currentItemPosition);
                                        hideProgressDialog();
                                    }
                                }
                            }, 50);
                        }
                    });
                } else {
                    scrollToSection(Integer.parseInt(selectedSection));
                }
            }
        }, 100);

    }

    /**
     * Styles whichever header view the list currently pins, or its recycled one. It makes the
     * header blue and 50 dp tall, makes a touch-up open the day picker, and puts the arrow on the
     * right for English and on the left otherwise. The view is then handed back to the list.
     */
    private void changePinnedColor() {

        View v = null;
        if(mListView.getPinnedSectionView() != null) {
            v = mListView.getPinnedSectionView();
        } else {
            v = mListView.getRecycledSectionView();
        }

        if(v != null) {
            v.setBackgroundColor(getResources().getColor(R.color.aw_blue));
            // Changing the existing layout params in place only takes effect on the next layout
            // pass of the header.
            v.getLayoutParams().height = AwUtils.convertDpToPixels(getActivity(), 50);

            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showSectionsDialog();
                    }
                    // Returning false leaves the touch unconsumed, so the list still receives the
                    // event.
                    return false;
                }
            });

            if(AwUtils.isEnglishLanguage(getActivity())) {
                ((AwTextView)v.findViewById(R.id.sticky_header_title))
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_small, 0);
            } else {
                ((AwTextView)v.findViewById(R.id.sticky_header_title))
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_small, 0, 0, 0);
            }

        }

        // This also runs when v is null, passing null back to the list.
        mListView.setPinnedSectionView(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Arabic layout is inflated first and discarded in favour of the English one when the
        // app language is English.
        View v = inflater.inflate(R.layout.fragment_hbhi, container, false);
        if(AwUtils.isEnglishLanguage(getActivity())) {
            v = inflater.inflate(R.layout.fragment_hbhi_en, container, false);
        }
        mListView = (PinnedSectionListView) v.findViewById(R.id.lvHbhiCards);
        // The activity's support action bar must have a custom view containing
        // action_bar_custom_title, or this line throws.
        AwTextView action_bar_title = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView()
                .findViewById(R.id.action_bar_custom_title);
        action_bar_title.setText(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.fragment_title_hour_by_hour_int_en : R.string.fragment_title_hour_by_hour_int));

        setHasOptionsMenu(true);
        // On pre-Honeycomb releases the pinned list's shadow is turned off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mListView.setShadowVisible(false);
            mListView.initShadow(false);
        }

        mConnectionErrorView = (LinearLayout) v.findViewById(R.id.connection_error_view);
        mNoConnectionIcon = (ImageView) v.findViewById(R.id.no_connection_icon);
        mNoConnectionText = (AwTextView) v.findViewById(R.id.no_connection_text);
        loader = (SmoothProgressBar) v.findViewById(R.id.favHomeGPlusLoader);
        txtLocationCountryTitle = (AwTextView) v.findViewById(R.id.txtLocationAndCountryTitle);
        ImageView imgBtnShowSpinnerList = (ImageView) v.findViewById(R.id.imgBtnShowSpinnerList);
        imgBtnShowSpinnerList.setOnClickListener(new GoToFavouriteListener());
        txtLocationCountryTitle.setOnClickListener(new GoToFavouriteListener());
        mListView.setItemsCanFocus(false);

        //Now find the PullToRefreshLayout to setup
        mPullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                .options(Options.create()
                        .scrollDistance(0.25f)
                        .build())
                // Here we mark all children as pullable
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {

                    @Override
                    public void onRefreshStarted(View view) {
                        // A pull reloads every day for the current location. The callbacks end the
                        // refresh spinner.
                        loadWeatherCards("" + lastSelectedLocationID, lastSelectedLocationWeatherID, ("all"));
                    }
                })
                .setup(mPullToRefreshLayout);

        stickyHeader = (LinearLayout) v.findViewById(R.id.sticky_header);
        // Records the deepest scroll offset reached in mMaxScroll, which onDestroyView reports.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                int y = getScroll();
                if(mMaxScroll < y) {
                    mMaxScroll = y;
                }
            }
        };

        ((LinearLayout)v.findViewById(R.id.retry_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the thin loader instead of the progress dialog and hides the error
                // view until the callbacks decide again.
                loader.setVisibility(View.VISIBLE);
                mConnectionErrorView.setVisibility(View.GONE);
                loadWeatherCards("" + lastSelectedLocationID, lastSelectedLocationWeatherID, "all");
            }
        });
        mListView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);


        // Before Honeycomb a do-nothing scroll listener is set until populateListView installs the
        // real one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {

                }
            });
        }
        return v;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items from the activity are not shown twice, then the menu
        // for the current language is inflated.
        menu.clear();
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

        if (AwUtils.isNotificationActive(getActivity()))
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);

        // The menu is kept so mNotificationReceiver can update the notification icon later.
        mMenu = menu;

        super.onCreateOptionsMenu(mMenu, inflater);
    }

    /**
     * Estimates the list's pixel offset as the hidden part of the first visible row plus the
     * stored heights of every row above it. Rows never seen at the top count as 0. Example: first
     * visible row 2 with top −30 and stored heights {0:100, 1:80} gives 30 + 180 = 210.
     */
    private int getScroll() {
        int y=0;
        View c = mListView.getChildAt(0); //this is the first visible row
        if (c != null) {
            y = -c.getTop();
            listViewItemHeights.put(mListView.getFirstVisiblePosition(),c.getHeight());
            for (int i =0; i < mListView.getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) {
                    y += listViewItemHeights.get(i);
                }
            }
        }
        return y;
    }

    private void showSectionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.choose_days_en : R.string.choose_days));

        // Only header rows (listStyle 1) are listed, using their stype as the label, so item index
        // i in the dialog is day i.
        List<String> listOfStype = new ArrayList<String>();
        for(int i = 0; i < mhbhiCardsAdapter.getCount(); i++) {

            if(mhbhiCardsAdapter.getItem(i).listStyle == 1) {
                listOfStype.add(mhbhiCardsAdapter.getItem(i).stype);
            }
        }

        builder.setCancelable(true);
        builder.setNegativeButton(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.cancel_en : R.string.close), null);
        String[] s = listOfStype.toArray(new String[listOfStype.size()]);
        builder.setItems(s, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Hour By Hour", "Date", "Changed");
                // Choice 0, the first day, scrolls to the current hour instead of to the top.
                // Later choices go to that day's header.
                if(which > 0) {
                    scrollToSection(which);
                } else {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            final int y = txtLocationCountryTitle.getMeasuredHeight();
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mListView.setSelection(currentItemPosition);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        mListView.smoothScrollToPositionFromTop(currentItemPosition, y, 300);
                                        hideProgressDialog();
                                    } else {
                                        mListView.smoothScrollToPosition(currentItemPosition);
                                        hideProgressDialog();
                                    }
                                }
                            }, 50);
                        }
                    });
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Counts hour rows across all days and returns the count before the first item whose stype is
     * "c", plus one, or 0 if none is found. Example: "c" at the fifth item of the first day (j =
     * 4) returns 5, which is that item's row after the header at row 0.
     */
    private int findCurrentPosition(HourByHourIntWeatherEntity cards){

        int position = 0;
        for(int i = 0; i < cards.getHbh().size(); i++) {

            int items_count = cards.getHbh().get(i).items.size();
            for (int j = 0; j < items_count; j++) {
                if(cards.getHbh().get(i).items.get(j).stype.contentEquals("c")) {
                    return position + 1;
                }
                position++;
            }
        }
        return 0;
    }

    /**
     * Scrolls to day index using the same delayed chain as populateListView, then hides the
     * progress dialog.
     */
    private void scrollToSection(final int index) {

        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // every section before this one takes a header row plus SECTION_STEP item rows
                final int sectionIndex = (index * SECTION_STEP) + (index + 1);

                // The try covers only the post call. The runnables run later on the UI thread,
                // outside it.
                try {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        final int y = txtLocationCountryTitle.getMeasuredHeight();
                                        mListView.smoothScrollToPositionFromTop(sectionIndex, y, 300);
                                        hideProgressDialog();
                                    } else {
                                        mListView.smoothScrollToPosition(sectionIndex);
                                        hideProgressDialog();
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

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is shown again if another screen hid it.
        if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        }
        // Sets the Google Analytics screen name ("&cd") before sending the app-view hit, then
        // counts a Flurry page view.
        EasyTracker.getInstance(getActivity()).set("&cd", "Hour by hour page");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
        FlurryAgent.onPageView();
        // Registered on every resume and unregistered in onPause, so exactly one registration is
        // active while the fragment is resumed.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));
    }

    /**
     * On the "UPDATE_NOTIFICATION" broadcast, switches the notification menu icon between full and
     * outline. It does nothing until the options menu exists.
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMenu == null) {
                return;
            }

            if (AwUtils.isNotificationActive(getActivity()))
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
            else
                mMenu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_action_notification_icon);

        }
    };

    /**
     * Used by both the location title and its arrow icon to open the favourites list. The
     * analytics event is skipped whenever the fragment change throws, because the catch swallows
     * it.
     */
    class GoToFavouriteListener implements
            View.OnClickListener {

        @Override
        public void onClick(View v) {
        	try{
	        	AwFragmentChangerNew.getInstance().changeFragment("list_favourite_fragment");
	
	            AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Hour By Hour", "Location Bar", "Clicked");
        	}catch(Exception ex){
        		
        	}
        }
    }

    /**
     * The new dialog replaces the field reference, and setCancelable(false) means Back cannot
     * close it.
     */
    private void showProgressDialog() {
        dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.loader_text_en : R.string.loader_text));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * isShowing is checked when called, but the dismissal runs 300 ms later on the calling
     * thread's Handler. Several calls in that window each post a dismissal.
     */
    private void hideProgressDialog() {
        if(dialog != null) {
            if (dialog.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and the catch swallows it.
        try{
            getActivity().unregisterReceiver(mNotificationReceiver);
        }catch(Exception ex) {

        }
    }

    /**
     * Null until onCreateOptionsMenu runs, which is why the receiver checks it.
     */
    private Menu mMenu;
    /**
     * The location fields are set in onActivityCreated and reused by the refresh and retry
     * reloads.
     */
    private int lastSelectedLocationID;
    private String lastSelectedLocationTitle;
    private String lastSelectedLocationWeatherID;
    /**
     * Maps a list position to that row's pixel height, filled by getScroll whenever a row is the
     * first visible one.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();
    /**
     * The largest getScroll value seen since the view was created.
     */
    private int mMaxScroll;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed at once so it cannot outlive the fragment's views.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The content height is estimated as the measured height of row 1, the first hour row,
        // times the row count. For example, 120 px × 50 rows gives 6000, which is reported with
        // mMaxScroll.
        if(mhbhiCardsAdapter != null && mListView != null && mhbhiCardsAdapter.getCount() != 0) {
            View v = mhbhiCardsAdapter.getView(1, null, mListView);
            v.measure(0, 0);
            int height = v.getMeasuredHeight() * mhbhiCardsAdapter.getCount();
            AnalyticsEvent.addScrollEvent(getActivity().getApplicationContext(), "Hour by hour page", mMaxScroll, height);
            mListView.setOnScrollListener(null);
            mListView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            // The reset matters because the retained instance carries this field into the next
            // view.
            mMaxScroll = 0;
        }
    }

    /**
     * Shared by showProgressDialog, hideProgressDialog and onDestroyView.
     */
    private ProgressDialog dialog;
    /**
     * Replaced by populateListView on each response, and null until the first one.
     */
    private HbhiCardsAdapter mhbhiCardsAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
}
