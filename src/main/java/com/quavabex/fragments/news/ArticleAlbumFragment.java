/*
 * Shows an article of the album type: a swipeable image pager with a dot indicator, the HTML body
 * in a web view, rows of related articles, and ads. getContent fetches the article through the
 * shared Volley queue. Its response stores mData and calls displayData, which fills the pager,
 * title, date and web view, then chains getRelatedItems and loadMpuAds; the response also starts
 * the interstitial ad. Position, data and the full-screen dialog state survive recreation through
 * the saved bundle, which onCreateView replays without a new request, while pull-to-refresh
 * removes the added views and repeats the fetch. The hosting ArticleActivity drives zoom and share
 * through the toolbar handler interface, and subclasses supply onLandscape.
 */
package com.quavabex.fragments.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.adapters.AlbumAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwWebViewClient;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.ArticleEntity;
import com.quavabex.framework.entities.WeatherNewsEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.utils.ConnectionDialog;
import com.quavabex.framework.views.swipelistview.HackyViewPager;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.GsonRequestForContent;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.HTML5WebView;
import com.quavabex.main_app.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract because a subclass must implement onLandscape, which onCreateView calls when the screen
 * is already in landscape. Scroll callbacks come from the observable scroll view, and toolbar
 * actions come from the host activity.
 */
public abstract class ArticleAlbumFragment extends Fragment implements ObservableScrollViewCallbacks, ArticleActivity.NewsToolbarHandler {

    public static final String UTF_8 = "utf-8";
    /**
     * Base of the virtual pager positions. mCurrentPosition starts one below it, at 9999, and
     * showViewInductor counts images back from it to pick the highlighted dot.
     */
    public static final int ALBUM_MAX_COUNT_NUMBER = 10000;
    /**
     * Keys for the saved instance state. onSaveInstanceState writes them and onCreateView reads
     * them back; a missing boolean reads as false.
     */
    private static final String EXTRA_IS_IMAGE_IN_FULL_VIEW = "imageDisplay";
    private static final String EXTRA_IS_ALBUM_CLICKED = "albumClicked";
    private static final String EXTRA_CURRENT_POSITION = "currentPosition";
    private static final String EXTRA_DATA = "data";
    /**
     * Passed only to the article request's retry policy through AwUtils.addVolleyRequestTimeOut.
     * The related request keeps Volley's default policy.
     */
    public static final int VOLLEY_REQUEST_TIMEOUT = 60;
    public static final String TAG = "ArticleAlbumFragment";
    /**
     * Volley tags for the related request and the article request, so each kind can be matched by
     * tag in the shared queue.
     */
    public static final String INNER_NEWS_LIST_TAG = "inner_news_list_tag";
    public static final String REQUEST_TAG = "album";
    public static final String MIME_TYPE = "text/html";

