package com.quavabex.fragments.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.adapters.NewsAdapter;
import com.quavabex.adapters.NewsSectionsAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.callbacks.EndlessScrollListener;
import com.quavabex.framework.entities.NewsSectionsEntity;
import com.quavabex.framework.entities.SectionsEntity;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.utils.ConnectionDialog;
import com.quavabex.framework.views.JazzyListView.JazzyListView;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.GsonRequestForContent;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Weather News Fragment for the sections.
 */
public class NewsFragmentList extends Fragment {

    private static final String TAG = NewsFragmentList.class.getSimpleName();

    private JazzyListView mListView;

    private NewsAdapter mAdapter;

    private SmoothProgressBar mProgressBar;

    private ProgressBar mSpinnerProgress;

    private LinearLayout mConnectionErrorView;

    private ImageView mNoConnectionIcon;

    private AwTextView mNoConnectionText;

    private PullToRefreshLayout mPullToRefreshLayout;

    private NewsSectionsAdapter mSectionsAdapter;

    private static final String SECTIONS_REQUEST_TAG = "sections";

    private static final String HOME_REQUEST_TAG = "home";

    private Menu mMenu;

    private boolean isFooterViewAdded = false;

    private LinearLayout mFooterView;

    /**
     * Used for animate the header on Scrolling.
     */
    private RelativeLayout mStickyHeader;

    public boolean isAnimate;

    /**
     * Use for animate the header on scrolling.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Use for animate the header on scrolling.
     */
    private int mListViewY;

    /**
     * Use for animate the header on scrolling.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * Use for get the size of scrolling to send to analytics.
     */
    private int mMaxScroll;

    private String mSectionTitle;

    private static final int VOLLEY_REQUEST_TIMEOUT_SECTIONS = 30;

    private static final int VOLLEY_REQUEST_TIMEOUT_LISTING = 60;

    /**
     * This field is used to hold the last selected section position to avoid show add when click the same section item.
     */
    private int mLastSelectedSectionPosition = 0;

