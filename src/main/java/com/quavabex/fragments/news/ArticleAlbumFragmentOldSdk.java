/*
 * Shows one article or photo album. It reads the "articleId" argument, fetches the article with
 * Volley, then fills a ViewPager of images, a dot indicator, the title and date, and an
 * HTML5WebView that holds the body. An interstitial is requested once the article arrives. When
 * the body page first finishes loading, an MPU ad and a related-items list are requested, and the
 * related rows are appended below the body. Tapping an album image, or being in landscape with
 * restored album data, opens a full-screen dialog pager whose swipes move the main pager. The
 * hosting ArticleActivity drives zoom and share through the toolbar methods, and position, data
 * and dialog state survive recreation.
 */
package com.quavabex.fragments.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.GsonRequestForContent;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.HTML5WebView;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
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
 * Deprecation warnings are suppressed for the whole class, which uses setOnPageChangeListener and
 * the old EasyTracker analytics API.
 */
@SuppressWarnings("deprecation")
public class ArticleAlbumFragmentOldSdk extends Fragment implements ArticleActivity.NewsToolbarHandler {

    public static final String TAG = "ArticleAlbumFragment";
    public static final String REQUEST_TAG = "album";
    public static final String INNER_NEWS_LIST_TAG = "inner_news_list_tag";
    /**
     * Passed as the first argument to AwUtils.addVolleyRequestTimeOut for the article request
     * only; the related-items request keeps the queue's default retry policy.
     */
    public static final int VOLLEY_REQUEST_TIMEOUT = 60;
    /**
     * Starting value for the pager position and base of the indicator arithmetic in
     * showViewInductor, so the first page shown is index 9999.
     */
    public static final int ALBUM_MAX_COUNT_NUMBER = 10000;
    /**
     * Written by both page listeners, saved in onSaveInstanceState, and used to reopen the
     * full-screen dialog at the same image.
     */
    protected int mCurrentPosition = ALBUM_MAX_COUNT_NUMBER - 1;
    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_CURRENT_POSITION = "currentPosition";
    private static final String EXTRA_IS_IMAGE_IN_FULL_VIEW = "imageDisplay";
    private static final String EXTRA_IS_ALBUM_CLICKED = "albumClicked";