    private ObservableScrollView mScrollView = null;
    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private LinearLayout mViewPagerView;
    private View mOverlayView;
    /**
     * The default value 9999 doubles as a "not positioned yet" marker that displayData checks. The
     * page listeners of the inline pager and the full-screen pager overwrite it.
     */
    protected int mCurrentPosition = ALBUM_MAX_COUNT_NUMBER - 1;
    private LinearLayout mWebViewLayout;
    private HTML5WebView mCustomHtml5View;
    private AwTextView articleDate;
    /**
     * CSS font-size keywords indexed by zoomIndex. The index starts at 3, "medium", stays within 0
     * to 6 in zoomIn and zoomOut, and goes back to 3 on refresh.
     */
    String[] zoomValues = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};
    private int zoomIndex = 3;
    /**
     * Created by shareArticle and dismissed by the delayed runnable that onPause posts.
     */
    private ProgressDialog mProgressDialog;
    private AwTextView mRelatedArticleText;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mMpuAdContainer;
    private PublisherAdView mMpuPublisherView;
    private ImageView tutsImage;
    /**
     * The loaded article. It is null until the first response arrives or a saved copy is restored,
     * and most methods return early while it is null.
     */
    private ArticleEntity.Data mData;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private AwTextView mArticleTitle;
    /**
     * The full-screen album dialog. It is closed and cleared in onSaveInstanceState, and
     * onCreateView rebuilds it from the saved flags.
     */
    private Dialog mDialog;
    /**
     * True from an album tap until the dialog's back button is pressed. It is saved so that a
     * restore reopens the dialog only if the dialog was opened this way.
     */
    private boolean isAlbumViewClicked;
    /**
     * Non-null once the hint has started fading, so hideTutsImage acts once per load. It is reset
     * to null on save and on refresh, which lets the hint fade again.
     */
    private Animation fadeOut;
    private PublisherAdView mRelatedAdsView;
    private LinearLayout mRelatedContainer;
    /**
     * The article id read from the "articleId" argument in getContent. It is used in analytics and
     * ad targeting.
     */
    private String mNodeId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment object and its fields across configuration changes. The views are
        // still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Position and data are saved so that onCreateView can redisplay the album without a
        // network request. putSerializable requires ArticleEntity.Data to be Serializable.
        outState.putInt(EXTRA_CURRENT_POSITION, mCurrentPosition);
        outState.putSerializable(EXTRA_DATA, mData);
        fadeOut = null;
        if (mDialog != null) {
            // The flags are written only while a dialog object exists. Otherwise the restore reads
            // false for both and no dialog is reopened.
            outState.putBoolean(EXTRA_IS_IMAGE_IN_FULL_VIEW, mDialog.isShowing());
            outState.putBoolean(EXTRA_IS_ALBUM_CLICKED, isAlbumViewClicked);
            // The dialog belongs to the current activity window, so it is closed here, and
            // onCreateView rebuilds it from the saved flags.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mIndicator = (LinearLayout) view.findViewById(R.id.indicator_view);
        mViewPagerView = (LinearLayout) view.findViewById(R.id.viewPager_view);
        mOverlayView = view.findViewById(R.id.overlay);
        mWebViewLayout = (LinearLayout) view.findViewById(R.id.article_text);
        // The web view is created in code rather than inflated. displayData later inserts its
        // getLayout() wrapper into mWebViewLayout at index 3.
        mCustomHtml5View = new HTML5WebView(getActivity());
        mRelatedArticleText = (AwTextView) view.findViewById(R.id.related_article_text);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mMpuAdContainer = (LinearLayout) view.findViewById(R.id.mpu_ads_view);
        mRelatedContainer = (LinearLayout) view.findViewById(R.id.related_container);
        tutsImage = (ImageView) view.findViewById(R.id.tuts_image);
        mArticleTitle = (AwTextView) view.findViewById(R.id.article_title);
        articleDate = (AwTextView) view.findViewById(R.id.article_date);

        // Shows the title passed in the launch intent, under the same "extra_title" key that
        // related rows use, so a title appears before the article response arrives.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().getString("extra_title") != null) {
            mArticleTitle.setText(getActivity().getIntent().getExtras().getString("extra_title"));
        }

        mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mRefreshLayout.setColorSchemeResources(R.color.aw_blue, R.color.aw_orange,
                R.color.aw_blue_opacity, R.color.aw_orange_lighter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removes every child from index 8 upward and keeps the first eight. Walking
                // backward keeps the remaining indexes valid: with 11 children it removes 10, then
                // 9, then 8. The web view wrapper sits at index 3, so the next line removes it by
                // reference, and a fresh web view replaces it for the next displayData.
                for (int i = mWebViewLayout.getChildCount() - 1; i >= 8; i--) {
                    mWebViewLayout.removeViewAt(i);
                }
                mWebViewLayout.removeView(mCustomHtml5View.getLayout());
                mCustomHtml5View = new HTML5WebView(getActivity());
                mRelatedArticleText.setVisibility(View.GONE);
                fadeOut = null;
                // The request is asynchronous, so zoomIndex and the old ad and related views are
                // reset before its response reaches displayData. zoomIndex returns to 3 to match
                // the fresh web view's default size.
                getContent();
                zoomIndex = 3;
                // The old ad view and related rows are removed here; the next displayData adds new
                // ones through loadMpuAds and getRelatedItems.
                mMpuAdContainer.removeView(mMpuPublisherView);
                mRelatedContainer.removeAllViews();
            }
        });

        // The activity receives the scroll view only when it is an ArticleActivity that is not
        // finishing.
        if (!getActivity().isFinishing() && getActivity() instanceof ArticleActivity) {
            ((ArticleActivity) getActivity()).setScrollView(mScrollView);
        }

        // After the first layout this reports a scroll of zero, so the activity can place its
        // header and overlay for the top position. With a zero offset and both flags false, the
        // hint stays visible.
        ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
            @Override
            public void run() {
                onScrollChanged(0, false, false);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pull-to-refresh is disabled while a page is partway through a swipe, that is
                // while the pixel offset is non-zero, so a horizontal drag does not start a
                // refresh.
                mRefreshLayout.setEnabled(positionOffsetPixels == 0);
                Log.e(TAG, "positionOffsetPixels : " + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the new virtual position and redraws the dots for it.
                mCurrentPosition = position;
                showViewInductor(position);
                mRefreshLayout.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mRefreshLayout.setEnabled(true);
            }
        });
        // Pinch and built-in zoom are turned off because text size changes through zoomIn and
        // zoomOut instead. setDisplayZoomControls exists only from API 11, hence the version
        // check.
        mCustomHtml5View.getSettings().setSupportZoom(false);
        mCustomHtml5View.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCustomHtml5View.getSettings().setDisplayZoomControls(false);
        }

        // A first creation fetches the article. A recreation restores the saved data and position
        // and shows them without a request.
        if (savedInstanceState == null) {
            getContent();
        } else {
            boolean isDialogShow = savedInstanceState.getBoolean(EXTRA_IS_IMAGE_IN_FULL_VIEW);
            isAlbumViewClicked = savedInstanceState.getBoolean(EXTRA_IS_ALBUM_CLICKED);
            mCurrentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION);
            mData = (ArticleEntity.Data) savedInstanceState.getSerializable(EXTRA_DATA);
            displayData();

            // The dialog is reopened only if it was showing when the state was saved and had been
            // opened by an album tap.
            if (isDialogShow && isAlbumViewClicked){
                displayFullScreenImage(mCurrentPosition);
            }

        }


        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "helveticaneueltarabic-bold.ttf");
        mRelatedArticleText.setTypeface(typeface);
        // Any touch on the pager hides the swipe hint. Returning false lets the pager still handle
        // the touch.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideTutsImage();
                return false;
            }
        });
        if (AwUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        }

        getActivity().setTitle("");
        return view;
    }

    /**
     * Rebuilds the dots for a virtual position, and only when there are at least two images. With
     * 4 images, position 9999 gives (10000 - 9999) % 4 = 1, so dot 0 is filled. Position 9998
     * gives 2, so dot 1 is filled. Position 9996 gives 0, which is mapped to 4, so dot 3 is
     * filled. Each dot is inserted at index 0, so the loop's first dot ends up last in the row.
     */
    private void showViewInductor(int pos) {
        if (getActivity() == null || getActivity().isFinishing() || mData == null)
            return;
        mIndicator.removeAllViews();
        if (mData.getOrgImages().size() >= 2) {
            int listPosition;
            if ((ALBUM_MAX_COUNT_NUMBER - pos) % mData.getOrgImages().size() > 0)
                listPosition = (ALBUM_MAX_COUNT_NUMBER - pos) % mData.getOrgImages().size();
            else
                listPosition = mData.getOrgImages().size();

            for (int i = 0; i < mData.getOrgImages().size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                int resourceId;
                if (i == (listPosition - 1))
                    resourceId = R.drawable.circle_full_white;
                else
                    resourceId = R.drawable.circle_opacity;
                imageView.setImageResource(resourceId);

                int sizeInPx = AwUtils.convertDpToPixels(getActivity(), 10F);
                int heightInPx = AwUtils.convertDpToPixels(getActivity(), 10F);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(sizeInPx, heightInPx));
                mIndicator.addView(imageView, 0);
            }
        }
    }

    /**
     * Builds the URL from the activity's prefix, the article id and the screen density, then
     * queues a cached GET. A success stores mData, renders it, starts the interstitial and logs a
     * "Content Load" event. It expects fragment arguments that hold an "articleId" string.
     */
    private void getContent() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        mNodeId = getArguments().getString("articleId");
        String requestUrl = ArticleActivity.ARTICLE_URL_PREFIX + mNodeId + "/" + AwUtils.getDensity(getActivity());
        GsonRequest<ArticleEntity> objReq = new GsonRequest<>(Request.Method.GET, requestUrl, ArticleEntity.class, new Response.Listener<ArticleEntity>() {
            @Override
            @SuppressLint("SetJavaScriptEnabled")
            public void onResponse(ArticleEntity objEntity) {
                mData = objEntity.getData();
                displayData();
                // Runs after mData is set because getTargetBundle reads the article's taxonomy,
                // path alias and content type.
                loadFullPageAds();
                Map<String, String> tracker = new HashMap<>();
                tracker.put("Load", "Yes");
                tracker.put("Title", mData.getNodeTitle());
                tracker.put("Type", mData.getContentType());
                tracker.put("ID", mNodeId);
                tracker.put("Section name", TextUtils.join(", ", mData.getTaxonomyNames()));
                AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", tracker, "Content Load");
            }
        }, new Response.ErrorListener() {
            // On failure only the refresh spinner stops. The screen keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshing(false);
            }
        }, getActivity(), false);
        RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();

        final RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT, 0);
        objReq.setRetryPolicy(policy);
        objReq.setShouldCache(true);
        objReq.setTag(REQUEST_TAG);
        queue.add(objReq);
    }

    private void getRelatedItems() {
        if (getActivity() == null || getActivity().isFinishing() || mData == null) return;
        String nodeId = getArguments().getString("articleId");
        // Fills the route template by plain text replacement of node_id, tax, prefix, page_no and
        // rows. It asks for page 0 with 10 rows, using the article's taxonomy list and the user's
        // favourite prefixes.
        String requestUrl = AWServiceUrls.getCdsRelatedNodesServiceRoute(getActivity()).replace("node_id", nodeId).replace("tax", mData.getTaxonomyList()).replace("prefix", AwUtils.getFavouritePrefixes(getActivity())).replace("page_no", "0").replace("rows", "10");
        GsonRequestForContent<WeatherNewsEntity> objReq = new GsonRequestForContent<>(Request.Method.GET, requestUrl, WeatherNewsEntity.class, new Response.Listener<WeatherNewsEntity>() {
            @Override
            public void onResponse(WeatherNewsEntity objEntity) {
                // The related header becomes visible only on a successful response; a refresh
                // hides it again.
                mRelatedArticleText.setVisibility(View.VISIBLE);
                addRelatedArticleViews(objEntity.getResults());
                Map<String, String> tracker = new HashMap<>();
                tracker.put("Loaded", String.valueOf(objEntity.getResults().size()));
                tracker.put("Title", mData.getNodeTitle());
                AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Related", tracker, "Related Content");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.setRefreshing(false);
            }
        }, getActivity(), false);
        RequestQueue vQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
        objReq.setShouldCache(true);
        objReq.setTag(INNER_NEWS_LIST_TAG);
        vQueue.add(objReq);
    }

    @SuppressLint("InflateParams")
    private void addRelatedArticleViews(List<WeatherNewsEntity.items> entity) {
        if ((getActivity() == null) || (getActivity().isFinishing())) return;
        // Adds one row per result to mRelatedContainer. Each row shows a thumbnail through
        // Volley's image loader, with a fallback image on error, plus the title and a date built
        // from the Gregorian and Hijri values.
        for (int i = 0; i < entity.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row root's layout attributes are not applied. That
            // is the lint warning suppressed above.
            LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.related_articles_row, null);
            NetworkImageView image = (NetworkImageView) rowView.findViewById(R.id.related_article_image);
            TextView desc = (TextView) rowView.findViewById(R.id.related_article_desc);
            TextView date = (TextView) rowView.findViewById(R.id.related_article_date);
            final WeatherNewsEntity.items item = entity.get(i);
            image.setImageUrl(item.getThumb(), VolleySingleton.getInstance(getActivity()).getImageLoader());
            image.setErrorImageResId(R.drawable.no_image_square_white);
            desc.setText(item.getNode_title());
            date.setText(AwUtils.convertStringToDate(item.getCreated_date(), item.getHijri_date()));
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a connection, a dialog is shown and no article is opened.
                    if (!ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
                        ConnectionDialog.showNoInternetDialog(getActivity());
                        return;
                    }
                    // Opens the related article in a new ArticleActivity, passing its id, title
                    // and type under the keys this screen also reads, such as "extra_title".
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("extra_id", item.getNode_id());
                    intent.putExtra("extra_title", item.getNode_title());
                    intent.putExtra("extra_type", item.getContent_type());
                    getActivity().startActivity(intent);
                    AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Related", "Clicked", mData.getNodeTitle());
                }
            });
            mRelatedContainer.addView(rowView);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mCustomHtml5View.setLayoutParams(p);
            // The refresh spinner stops once related rows start arriving. It is stopped again after
            // the loop, which also covers an empty list.
            mRefreshLayout.setRefreshing(false);
        }
        mRefreshLayout.setRefreshing(false);

    }

    /**
     * Renders mData into the views and is reached from both the network response and a state
     * restore. It then chains the dots, the related request and the ad request, so each call adds
     * a new set of those.
     */
    private void displayData() {
        if ((getActivity() == null) || (getActivity().isFinishing()) || mData == null)
            return;
        List<String> objImages = mData.getOrgImages();
        // mAlbumHandler is handed to the inline adapter; its showDialog opens the full-screen
        // album for a tapped position.
        AlbumAdapter mAdapter = new AlbumAdapter(objImages, mData.getImagesTitle(), false, mAlbumHandler, objImages.size() > 1);
        articleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate(), mData.getHijriDate()));
        mArticleTitle.setText(mData.getNodeTitle());
        mViewPager.setAdapter(mAdapter);
        // From the default position, moves back by 90 full cycles of the images. This leaves room
        // to swipe forward, and the image shown stays the same because the offset is a whole number
        // of cycles. Any other position is kept as is.
        mViewPager.setCurrentItem(mCurrentPosition == ALBUM_MAX_COUNT_NUMBER - 1 ? mCurrentPosition - (objImages.size() * 90) : mCurrentPosition);
        //noinspection deprecation
        String html = AwUtils.getArticleHtmlContent(mData.getBody());
        mCustomHtml5View.setWebViewClient(new AwWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCustomHtml5View.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mCustomHtml5View.setLayoutParams(p);
            }
        });
        // Loads the body HTML with no base URL, as text/html in UTF-8.
        mCustomHtml5View.loadDataWithBaseURL(null, html, MIME_TYPE, UTF_8, "");
        try {
            // Android's addView throws if the wrapper already has a parent, for example when
            // displayData runs again on the same web view. That exception is swallowed, so the
            // wrapper stays where it is.
            mWebViewLayout.addView(mCustomHtml5View.getLayout(), 3);
        } catch (Exception ignored) {
        }
        // Hides the loader view inside the wrapper's first child and strips the content view's
        // margins so the body fills the width.
        mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.favHomeGPlusLoader).setVisibility(View.GONE);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCustomHtml5View.getLayout().setLayoutParams(lParams);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.main_content).setLayoutParams(lp);

        // The swipe hint is shown and faded in only when there is more than one image to swipe
        // through.
        if (objImages.size() > 1) {
            tutsImage.setVisibility(View.VISIBLE);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_tween);
            tutsImage.startAnimation(myFadeInAnimation);
        }

        showViewInductor(mCurrentPosition);
        getRelatedItems();
        loadMpuAds();
    }

    /**
     * Receives taps from the inline adapter, marks the album as opened by a tap, and shows the
     * dialog at the tapped position.
     */
    private AlbumAdapter.AlbumHandler mAlbumHandler = new AlbumAdapter.AlbumHandler() {

        @Override
        public void showDialog(int currPosition) {
            isAlbumViewClicked = true;
            displayFullScreenImage(currPosition);
        }
    };

    @SuppressLint("InflateParams")
    public void displayFullScreenImage(int currPosition) {
        if ((getActivity() == null) || (getActivity().isFinishing()) || mData == null)
            return;
        hideTutsImage();
        if ((mDialog != null) && (mDialog.isShowing()))
            return;
        if ((mDialog != null) && (mDialog.isShowing()))
            return;
        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Content", "Show Album", mData.getNodeTitle());
        View inflatedView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.full_album_dialog, null);
        // Falls back to the activity's LayoutInflater if the system inflater returns no view.
        if (inflatedView == null) {
            inflatedView = LayoutInflater.from(getActivity()).inflate(R.layout.full_album_dialog, null);
        }
        HackyViewPager viewPager = (HackyViewPager) inflatedView.findViewById(R.id.full_album_viewPager);
        List<String> objImages = mData.getOrgImages();
        AlbumAdapter mAdapter = new AlbumAdapter(objImages, mData.getImagesTitle(), true, null, objImages.size() > 1);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(currPosition);
        ImageView back_button = (ImageView) inflatedView.findViewById(R.id.back_button);
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(inflatedView);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(true);
        // Any exception from showing the dialog is ignored, and the dialog stays unshown.
        try {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        } catch (Exception ignored) {
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keep the inline album in sync with the full screen one
                mCurrentPosition = position;
                // Moving the inline pager fires its own page listener, which redraws the dots, so
                // the inline album is on the same image when the dialog closes.
                mViewPager.setCurrentItem(mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the flag so a later save does not reopen the dialog.
                mDialog.dismiss();
                isAlbumViewClicked = false;
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        ArticleActivity activity = ((ArticleActivity) getActivity());
        activity.onScrollChanged(scrollY, mViewPagerView, mOverlayView);
        if ((scrollY != 0) || firstScroll || dragging)
            hideTutsImage();
    }

    /**
     * Runs once per fadeOut reset. It cancels the fade-in, plays a 500 ms fade-out and sets the
     * hint to GONE when the fade ends.
     */
    private void hideTutsImage() {
        if (fadeOut == null) {
            tutsImage.clearAnimation();
            fadeOut = AnimationUtils.loadAnimation(getActivity(), com.aw.framework.R.anim.abc_fade_out);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    tutsImage.setVisibility(View.GONE);

                }
            });
            tutsImage.startAnimation(fadeOut);
        }
    }

    abstract protected void onLandscape();

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Moves one step up the size list, stopping at 6, "xx-large", and does nothing before the
     * article is loaded. From API 19 it calls the page's own zoom function with the keyword. Below
     * API 19 it reloads the body with that size built into the HTML. For example, from 3 one call
     * gives index 4, "large".
     */
    @Override
    public void zoomIn() {
        if ((mData != null) && (zoomIndex < (zoomValues.length - 1))) {
            zoomIndex++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Running code for Api 19+
                mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
            } else {
                String html = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                mCustomHtml5View.loadDataWithBaseURL(null, html, MIME_TYPE, UTF_8, "");
            }
        }
    }

    @Override
    public void zoomOut() {
        // Stops at index 0, "xx-small"; otherwise it mirrors zoomIn.
        if ((mData != null) && (zoomIndex > 0)) {
            zoomIndex--;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //Running code for Api 19+
                mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
            } else {
                String html = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                mCustomHtml5View.loadDataWithBaseURL(null, html, MIME_TYPE, UTF_8, "");
            }
        }
    }

    @Override
    public void shareArticle() {
        if (mData != null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getString(R.string.loader_text));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.aw.framework.R.string.app_name) + " : " + mData.getNodeTitle());
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, mData.getPathAlias());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
            Map<String, String> tracker = new HashMap<>();
            tracker.put("Share", mData.getPathAlias());
            tracker.put("Title", mData.getNodeTitle());
            AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", tracker, "Content Share");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This retained fragment outlives its activity; its ad views hold that activity.
        if (mMpuPublisherView != null) {
            // Ad views are destroyed and nulled here. loadMpuAds creates a new one when
            // displayData runs for the next view.
            mMpuPublisherView.destroy();
            mMpuPublisherView = null;
        }
        if (mRelatedAdsView != null) {
            mRelatedAdsView.destroy();
            mRelatedAdsView = null;
        }
    }

    /**
     * Reloads the article body into the web view on pause, at the current zoom size, and dismisses the share progress dialog shortly after.
     */
    @Override
    public void onPause() {
        super.onPause();
        if ((mData != null) && (mCustomHtml5View != null)) {
            try {
                //noinspection deprecation
                String html = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                if (mCustomHtml5View != null && html != null)
                    mCustomHtml5View.loadDataWithBaseURL("", html, MIME_TYPE, UTF_8, "");
                // The handler is created on the main thread and runs the dismissal there one
                // second later. If dismissing fails, the reference is dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            mProgressDialog = null;
                        }
                    }
                }, 1000);

            } catch (Exception e) {

            }
        }
    }

    private void addRelatedArticleAds(final LinearLayout view) {
        try {
            mRelatedAdsView = new PublisherAdView(getActivity());
            String adUnitID = "/YOUR_DFP_NETWORK_CODE/app_ar_content_native1";
            mRelatedAdsView.setAdUnitId(adUnitID);
            mRelatedAdsView.setAdSizes(new AdSize(1, 1), new AdSize(320, 100));

            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(getTargetBundle())).build();
            mRelatedAdsView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    view.setVisibility(View.GONE);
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
                    try {
                        view.setVisibility(View.VISIBLE);
                        view.addView(mRelatedAdsView);
                    } catch (Exception ignored) {
                    }

                    super.onAdLoaded();
                }
            });
            mRelatedAdsView.loadAd(publisherAdRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Requests a banner ad in several sizes, including 1x1, a standard banner, a medium rectangle,
     * 300x50 and 300x100, with targeting from getTargetBundle. On load it replaces any earlier
     * children of mMpuAdContainer and shows it. On failure it hides the container. Setup
     * exceptions are swallowed.
     */
    private void loadMpuAds() {
        try {
            mMpuPublisherView = new PublisherAdView(getActivity());
            String adUnitID = "/YOUR_DFP_NETWORK_CODE/app_ar_content_mpu";
            mMpuPublisherView.setAdUnitId(adUnitID);
            mMpuPublisherView.setAdSizes(new AdSize(1, 1), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, new AdSize(300, 50), new AdSize(300, 100));
            PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(getTargetBundle())).build();
            mMpuPublisherView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mMpuAdContainer != null)
                        mMpuAdContainer.setVisibility(View.GONE);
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
                    // The ad can finish loading after the screen has gone away, so the container
                    // is touched only while the activity is alive.
                    if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        try {
                            mMpuAdContainer.setVisibility(View.VISIBLE);
                            if (mMpuAdContainer.getChildCount() > 0)
                                mMpuAdContainer.removeAllViews();
                            mMpuAdContainer.addView(mMpuPublisherView);
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            mMpuPublisherView.loadAd(publisherAdRequest);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the ad targeting from the article's joined taxonomy names, node id, path alias and
     * content type. It needs mData set, and loadMpuAds and loadFullPageAds are reached only after
     * that.
     */
    private Bundle getTargetBundle() {
        return AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget(TextUtils.join(", ", mData.getTaxonomyNames()), "", mNodeId, mData.getPathAlias(), mData.getContentType());
    }

    /**
     * Creates a new interstitial for each article response, including after a refresh, and shows
     * it as soon as it loads. An exception from loadAd is ignored, and no ad appears.
     */
    private void loadFullPageAds() {
        if ((getActivity() == null) || (getActivity().isFinishing()))
            return;
        mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
        mPublisherInterstitialAd.setAdUnitId("/YOUR_DFP_NETWORK_CODE/app_ar_interstitial_innerview");
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(getTargetBundle())).build();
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
                mPublisherInterstitialAd.show();
            }
        });
        try {
            mPublisherInterstitialAd.loadAd(adRequest);
        } catch (Exception ignored) {
        }
    }
}