    // This field used to access the spinner list.
    private Spinner mSpinner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain fragment so that it will not re-initialized or re-created on device rotation
        setRetainInstance(true);
    }

    // Our notification broadcast receiver to update the action bar button icon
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the instance is retained, fields such as mAdapter and mMaxScroll survive a
        // rotation while every view below is inflated and looked up again.
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        mProgressBar = (SmoothProgressBar) rootView.findViewById(R.id.news_progress);
        mSpinnerProgress = (ProgressBar) rootView.findViewById(R.id.spinner_progress);
        mListView = (JazzyListView) rootView.findViewById(R.id.news_list_view);
        mStickyHeader = (RelativeLayout) rootView.findViewById(R.id.sticky_header);
        mSpinner = (Spinner) rootView.findViewById(R.id.spinner_sections);

        mSectionsAdapter = new NewsSectionsAdapter(getActivity(), 0);
        // The load-more footer is built once and reused. It is added and removed around each page
        // request.
        mFooterView = getLoadMoreProgress();

        // If there is no internet connection view
        mConnectionErrorView = (LinearLayout) rootView.findViewById(R.id.connection_error_view);
        mNoConnectionIcon = (ImageView) rootView.findViewById(R.id.no_connection_icon);
        mNoConnectionText = (AwTextView) rootView.findViewById(R.id.no_connection_text);
        mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptr_layout);

        // Handle retry view click
        LinearLayout retryView = (LinearLayout) rootView.findViewById(R.id.retry_view);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                mConnectionErrorView.setVisibility(View.GONE);
                // When retry click execute get news request and get section request again.
                getLatestNewsItems();
                getSectionList();
            }
        });

        // Add On item selected listener for Spinner View
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The progress bar is hidden again by the listing response or its error listener.
                mProgressBar.setVisibility(View.VISIBLE);
                // when spinner item selected execute get news request to get the list of news for selected section.
                getLatestNewsItems();
                // Add list view scroll listener after executing get news request to avoid loading more when initialize
                // Adapter for list view.
                mListView.setOnScrollListener(getEndlessScrollListener());
                // To avoid show ads when click the same spinner item.
                if (position != mLastSelectedSectionPosition) {
                    // The position is updated before the ad request, so picking the same section
                    // again shows no interstitial. Passing false skips the main fragment check in
                    // loadFullPageAds.
                    mLastSelectedSectionPosition = position;
                    loadFullPageAds(false, "AD_UNIT_ID_INTERSTITIAL");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        mSpinner.setAdapter(mSectionsAdapter);

        ActionBarPullToRefresh.from(getActivity())
                .options(Options.create()
                        .headerLayout(com.aw.framework.R.layout.default_header)
                        .scrollDistance(.25f)
                        .build())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        // When user use pull to refresh we execute get sections request again
                        // to refresh the list of sections incase if there is added or removed views and sections.
                        // get list of sections must execute first to get list of news related to selected section.
                        getSectionList();

                        // In some case if there is no sections at first and user use pull to refresh we must execute
                        // get news request to load the news items related to base json with id = -1
                        if (mSectionsAdapter.getCount() > 0) {
                            // Reloads news right away for the current selection only when sections
                            // already exist. getSectionList's own response starts another listing
                            // load once the sections arrive.
                            getLatestNewsItems();
                        }
                    }
                })
                .setup(mPullToRefreshLayout);

        // Jazzy list transition effect
        mListView.setTransitionEffect(14);
        // Set at creation so paging works before any section is picked. The spinner listener
        // installs a fresh listener after each listing request.
        mListView.setOnScrollListener(getEndlessScrollListener());


        // This method is to handle news item click and start news details activity and send all news data to
        // details activity.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // check if internet connection available
                if (!ConnectionDetector.ifInternetConnectionAvailabe(NewsFragmentList.this.getActivity())) {
                    // If there is no internet connection show dialog alert for user to open internet settings
                    ConnectionDialog.showNoInternetDialog(NewsFragmentList.this.getActivity());
                } else {
                    // Get selected section name to pass to the article screen
                    NewsSectionsEntity exactRealSection = (NewsSectionsEntity) mSpinner.getSelectedItem();
                    // Assumes the spinner has a selection. Sections always hold at least the
                    // default entry once getSectionList has answered.
                    String selectedSectionTitle = exactRealSection.getTitle();

                    // Get current news item node details from list adapter using position to get its data.
                    WeatherNewsEntity.items newsItem = mAdapter.getItem(position);

                    // Start details activity with data params
                    Intent iNewsDetails = new Intent(NewsFragmentList.this.getActivity(), ArticleActivity.class);
                    // These extra keys must match the ones ArticleActivity reads.
                    iNewsDetails.putExtra("extra_id", newsItem.getNode_id());
                    iNewsDetails.putExtra("extra_title", newsItem.getNode_title());
                    iNewsDetails.putExtra("extra_type", newsItem.getContent_type());
                    iNewsDetails.putExtra("extra_section", selectedSectionTitle);

                    startActivity(iNewsDetails);

                    // Send Analytic Event after click to start details activity.
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("Card", "Clicked");
                    eventMap.put("Card Title", newsItem.getNode_title());
                    eventMap.put("Card Node ID", newsItem.getNode_id());
                    eventMap.put("Card Content Type", newsItem.getContent_type());
                    eventMap.put("Card Section Name", selectedSectionTitle);
                    AnalyticsEvent.addMultiValuesAnalyticsEvent(NewsFragmentList.this.getActivity(), "Listing", eventMap, "Listing Load Card");
                }
            }
        });

        // Set the action bar title
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        View customActionBar = actionBarActivity.getSupportActionBar().getCustomView();
        AwTextView actionBarTitle = (AwTextView) customActionBar.findViewById(R.id.action_bar_custom_title);
        actionBarTitle.setText(getString(R.string.news));

        setHasOptionsMenu(true);
        return rootView;
    }

    private EndlessScrollListener getEndlessScrollListener() {
        return new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                if (!isFooterViewAdded && mAdapter.getCount() <= 60 && page < 3) {
                    mListView.addFooterView(mFooterView, null, false);
                    isFooterViewAdded = true;
                    // Get selected section
                    NewsSectionsEntity exactRealSection = (NewsSectionsEntity) mSpinner.getSelectedItem();
                    String sectionTId = exactRealSection.getId(); // which is section_id in News nodes
                    // The listener's page number is passed minus one as the page_no value, so page
                    // 2 requests "1". The first listing load in getLatestNewsItems always requests
                    // "0". Each page asks for 30 rows, the same as the first load.
                    getNewsItems(sectionTId, AwUtils.getFavouritePrefixes(getActivity()), String.valueOf(page - 1), "30", new Response.Listener<WeatherNewsEntity>() {
                        @Override
                        public void onResponse(WeatherNewsEntity response1) {
                            mConnectionErrorView.setVisibility(View.GONE);
                            // Add received news items that will be attached in listview adapter
                            mAdapter.addItems(response1.getResults());
                            mAdapter.notifyDataSetChanged();
                            // The footer may already be detached, for example after the adapter
                            // was replaced by a fresh listing load, so a failed removal is ignored
                            // and the flag is still reset.
                            try {
                                mListView.removeFooterView(mFooterView);
                            } catch (Exception exc) {
                                // Ignored: footer view may not be attached
                            }
                            isFooterViewAdded = false;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            try {
                                mListView.removeFooterView(mFooterView);
                            } catch (Exception exc) {
                                // Ignored: footer view may not be attached
                            }
                            isFooterViewAdded = false;
                        }
                    });
                }
            }
        };
    }

    private void hideStickyOnScroll() {
        // Get scroll and hide/ show header or sticky
        if (scrollChangedListener != null) {
            mListView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }

        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                showHideSticky();
            }
        };
        // The listener is kept in a field so onDestroyView can remove it from the tree observer.
        mListView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // A ListView holds a single OnScrollListener, so on versions before Honeycomb this
        // replaces the endless scroll listener set earlier. On those versions header updates come
        // from onScroll instead of the ViewTreeObserver.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    showHideSticky();
                }
            });
        }
    }

    private void showHideSticky() {

        // check fragment is visible
        if (isVisible()) {

            // mListViewY is the reference point for judging direction. It only moves once the
            // scroll differs from it by more than 120 dp, so small jitters never toggle the
            // header.
            int scroll = getScroll();
            // Below 120 dp of scroll the header and action bar are always shown. Above it, the
            // header hides on a downward move and reappears on an upward one.
            if (scroll > AwUtils.convertDpToPixels(getActivity(), 120)) {
                // if first detect scroll down
                if (mListViewY < scroll && !isAnimate && mStickyHeader.getVisibility() == View.VISIBLE) {
                    // isAnimate blocks further show/hide triggers until the 200 ms delayed reset
                    // runs, so rapid scroll events cannot start overlapping animations.
                    isAnimate = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_up);
                    mStickyHeader.startAnimation(animation);
                    if (((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((ActionBarActivity) getActivity()).getSupportActionBar().hide();
                    }
                    // Ends any pull-to-refresh indicator while the header slides away.
                    mPullToRefreshLayout.setRefreshing(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isAnimate = false;
                            // The header becomes INVISIBLE only after the hide animation has had
                            // 200 ms to run. The show branches test for INVISIBLE, so this value,
                            // not GONE, is what lets the header come back.
                            mStickyHeader.setVisibility(View.INVISIBLE);
                        }
                    }, 200);
                }

                // if first detect scroll up
                else if (mListViewY > scroll && !isAnimate && mStickyHeader.getVisibility() == View.INVISIBLE) {
                    isAnimate = true;
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.show_down);
                    mStickyHeader.startAnimation(animation);
                    if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
                        ((ActionBarActivity) getActivity()).getSupportActionBar().show();
                    }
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

                // NB the sticky header doesn't appear so we try and force it
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after 150 ms because a hide posted just before (its 200 ms
                        // timer) can turn the header INVISIBLE after the near-top branch has
                        // already shown it.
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
            // set the list view y
            if (Math.abs(mListViewY - scroll) > AwUtils.convertDpToPixels(getActivity(), 120))
                mListViewY = scroll;

            // save the max scroll to analytics
            if (mMaxScroll < scroll) {
                // mMaxScroll only grows and is reported in onDestroyView as the deepest scroll
                // reached.
                mMaxScroll = scroll;
            }

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // At first time we execute method to get section list that contains list of views / news related to
        // each selected sections in the region.
        getSectionList();
    }

    /**
     * This method is to get list of news based on each section id or sections ids execute from spinner list view.
     * also it can be executed from pull to refresh.
     */
    private void getLatestNewsItems() {
        int sectionIdPosition = 0;
        // Falls back to position 0 when the adapter is empty, nothing is selected, or the selected
        // section is not found. A negative result from getPosition is clamped to 0 below.
        if (mSectionsAdapter != null && mSectionsAdapter.getCount() > 0 && mSpinner.getSelectedItem() != null) {
            // Get selected section id
            sectionIdPosition = mSectionsAdapter.getPosition((NewsSectionsEntity) mSpinner.getSelectedItem());
        }
        if (sectionIdPosition < 0) {
            sectionIdPosition = 0;
        }
        if (mSectionsAdapter != null) {
            // Needs at least one section in the adapter. getSectionList adds a default "-1"
            // section when none are available.
            String sectionTId = mSectionsAdapter.getItem(sectionIdPosition).getId(); // which is section_id in News nodes
            mSectionTitle = mSectionsAdapter.getItem(sectionIdPosition).getTitle();
            AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Listing", "Section", mSectionTitle);
            // A listing load (isPullToRefresh = true) requests an interstitial only when the last
            // fragment tag is "main_fragment".
            loadFullPageAds(true, "AD_UNIT_ID_INTERSTITIAL_NEWS");
            // To execute get news request with section id and title
            getNewsItems(sectionTId, AwUtils.getFavouritePrefixes(getActivity()), "0", "30", new Response.Listener<WeatherNewsEntity>() {
                @Override
                public void onResponse(WeatherNewsEntity response1) {
                    // Check if fragments still attached to activity
                    if (NewsFragmentList.this.getActivity() != null && !NewsFragmentList.this.getActivity().isFinishing()) {
                        // Set connection error view visibilty gone
                        mConnectionErrorView.setVisibility(View.GONE);
                        // Load first news items from json to list
                        List<WeatherNewsEntity.items> itemsList = response1.getResults();
                        // Every full load builds a new adapter, dropping any pages appended by
                        // load-more. Only the endless scroll listener appends, through addItems.
                        mAdapter = new NewsAdapter(NewsFragmentList.this.getActivity(), itemsList, mSectionTitle, mSectionTitle);
                        mListView.setAdapter(mAdapter);
                        // Add news items to list
                        mAdapter.notifyDataSetChanged();

                        mPullToRefreshLayout.setRefreshComplete();
                        mProgressBar.setVisibility(View.GONE);
                        // Method to hide and show header on scroll sticky view
                        hideStickyOnScroll();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error view is shown only when there is nothing to display. A list
                    // already on screen stays visible after a failed refresh.
                    if (mAdapter == null || mAdapter.getCount() == 0) {
                        mConnectionErrorView.setVisibility(View.VISIBLE);
                    }
                    error.getMessage();
                    mPullToRefreshLayout.setRefreshComplete();
                    mProgressBar.setVisibility(View.GONE);
                    mSpinnerProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * This method is to get all list of sections defined in the region.
     * Each Section will contain title and id for section
     */
    private void getSectionList() {
        String newsSectionsServiceRoute = AWServiceUrls.getNewsSectionsServiceRoute(getActivity());
        String newsFavouritePrefixStr = AwUtils.getFavouritePrefixes(getActivity());
        String serviceUrl = newsSectionsServiceRoute + newsFavouritePrefixStr;

        GsonRequest<SectionsEntity> request = new GsonRequest<SectionsEntity>(
                Request.Method.GET,
                serviceUrl,
                SectionsEntity.class,
                new Response.Listener<SectionsEntity>() {
                    @Override
                    public void onResponse(SectionsEntity response) {
                        // Check if fragments still attached to activity
                        if (getActivity() != null && !NewsFragmentList.this.getActivity().isFinishing()) {

                            if (mSectionsAdapter != null) {
                                // Cleared first so a refresh replaces the section list instead of
                                // appending duplicates.
                                mSectionsAdapter.clear();
                                if (response.getSections().size() > 0) {
                                    for (int i = 0; i < response.getSections().size(); i++) {
                                        mSectionsAdapter.add(response.getSections().get(i));
                                    }
                                    // To execute get news request
                                    getLatestNewsItems();
                                } else {
                                    // Hide progress and add the default -1 section.
                                    mProgressBar.setVisibility(View.GONE);
                                    // With an empty section list the default "-1" section is
                                    // added, but no news request is made here. The retry view or
                                    // pull to refresh has to start it.
                                    NewsSectionsEntity newsSectionsEntity = new NewsSectionsEntity();
                                    newsSectionsEntity.setId("-1");
                                    newsSectionsEntity.setTitle(NewsFragmentList.this.getString(R.string.card_default_value));
                                    if (mAdapter == null || mAdapter.getCount() == 0) {
                                        mConnectionErrorView.setVisibility(View.VISIBLE);
                                    }
                                    mSectionsAdapter.add(newsSectionsEntity);
                                }
                                mSpinnerProgress.setVisibility(View.GONE);
                                // Re-enabled here because the error path disables the spinner when
                                // it falls back to the default section.
                                mSpinner.setEnabled(true);
                                // To send pull to refresh analytics event=============================================
                                if (mPullToRefreshLayout.isRefreshing()) {
                                    AnalyticsEvent.addSingleValueAnalyticsEvent(NewsFragmentList.this.getActivity(), "Pull to refresh",
                                            "Weather News home page", "Success");
                                }
                                //=====================================================================================
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // If get section list error or not returned response

                // Check if fragments still attached to activity
                if (getActivity() != null && !NewsFragmentList.this.getActivity().isFinishing()) {

                    if (mSectionsAdapter != null) {
                        // On failure, sections from an earlier successful load are kept. The
                        // default section is added only when the adapter is empty.
                        if (mSectionsAdapter.getCount() == 0) {
                            NewsSectionsEntity newsSectionsEntity = new NewsSectionsEntity();
                            newsSectionsEntity.setId("-1"); // -1 for the default section
                            newsSectionsEntity.setTitle(NewsFragmentList.this.getString(R.string.card_default_value));
                            if (mAdapter == null || mAdapter.getCount() == 0) {
                                mConnectionErrorView.setVisibility(View.VISIBLE);
                            }
                            // Add default
                            mSectionsAdapter.add(newsSectionsEntity);
                            // Disable spinner so user can not use it to prevent unwanted behaviors.
                            mSpinner.setEnabled(false);
                        }

                        // To execute get news request in case there is no default section from server side to get news
                        getLatestNewsItems();

                        // To send pull to refresh analytics event=============================================
                        if (mPullToRefreshLayout.isRefreshing()) {
                            AnalyticsEvent.addSingleValueAnalyticsEvent(NewsFragmentList.this.getActivity(), "Pull to refresh",
                                    "Weather News home page", "Failed");
                        }
                        //=====================================================================================
                    }
                }
            }
        }, getActivity());

        // Add the request to the RequestQueue.
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        // The sections request gets a shorter timeout than the listing request (30 against 60,
        // passed to the same helper).
        RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT_SECTIONS, 0);
        request.setRetryPolicy(policy);
        request.setShouldCache(true);
        // Tags separate section requests from listing requests in the shared Volley queue.
        request.setTag(SECTIONS_REQUEST_TAG);
        queue.add(request);
    }

    /**
     * This is method to get list of all news Items based on each section id.
     *
     * @param sectionTid id of section which in News nodes attribute names is section_id
     * @param favPrefixStr favourite prefixes.
     * @param pageStart page no.
     * @param numRows limit for results within each request.
     */
    private void getNewsItems(
            String sectionTid,
            String favPrefixStr,
            String pageStart,
            String numRows,
            Response.Listener<WeatherNewsEntity> newsListener,
            Response.ErrorListener errorListener
    ) {
        // To avoid Exception due to unable to get servicr response while fragment finish.
        if (NewsFragmentList.this.getActivity() != null && !NewsFragmentList.this.getActivity().isFinishing()) {
            String newsfeedService = AWServiceUrls.getCdsNodesServiceRoute(getActivity());
            // The route holds placeholder tokens that are replaced in this order. String.replace
            // substitutes every occurrence of each token.
            String serviceUrl = newsfeedService
                    .replace("tax", sectionTid)
                    .replace("prefix", favPrefixStr)
                    .replace("page_no", pageStart)
                    .replace("density", AwUtils.getDensity(getActivity()))
                    .replace("rows", numRows);

            //Get Api Url that has items list request
            GsonRequestForContent<WeatherNewsEntity> request = new GsonRequestForContent<WeatherNewsEntity>(
                    Request.Method.GET,
                    serviceUrl,
                    WeatherNewsEntity.class,
                    newsListener,
                    errorListener,
                    getActivity(),
                    false
            );
            // Add the request to the RequestQueue.
            RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
            RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT_LISTING, 0);
            request.setRetryPolicy(policy);
            request.setShouldCache(true);
            request.setTag(HOME_REQUEST_TAG);
            queue.add(request);
        }
    }

    /**
     * To bring loading more view for list view on scroll.
     *
     * @return the footer layout holding a progress bar
     */
    private LinearLayout getLoadMoreProgress() {
        LinearLayout lLayoutProgressHorizontal = new LinearLayout(getActivity());
        lLayoutProgressHorizontal.setOrientation(LinearLayout.VERTICAL);
        lLayoutProgressHorizontal.setGravity(Gravity.CENTER);
        // Footer row is full width and 60 dp tall, holding a 30 x 30 dp spinner centred in it.
        lLayoutProgressHorizontal.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AwUtils.convertDpToPixels(getActivity(), 60)));
        ProgressBar progressBar = new ProgressBar(getActivity());
        int pWidth = AwUtils.convertDpToPixels(getActivity(), 30);
        int pHeight = AwUtils.convertDpToPixels(getActivity(), 30);
        progressBar.setLayoutParams(
                new AbsListView.LayoutParams(pWidth, pHeight));
        lLayoutProgressHorizontal.addView(progressBar);
        return lLayoutProgressHorizontal;
    }

    /**
     * To get current scroll of list view.
     *
     * @return the scroll offset in pixels
     */
    private int getScroll() {
        int scroll = 0;
        // Total scroll is the offset of the first visible row plus the cached heights of every row
        // above it. Rows never measured add nothing. Example: first visible position 2, cached
        // heights 100 and 120 px, first child top -30 gives 30 + 100 + 120 = 250 px.
        if (mListView.getChildCount() != 0) {
            View c = mListView.getChildAt(0); //this is the first visible row
            scroll = -c.getTop();
            // Each call caches the height of the row currently at the top, so the sum gets more
            // accurate as the user scrolls through rows.
            listViewItemHeights.put(mListView.getFirstVisiblePosition(), c.getHeight());
            for (int i = 0; i < mListView.getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scroll += listViewItemHeights.get(i); //add all heights of the views that are gone
            }
        }
        return scroll;
    }

    /**
     * Method to initialize menu items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menu.clear();

        // The menu resource depends on the app language. Both variants must define
        // menu_item_notification.
        if (AwUtils.isEnglishLanguage(getActivity())) {
            inflater.inflate(R.menu.fragment_news_menu_en, menu);
        } else {
            inflater.inflate(R.menu.fragment_news_menu, menu);
        }


        // Update notification menu icon based on notification preference
        if (AwUtils.isNotificationActive(getActivity())) {
            // Only the active state is set here. Otherwise the icon from the menu resource is
            // used.
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
        }

        // Stored for the notification receiver, which updates the icon later.
        mMenu = menu;

        super.onCreateOptionsMenu(mMenu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdapter != null && mAdapter.getAdsView() != null) {
            mAdapter.getAdsView().resume();
        }

        // Send Analytics
        EasyTracker.getInstance(getActivity()).set("&cd", "Weather News home page");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        // Scrolling may have hidden the action bar, so it is shown again when the fragment
        // resumes.
        if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
            ((ActionBarActivity) getActivity()).getSupportActionBar().show();
        }

        FlurryAgent.onPageView();

        // Registered in onResume and unregistered in onPause, so icon updates are received only
        // while the fragment is in the foreground.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mAdapter != null && mAdapter.getAdsView() != null)
            mAdapter.getAdsView().pause();
        try {
            // unregisterReceiver throws if the receiver is not registered, for example when
            // onPause runs without a matching registration.
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
            // exception thrown if receiver is not registered
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Add scroll height to Analytics
        if (mListView != null && mListView.getChildCount() > 0 && mAdapter != null) {
            // Total list height is estimated as first child height times item count. Example: 300
            // px rows and 30 items give 9000 px, reported alongside mMaxScroll.
            int allView = mListView.getChildAt(0).getHeight() * mAdapter.getCount();
            // noinspection ConstantConditions
            AnalyticsEvent.addScrollEvent(
                    getActivity().getApplicationContext(),
                    "Weather News home page",
                    mMaxScroll,
                    allView);
        }
        // Reset so that after the view is recreated a new selection of the first section is not
        // treated as a change, and therefore shows no ad.
        mLastSelectedSectionPosition = 0;
        // The fragment instance is retained while its views are recreated, so listeners tied to
        // the old list view are detached here.
        mListView.setOnScrollListener(null);
        mListView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (mAdapter != null && mAdapter.getAdsView() != null)
            mAdapter.getAdsView().destroy();
    }

    private PublisherInterstitialAd mPublisherInterstitialAd;

    /**
     * This Method is to handle showing ads using doubleClick for publishers,
     *
     * @param isPullToRefresh true for a listing load, false for a section change; a listing load shows the ad
     *                        only when the last fragment is the main fragment.
     * @param adUnitId        ad unit id of the interstitial.
     */
    private void loadFullPageAds(boolean isPullToRefresh, String adUnitId) {
        // Section changes always request an ad. Listing loads request one only on the main
        // fragment.
        if (AwFragmentChangerNew.getInstance().getLastFragmentTag().equals("main_fragment") || !isPullToRefresh) {
            // A new interstitial object is created for every request and replaces the one held in
            // the field.
            mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
            mPublisherInterstitialAd.setAdUnitId(adUnitId);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(getActivity()).getListTarget(mSectionTitle, "")))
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
                    // The ad is shown as soon as it finishes loading, with no further check.
                    mPublisherInterstitialAd.show();
                }
            });
            mPublisherInterstitialAd.setAppEventListener(new AppEventListener() {
                @Override
                public void onAppEvent(String name, String info) {
                }
            });
            // Any exception from the ad SDK during loading is swallowed so the listing keeps
            // working.
            try {
                mPublisherInterstitialAd.loadAd(adRequest);
            } catch (Exception exp) {
                // make exception not crash the app by publisherAD api
            }
        }
    }
}