    private LinearLayout mIndicator;
    private ViewPager mViewPager;
    /**
     * Hint overlay shown only for albums with more than one image, and faded out by the first
     * touch on the scroll view, the pager or a full-screen open.
     */
    private ImageView tutsImage;
    /**
     * Also acts as the "hint already hidden" flag: hideTutsImage only runs while this is null.
     */
    private Animation fadeOut;
    private LinearLayout mWebViewLayout;
    private HTML5WebView mCustomHtml5View;
    /**
     * Progress dialog shown by shareArticle; onPause dismisses it one second later.
     */
    private ProgressDialog dialog;
    private AwTextView mArticleTitle;
    private AwTextView mRelatedArticleText;
    private AwTextView articleDate;
    private ArticleEntity.Data mData;
    /**
     * The full-screen album dialog. The back button dismisses it without clearing the field, so
     * the rest of the code checks isShowing rather than relying on null alone.
     */
    private Dialog mDialog;
    /**
     * True only when the full-screen dialog was opened by tapping an image; restore reopens the
     * dialog only when this and the saved "showing" flag are both true.
     */
    private boolean isAlbumViewClicked;
    private LinearLayout mMpuAdContainer;
    private PublisherAdView mMpuPublisherView;
    private PublisherAdView mRelatedAdsView;
    public static final String UTF_8 = "utf-8";
    public static final String MIME_TYPE = "text/html";
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Set in getContent and reused for analytics and ad targeting; retained together with the
     * instance.
     */
    private String mNodeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so fields such as mNodeId and zoomIndex, across configuration
        // changes. The view hierarchy is still rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The data is saved as a Serializable so a recreated view can redraw without a new network
        // request.
        outState.putInt(EXTRA_CURRENT_POSITION, mCurrentPosition);
        outState.putSerializable(EXTRA_DATA, mData);
        // Clearing fadeOut lets the hint fade again on the rebuilt view.
        fadeOut = null;
        // The dialog belongs to the old window, so it is dismissed and dropped here. Its
        // visibility flag lets onCreateView open a new one at mCurrentPosition.
        if (mDialog != null) {
            outState.putBoolean(EXTRA_IS_IMAGE_IN_FULL_VIEW, mDialog.isShowing());
            outState.putBoolean(EXTRA_IS_ALBUM_CLICKED, isAlbumViewClicked);
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_article_album_old_sdk, container, false);

        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        mIndicator = (LinearLayout) rootView.findViewById(R.id.indicator_view);
        mWebViewLayout = (LinearLayout) rootView.findViewById(R.id.article_text);
        // The web view is built in code; displayData inserts its layout into the article_text
        // container. The client set here is replaced before any content loads.
        mCustomHtml5View = new HTML5WebView(getActivity());
        mCustomHtml5View.setWebViewClient(new AwWebViewClient());
        mRelatedArticleText = (AwTextView) rootView.findViewById(R.id.related_article_text);
        tutsImage = (ImageView) rootView.findViewById(R.id.tuts_image);
        mMpuAdContainer = (LinearLayout) rootView.findViewById(R.id.mpu_ads_view);

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.article_scroll_view);
        // Returning false only hides the hint and leaves the event unconsumed, so scrolling still
        // works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTutsImage();
                return false;
            }
        });

        // Same as above for the pager, so swipes are not blocked.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTutsImage();
                return false;
            }
        });

        mArticleTitle = (AwTextView) rootView.findViewById(R.id.article_title);
        articleDate = (AwTextView) rootView.findViewById(R.id.article_date);
        // Shows the title passed by the launching intent ("extra_title", as set by the related-row
        // clicks) before the network data arrives; displayData overwrites it.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().getString("extra_title") != null)
            mArticleTitle.setText(getActivity().getIntent().getExtras().getString("extra_title"));
        // Capture ViewPager page swipes
        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the shared position current so it can be saved and used for the
                        // full-screen dialog.
                        mCurrentPosition = position;
                        showViewInductor(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        mCustomHtml5View.getSettings().setSupportZoom(false);
        mCustomHtml5View.getSettings().setBuiltInZoomControls(false);
        // setDisplayZoomControls only exists from Honeycomb (API 11), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mCustomHtml5View.getSettings().setDisplayZoomControls(false);


        // On first creation the content is fetched. On restore the saved data is redrawn instead;
        // if the save happened before the response arrived, mData is null and displayData draws
        // nothing.
        if (savedInstanceState == null) {
            getContent();
        } else {
            // Restore last state
            boolean isDialogShow = savedInstanceState.getBoolean(EXTRA_IS_IMAGE_IN_FULL_VIEW);
            isAlbumViewClicked = savedInstanceState.getBoolean(EXTRA_IS_ALBUM_CLICKED);
            mCurrentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION);
            mData = (ArticleEntity.Data) savedInstanceState.getSerializable(EXTRA_DATA);
            displayData();
            // Reopens the dialog only if it was showing and had been opened by an image tap.
            if (isDialogShow && isAlbumViewClicked) {
                // Display the dialog
                displayFullScreenImage(mCurrentPosition);
            }
        }

        // 2 is the landscape orientation
        if (AwUtils.getScreenOrientation(getActivity()) == 2)
            onLandscape();

        // Hands the scroll view to the hosting ArticleActivity; this is skipped while the activity
        // is finishing or when it is a different activity.
        if (!getActivity().isFinishing() && getActivity() instanceof ArticleActivity)
            ((ArticleActivity) getActivity()).setScrollView(scrollView);

        return rootView;
    }

    /**
     * Rebuilds one dot per image and fills the dot for the image at the given pager position. With
     * fewer than two images the indicator is simply left empty.
     */
    private void showViewInductor(int position) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mIndicator.removeAllViews();
            if (mData.getImages().size() >= 2) {
                int virtualPosition;
                // Maps the position to a 1-based image number counted back from 10000. With 3
                // images, 9999 gives 1, 9998 gives 2, and 9997 gives 0, which becomes 3.
                if ((ALBUM_MAX_COUNT_NUMBER - position) % mData.getImages().size() > 0)
                    virtualPosition = (ALBUM_MAX_COUNT_NUMBER - position) % mData.getImages().size();
                else
                    virtualPosition = mData.getImages().size();

                for (int i = 0; i < mData.getImages().size(); i++) {
                    ImageView imageView = new ImageView(getActivity());
                    // Dot i is filled when i equals that number minus one, so position 9999 fills
                    // dot 0.
                    imageView.setImageResource(i == virtualPosition - 1 ? R.drawable.circle_full_white : R.drawable
                            .circle_opacity);
                    // Each dot is a 10dp square, converted to pixels for the current density.
                    int size = AwUtils.convertDpToPixels(getActivity(), 10.0F);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    imageView.setLayoutParams(layoutParams);
                    // Each dot is inserted at the front, so the visual order is reversed: dot 0
                    // ends up rightmost.
                    mIndicator.addView(imageView, 0);
                }
            }
        }
    }

    /**
     * Builds the article URL from ArticleActivity.ARTICLE_URL_PREFIX, the article id and the
     * screen density. On success it stores the data, draws it, requests the interstitial and logs
     * a "Content Load" event. Errors are ignored, which leaves only the intent title on screen.
     */
    private void getContent() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mNodeId = getArguments().getString("articleId");
            String url = ArticleActivity.ARTICLE_URL_PREFIX + mNodeId + "/" + AwUtils.getDensity(getActivity());


            GsonRequest<ArticleEntity> request = new GsonRequest<ArticleEntity>(Request.Method.GET, url, ArticleEntity.class, new
                    Response.Listener<ArticleEntity>() {
                @Override
                @SuppressLint("SetJavaScriptEnabled")
                public void onResponse(final ArticleEntity articleEntity) {
                    // This response path is the only place where a fresh fetch fills mData; the
                    // ads, related items and analytics that follow all read from it.
                    mData = articleEntity.getData();
                    displayData();
                    loadFullPageAds();
                    //Log analytics is article
                    Map<String, String> map = new HashMap<>();
                    map.put("Load", "Yes");
                    map.put("Title", mData.getNodeTitle());
                    map.put("Type", mData.getContentType());
                    map.put("ID", mNodeId);
                    // Section names are joined with ", " into one analytics value.
                    map.put("Section name", TextUtils.join(", ", mData.getTaxonomyNames()));
                    AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content",
                            map, "Content Load");
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, getActivity(), false);

            RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
            RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT,0);
            request.setRetryPolicy(retryPolicy);
            // Volley may serve a cached response for the same URL, so reopening an article can
            // skip the network.
            request.setShouldCache(true);
            // The tag lets all article requests be cancelled together with RequestQueue.cancelAll.
            request.setTag(REQUEST_TAG);
            queue.add(request);
        }
    }


    /**
     * Called from the page-finished callback in displayData. It fills the related-nodes route
     * template and requests page 0 with 10 rows. String.replace swaps every occurrence of each
     * placeholder word, so the template words must not appear elsewhere in the route.
     */
    private void getRelatedItems() {
        if (getActivity() != null && !getActivity().isFinishing() && mData != null) {
            String nodeId = getArguments().getString("articleId");
            String url = AWServiceUrls.getCdsRelatedNodesServiceRoute(getActivity())
                    .replace("node_id", nodeId)
                    .replace("tax", mData.getTaxonomyList())
                    .replace("prefix", AwUtils.getFavouritePrefixes(getActivity()))
                    .replace("page_no", "0")
                    .replace("rows", "10");

            GsonRequestForContent<WeatherNewsEntity> request = new GsonRequestForContent<WeatherNewsEntity>(Request.Method.GET, url,
                    WeatherNewsEntity.class, new Response.Listener<WeatherNewsEntity>() {
                @Override
                public void onResponse(WeatherNewsEntity weatherNewsEntity) {
                    // A null response is skipped. Otherwise the "Related articles" heading is
                    // shown, the rows are added and the number of results is logged.
                    if (weatherNewsEntity != null) {
                        mRelatedArticleText.setVisibility(View.VISIBLE);
                        addRelatedArticleViews(weatherNewsEntity.getResults());
                        //Log analytics of related content
                        final Map<String, String> map = new HashMap<>();
                        map.put("Loaded", String.valueOf(weatherNewsEntity.getResults().size()));
                        map.put("Title", mData.getNodeTitle());
                        AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Related",
                                map, "Related Content");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, getActivity(), false);

            RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
            request.setShouldCache(true);
            request.setTag(INNER_NEWS_LIST_TAG);
            queue.add(request);
        }
    }


    /**
     * Inflates one row per item and appends it to the end of mWebViewLayout, so the rows sit below
     * the web view inserted at index 3.
     */
    private void addRelatedArticleViews(List<WeatherNewsEntity.items> entity) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            for (int i = 0; i < entity.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A null parent is passed because the row is added to mWebViewLayout with addView
                // just below.
                final LinearLayout mEntry = (LinearLayout) inflater.inflate(R.layout.related_articles_row,
                        null);
                NetworkImageView newsImage = (NetworkImageView) mEntry.findViewById(R.id.related_article_image);
                TextView newsDescription = (TextView) mEntry.findViewById(R.id.related_article_desc);
                TextView newsDate = (TextView) mEntry
                        .findViewById(R.id.related_article_date);


                final WeatherNewsEntity.items item = entity.get(i);
                newsImage.setImageUrl(item.getThumb(), VolleySingleton.getInstance(getActivity()).getImageLoader());
                // NetworkImageView shows this drawable when the thumbnail fails to load.
                newsImage.setErrorImageResId(R.drawable.no_image_square_white);
                newsDescription.setText(item.getNode_title());
                newsDate.setText(AwUtils.convertStringToDate(item.getCreated_date(), item.getHijri_date()));
                mEntry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection only the no-internet dialog is shown. Otherwise a
                        // new ArticleActivity is started with the id, title and type extras, and
                        // the click is logged.
                        if (!ConnectionDetector.ifInternetConnectionAvailabe(getActivity()))
                            ConnectionDialog.showNoInternetDialog(getActivity());
                        else {
                            Intent intent = new Intent(getActivity(), ArticleActivity.class);
                            intent.putExtra("extra_id", item.getNode_id());
                            intent.putExtra("extra_title", item.getNode_title());
                            intent.putExtra("extra_type", item.getContent_type());
                            getActivity().startActivity(intent);
                            AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Related", "Clicked", mData
                                    .getNodeTitle());
                        }
                    }
                });
                mWebViewLayout.addView(mEntry);
            }
        }
    }

    /**
     * Creates a native-format ad view and adds it to the given container only once it loads. The
     * container is hidden if loading fails, and any exception while building or loading the ad is
     * swallowed.
     */
    private void addRelatedArticleAds(final LinearLayout view) {
        try {
            //Creating and adding the ad shown with the related articles.
            mRelatedAdsView = new PublisherAdView(getActivity());
            String RELATED_ARTICLES_NATIVE_AD_UNIT_ID = "/YOUR_NETWORK_CODE/app_ar_content_native1";

            mRelatedAdsView.setAdUnitId(RELATED_ARTICLES_NATIVE_AD_UNIT_ID);
            // Both sizes are offered, and the ad server picks which one fills the slot.
            mRelatedAdsView.setAdSizes(new AdSize(1, 1), new AdSize(320, 100));

            // getTargetBundle reads mData, so this needs the article data to be present.
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(getTargetBundle
                    ())).build();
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
                        // Adding can throw if the view already has a parent; the exception is
                        // swallowed.
                        view.addView(mRelatedAdsView);
                    } catch (Exception e) {
                    }
                    super.onAdLoaded();
                }
            });
            mRelatedAdsView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    // Contains the imageViews and webview
    // Load webview content

    private void displayData() {
        // Needs a live activity and loaded data. It runs after the fetch response and again after
        // restore.
        if (getActivity() != null && !getActivity().isFinishing() && mData != null) {
            List<String> images = mData.getImages();
            // Passing mAlbumHandler lets an image tap open the full-screen dialog. The last flag
            // is true only for albums with more than one image.
            AlbumAdapter albumAdapter = new AlbumAdapter(images, mData.getImagesTitle(), false,
                    mAlbumHandler, images.size() > 1);
            articleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate(), mData
                    .getHijriDate()));
            mArticleTitle.setText(mData.getNodeTitle());
            mViewPager.setAdapter(albumAdapter);
            // Restores the saved position, or 9999 on a fresh load.
            mViewPager.setCurrentItem(mCurrentPosition);
            String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody());
            // The client is replaced before loadDataWithBaseURL so that onPageFinished, which
            // starts the MPU ad and the related-items request once, fires for this load.
            mCustomHtml5View.setWebViewClient(new AwWebViewClient() {
                private boolean mPageLoaded;

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mPageLoaded)
                        return;
                    mPageLoaded = true;
                    loadMpuAds();
                    getRelatedItems();
                }
            });

            // The hint fades in only when there is more than one image to swipe through.
            if (images.size() > 1) {
                tutsImage.setVisibility(View.VISIBLE);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_tween);
                tutsImage.startAnimation(myFadeInAnimation);
            }
            // The body is loaded as inline HTML with no base URL, so relative links in it have no
            // origin to resolve against.
            mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, MIME_TYPE, UTF_8, "");
            // Inserted at index 3 of the article_text container, which relies on that layout
            // already having at least three children.
            mWebViewLayout.addView(mCustomHtml5View.getLayout(), 3);
            // Hides the loader inside the HTML5WebView layout and removes margins from its content
            // area.
            mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.favHomeGPlusLoader).setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 0);
            mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.main_content).setLayoutParams(layoutParams);
            // Draws the dots directly rather than waiting for the page listener.
            showViewInductor(mCurrentPosition);
        }
    }

    /**
     * Fades the hint out over 500 ms and sets it to GONE when the animation ends. After the first
     * call, fadeOut is non-null, so later touches do nothing.
     */
    private void hideTutsImage() {
        if (fadeOut == null) {
            tutsImage.clearAnimation();
            fadeOut = AnimationUtils.loadAnimation(getActivity(), com.aw.framework.R.anim.abc_fade_out);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tutsImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tutsImage.startAnimation(fadeOut);
        }
    }

    @SuppressLint("InflateParams")
    public void displayFullScreenImage(int position) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            hideTutsImage();
            // Prevents stacking a second dialog over one that is already showing.
            if (mDialog == null || !mDialog.isShowing()) {
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Content", "Show Album",
                        mData.getNodeTitle());
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.full_album_dialog, null);
                // Falls back to LayoutInflater.from if the system inflater returned no view.
                if (mView == null)
                    mView = LayoutInflater.from(getActivity()).inflate(R.layout.full_album_dialog, null);
                ViewPager viewPager = (ViewPager) mView.findViewById(R.id.full_album_viewPager);

                List<String> images = mData.getImages();

                // The full-view adapter gets no tap handler, so taps inside the dialog cannot open
                // another dialog.
                AlbumAdapter albumAdapter = new AlbumAdapter(images, mData.getImagesTitle(), true,
                        null, images.size() > 1);

                viewPager.setAdapter(albumAdapter);
                // Starts on the same pager index as the main pager, so both show the same image.
                viewPager.setCurrentItem(position);
                ImageView backButton = (ImageView) mView.findViewById(R.id.back_button);

                // Create the dialog box
                mDialog = new Dialog(getActivity());

                // Removes the title from the layout
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Puts the layout in the dialog box
                mDialog.setContentView(mView);

                // Makes the dialog box the size of the screen
                mDialog.getWindow().setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));

                // Allow the dialog to be cancellable
                mDialog.setCancelable(true);
                // Show dialog
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }

                // Capture ViewPager page swipes
                viewPager
                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {
                                // Swipes in the dialog also move the main pager, which fires its
                                // own listener and updates the dots.
                                mCurrentPosition = position;
                                mViewPager.setCurrentItem(mCurrentPosition);
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
                // Button on the dialog box
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the flag stops a later rotation from reopening the dialog.
                        mDialog.dismiss();
                        isAlbumViewClicked = false;
                    }
                });
            }
        }
    }

    /**
     * Opens the full-screen view only for "album" content. On a fresh creation mData is still null
     * here because the fetch is asynchronous, so this only takes effect with restored data.
     */
    private void onLandscape() {
        if (mData != null && mData.getContentType().equals("album"))
            displayFullScreenImage(mCurrentPosition);
    }

    //*********** Handling Activity Toolbar

    @Override
    public void zoomIn() {
        // Steps up through zoomValues, with index 6, "xx-large", as the limit. It calls a zoom
        // function defined in the article's HTML with the CSS size keyword.
        if (zoomIndex < zoomValues.length - 1) {
            zoomIndex++;
            mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
        }
    }

    @Override
    public void zoomOut() {
        // Steps down, with index 0, "xx-small", as the limit.
        if (zoomIndex > 0) {
            zoomIndex--;
            mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
        }
    }

    @Override
    public void shareArticle() {
        // Does nothing until the data has loaded. It shows a non-cancelable progress dialog, then
        // opens a share chooser with the title as subject and the path alias as text; opening the
        // chooser pauses the fragment, which lets onPause dismiss the dialog.
        if (mData != null) {
            dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.loader_text));
            dialog.setCancelable(false);
            dialog.show();
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, mData.getNodeTitle());
            i.putExtra(android.content.Intent.EXTRA_TEXT, mData.getPathAlias());
            startActivity(Intent.createChooser(i, getString(R.string.share)));
            final Map<String, String> map = new HashMap<>();
            map.put("Share", mData.getPathAlias());
            map.put("Title", mData.getNodeTitle());
            AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content",
                    map, "Content Share");
        }
    }

    @Override
    public void onPause() {
        try {

            // Reloads the body with the current zoom keyword baked in, so the chosen size stays in
            // place after resume. Any exception is swallowed, including the one thrown when mData
            // is still null. The reload fires onPageFinished again, but the mPageLoaded guard
            // stops ads and related items from loading twice.
            String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);

            if (mCustomHtml5View != null && htmlContent != null)
                mCustomHtml5View.loadDataWithBaseURL("", htmlContent, "text/html", UTF_8, "");

        } catch (Exception e) {

        }

        // To remove the loading dialog if open
        try {
            // The Handler binds to the calling thread's looper, so the dismissal runs on the UI
            // thread one second after pausing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                }
            }, 1000);
        } catch (Exception e) {
        }

        super.onPause();
    }

    /**
     * Passed to the inline adapter. It marks the dialog as tap-opened so it can be restored after
     * recreation.
     */
    private AlbumAdapter.AlbumHandler mAlbumHandler = new AlbumAdapter.AlbumHandler() {
        @Override
        public void showDialog(int position) {
            isAlbumViewClicked = true;
            displayFullScreenImage(position);
        }
    };
    /**
     * CSS font-size keywords. zoomIndex starts at 3, "medium", and is retained with the instance.
     */
    String[] zoomValues = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};
    private int zoomIndex = 3;

    //**************** Analytics ****************
    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view only once data exists, so the first resume of a fresh load, which
        // comes before the fetch completes, reports nothing. The screen name depends on whether
        // the content type is "album".
        if (mData != null) {
            if (mData.getContentType().equals("album")) {
                EasyTracker.getInstance(getActivity()).set("&cd", "Album Page");
            } else
                EasyTracker.getInstance(getActivity()).set("&cd", "Article Page");
            EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
            FlurryAgent.onPageView();
        }
    }

    /**
     * Requests one ad for the MPU slot. The container is shown and the ad added only when it
     * loads, and hidden on failure. The final local keeps a reference to this exact view for the
     * listener even if the field is replaced.
     */
    private void loadMpuAds() {
        try {
            mMpuPublisherView = new PublisherAdView(getActivity());
            final PublisherAdView adView = mMpuPublisherView;
            String INNER_ONE_MPU_AD_UNIT_ID = "/YOUR_NETWORK_CODE/app_ar_content_mpu";
            mMpuPublisherView.setAdUnitId(INNER_ONE_MPU_AD_UNIT_ID);
            // The ad server may fill the slot with any of these sizes.
            mMpuPublisherView.setAdSizes(new AdSize(1, 1), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, new AdSize(300, 50), new AdSize
                    (300, 100));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras
                    (getTargetBundle())).build();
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
                    mMpuAdContainer.setVisibility(View.VISIBLE);
                    mMpuAdContainer.addView(adView);
                }
            });
            mMpuPublisherView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the ad-targeting extras from the section names joined with ", ", an empty string, the
     * node id, the path alias and the content type. It must run only after mData is set.
     */
    private Bundle getTargetBundle() {
        return AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget(
                TextUtils.join(", ", mData.getTaxonomyNames()),
                "", mNodeId, mData.getPathAlias(), mData.getContentType());
    }

    /**
     * Requested once per successful article fetch. The interstitial is shown over the article as
     * soon as it finishes loading.
     */
    private void loadFullPageAds() {
        mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
        String INNER_INTERSTITIAL_AD_UNIT_ID = "/YOUR_NETWORK_CODE/app_ar_interstitial_innerview";
        mPublisherInterstitialAd.setAdUnitId(INNER_INTERSTITIAL_AD_UNIT_ID);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(getTargetBundle
                ())).build();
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
        mPublisherInterstitialAd.loadAd(adRequest);
    }

}
