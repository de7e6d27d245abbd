/*
 * Shows one video article in a fragment that survives configuration changes. getContent fetches
 * the article by its "articleId" argument and stores the result in mData, then displayData fills
 * the title, date, thumbnail and an HTML5WebView body, which in turn loads the MPU ad and the
 * related articles, while loadFullPageAds requests an interstitial. Tapping the image or the play
 * button, or opening in landscape, hands the first video link to a YouTube player activity or to
 * an ACTION_VIEW intent. The hosting ArticleActivity calls zoomIn, zoomOut and shareArticle
 * through its toolbar interface and receives each scroll offset. Pull-to-refresh removes the body,
 * related rows and MPU ad, resets zoom and runs the same chain again.
 */
package com.quavabex.fragments.news;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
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
import com.quavabex.main_app.YouTubeVideoActivity;
import com.flurry.android.FlurryAgent;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFragment extends Fragment implements ObservableScrollViewCallbacks, ArticleActivity.NewsToolbarHandler {

    private static final String TAG = VideoFragment.class.getSimpleName();
    /**
     * Passed with a second argument of 0 to AwUtils.addVolleyRequestTimeOut to build the retry
     * policy of the article request only; the related request keeps Volley's default policy.
     */
    private static final int VOLLEY_REQUEST_TIMEOUT = 60;
    /**
     * Tag set on the related-articles request, public so other code can find or cancel requests
     * queued under it.
     */
    public static final String INNER_NEWS_LIST_TAG = "inner_news_list_tag";
    /**
     * MIME type and encoding passed with the article HTML on every loadDataWithBaseURL call, in
     * displayData, the zoom methods and onPause.
     */
    public static final String MIME_TYPE = "text/html";
    public static final String UTF_8 = "utf-8";
    private ImageView mVideoImage;
    private RelativeLayout mImageLayout;
    private View mOverlayView;
    private LinearLayout mWebViewLayout;
    private HTML5WebView mCustomHtml5View;
    private AwTextView mArticleTitle, mRelatedArticleText, imageTitle, articleDate;
    /**
     * Parsed article payload, null until the first successful response; playVideo, the zoom
     * methods, shareArticle and onPause all check it before use.
     */
    private ArticleEntity.Data mData;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Loader shown by shareArticle; it is not cancelable, so the delayed task posted in onPause is
     * what closes it.
     */
    private ProgressDialog dialog;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Read from the "articleId" argument on every getContent call and reused in the analytics
     * event and the ad targeting bundle.
     */
    private String mNodeId;

    /**
     * Zoom related details
     */
    String zoomValues[] = {"xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"};

    /**
     * Index into zoomValues; 3 selects "medium", and the zoom methods keep it within 0
     * ("xx-small") to 6 ("xx-large").
     */
    private int zoomIndex = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and so mData and zoomIndex, survives rotation while onCreateView runs
        // again on the new activity to rebuild every view.
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each view reference below is re-bound on every onCreateView, so code using them after
        // rotation sees the views of the current activity.
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        mVideoImage = (ImageView) view.findViewById(R.id.video_image);
        mImageLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
        mOverlayView = view.findViewById(R.id.overlay);
        mWebViewLayout = (LinearLayout) view.findViewById(R.id.article_text);
        // The body view is created in code rather than inflated, and displayData later inserts its
        // layout into mWebViewLayout.
        mCustomHtml5View = new HTML5WebView(getActivity());
        mCustomHtml5View.setWebViewClient(new AwWebViewClient());
        mRelatedArticleText = (AwTextView) view.findViewById(R.id.related_article_text);
        imageTitle = (AwTextView) view.findViewById(R.id.image_title);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mMpuAdContainer = (LinearLayout) view.findViewById(R.id.mpu_ads_view);
        mRelatedContainer = (LinearLayout) view.findViewById(R.id.related_container);
        mArticleTitle = (AwTextView) view.findViewById(R.id.article_title);
        articleDate = (AwTextView) view.findViewById(R.id.article_date);

        mRefreshLayout.setColorSchemeResources(R.color.aw_blue, R.color.aw_orange,
                                                R.color.aw_blue_opacity, R.color.aw_orange_lighter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                /**
                 * Removing all views found after the id.title layout(first 8 views)
                 */
                for (int i = mWebViewLayout.getChildCount() - 1; i >= 8; i--) {
                    mWebViewLayout.removeViewAt(i);

                }

                /**
                 * Creating a new html5 object
                 */
                mWebViewLayout.removeView(mCustomHtml5View.getLayout());
                mCustomHtml5View = new HTML5WebView(getActivity());
                mRelatedArticleText.setVisibility(View.GONE);

                /**
                 * Loading the html content again
                 */
                getContent();

                /**
                 * Resetting zoom index
                 */
                zoomIndex = 3;
                // The new response calls loadMpuAds, which builds a fresh ad view, so the old one
                // is detached here to avoid two ads in the container.
                mMpuAdContainer.removeView(mMpuPublisherView);
                mRelatedContainer.removeAllViews();

            }
        });

        // Preset the title from the "extra_title" extra, which the related-row click handler in
        // this class puts on the intent, so a title shows before the request returns.
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().getExtras() != null) {
                if (getActivity().getIntent().getExtras().getString("extra_title") != null) {
                    mArticleTitle.setText(getActivity().getIntent().getExtras().getString("extra_title"));

                }
            }
        }
        ImageView videoButton = (ImageView) view.findViewById(R.id.video_button);
        ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
        scrollView.setScrollViewCallbacks(this);

        // The activity receives the scroll view only while it is not finishing, and only when it
        // is an ArticleActivity.
        if (!getActivity().isFinishing())
            if (getActivity() instanceof ArticleActivity) {
                ((ArticleActivity) getActivity()).setScrollView(scrollView);
            }

        // Scroll to the specified offset after layout

        ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
            @Override
            public void run() {
                // Runs once layout is done so the activity positions the header for offset 0
                // before the user scrolls.
                onScrollChanged(0, false, false);
            }
        });

        mCustomHtml5View.getSettings().setSupportZoom(false);
        mCustomHtml5View.getSettings().setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mCustomHtml5View.getSettings().setDisplayZoomControls(false);

        // Called on every onCreateView, so a retained fragment refetches the article after each
        // rotation.
        getContent();

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "helveticaneueltarabic-bold.ttf");
        mRelatedArticleText.setTypeface(typeface);

        // On a fresh fragment mData is still null and playVideo does nothing. After rotating a
        // retained fragment that already has its article, turning to landscape starts the video at
        // once.
        if (AwUtils.getScreenOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
            playVideo();
        }

        getActivity().setTitle("");

        return view;
    }

    /**
     * Only the first entry of the video link list is used. A link containing "youtube.com" goes to
     * YouTubeVideoActivity with just the extracted id. Any other link is opened with ACTION_VIEW
     * for whichever app handles the URI. The analytics event is sent after either launch.
     */
    private void playVideo() {
        if (mData != null) {
            if (mData.getVideoLink().get(0).contains("youtube.com")) {
                Intent i = new Intent(getActivity(), YouTubeVideoActivity.class);
                i.putExtra("videoUrl", getYoutubeUrlId(mData.getVideoLink().get(0)));
                startActivity(i);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(mData.getVideoLink().get(0)));
                startActivity(i);
            }
            AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Content", "Play Video",
                    mData.getNodeTitle());
        }
    }

    /**
     * @param videoUrl The youtube url to be played.
     * @return Returns the youtube video play id from the pattern
     */
    private String getYoutubeUrlId(String videoUrl) {
        // Stays null when the pattern does not match, and that null is then put on the intent as
        // "videoUrl".
        String vId = null;
        Pattern pattern = Pattern
                .compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
        Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    private void getContent() {
        // The response can arrive after the activity is gone, so no request is started without a
        // live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        mNodeId = getArguments().getString("articleId");

        // Example: an id "42" and a density string "hdpi" produce prefix + "42/hdpi".
        String url = ArticleActivity.ARTICLE_URL_PREFIX + mNodeId + "/" + AwUtils.getDensity(getActivity());
        GsonRequest<ArticleEntity> request = new GsonRequest<>(
                Request.Method.GET,
                url,
                ArticleEntity.class,
                new Response.Listener<ArticleEntity>() {
                    @SuppressLint("SetJavaScriptEnabled")
                    @Override
                    public void onResponse(ArticleEntity articleEntity) {
                        // mData is set before displayData and loadFullPageAds because both, and
                        // getTargetBundle below them, read it.
                        mData = articleEntity.getData();
                        displayData();
                        loadFullPageAds();


                        /**
                         * Content load analytics event
                         */
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Load", "Yes");
                        params.put("Title", mData.getNodeTitle());
                        params.put("Type", mData.getContentType());
                        params.put("ID", mNodeId);
                        params.put("Section name", TextUtils.join(", ", mData.getTaxonomyNames()));
                        AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content",
                                params, "Content Load");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed request only stops the refresh spinner; the previous content,
                        // if any, stays on screen.
                        mRefreshLayout.setRefreshing(false);
                    }
                },
                getActivity(),
                false
        );

        VolleySingleton volleySingleton = VolleySingleton.getInstance(getActivity());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();

        RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT, 0);
        request.setRetryPolicy(retryPolicy);
        // Cached responses let a rotation or refresh reuse the article when Volley has it stored.
        request.setShouldCache(true);
        request.setTag("video");
        requestQueue.add(request);
    }

    /**
     * Display the article data.
     */
    private void displayData() {
        // displayData runs from a network callback, so it stops if the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        articleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate(), mData.getHijriDate()));
        mArticleTitle.setText(mData.getNodeTitle());
        // Only the first image title is read, and the same first index is used for the image URL
        // below, so both lists must be non-empty.
        String text = mData.getImagesTitle().get(0);

        if (getView() != null) {
            // The title row is hidden for null, empty, or the literal text "null". Longer titles
            // are cut to 60 characters: a 75-character title becomes its first 57 characters plus
            // "...".
            if (text != null && !mData.getImagesTitle().get(0).equals("") && !mData.getImagesTitle().get(0).equals("null")) {
                imageTitle.setText((text.length() > 60) ? text.substring(0, 57) + "..." : text);
                getView().findViewById(R.id.image_title_view).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.image_title_view).setVisibility(View.GONE);
            }
        }

        /**
         * Setting image url
         */
        ((NetworkImageView) mVideoImage).setImageUrl(mData.getImages().get(0),
                VolleySingleton.getInstance(getActivity()).getImageLoader());

        ((NetworkImageView) mVideoImage).setErrorImageResId(R.drawable.no_image_article_grey);
        String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody());

        // After each page finishes loading, the view is set to full width and content height, so
        // the body grows to fit inside the scroll view.
        mCustomHtml5View.setWebViewClient(new AwWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mCustomHtml5View.setLayoutParams(params);
            }
        });

        // A null base URL and empty history URL load the HTML string as local content; no zoom
        // value is passed here, unlike the zoom and onPause reloads.
        mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, MIME_TYPE, UTF_8, "");

        try {
            // Index 3 places the body after the first three children of article_text. Any
            // exception from addView is swallowed so the header tweaks and the ad and related
            // loads below still run.
            mWebViewLayout.addView(mCustomHtml5View.getLayout(), 3);
        } catch (Exception e) {

        }
        /**
         * Removes the three dots header view
         */
        mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.favHomeGPlusLoader).setVisibility(View.GONE);
        // The inner main_content view is given full size with no margins inside the body layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.main_content).setLayoutParams(params);
        // Both loads run after the body is in place, and both run again on each refresh because
        // each response calls displayData.
        loadMpuAds();
        getRelatedItems();
    }

    /**
     * Loads the related articles view and displays its content.
     */
    private void getRelatedItems() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String nodeId = getArguments().getString("articleId");
        // Fills the placeholder tokens of the service route template. The first page (0) of 10
        // rows is requested, filtered by this node, its taxonomy list and the user's favourite
        // prefixes.
        String url = AWServiceUrls.getCdsRelatedNodesServiceRoute(getActivity())
                .replace("node_id", nodeId)
                .replace("tax", mData.getTaxonomyList())
                .replace("prefix", AwUtils.getFavouritePrefixes(getActivity()))
                .replace("page_no", "0")
                .replace("rows", "10");

        GsonRequestForContent<WeatherNewsEntity> request = new GsonRequestForContent<>(
                Request.Method.GET,
                url,
                WeatherNewsEntity.class,
                new Response.Listener<WeatherNewsEntity>() {
                    @Override
                    public void onResponse(final WeatherNewsEntity weatherNewsEntity) {
                        // The heading is shown before the rows are added, so an empty result
                        // leaves the heading with no rows under it.
                        mRelatedArticleText.setVisibility(View.VISIBLE);
                        addRelatedArticleViews(weatherNewsEntity.getResults());

                        Map<String, String> params = new HashMap<>();
                        params.put("Loaded", String.valueOf(weatherNewsEntity.getResults().size()));
                        params.put("Title", mData.getNodeTitle());
                        AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Related",
                                params, "Related Content");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mRefreshLayout.setRefreshing(false);
                    }
                },
                getActivity(),
                false
        );

        VolleySingleton volleySingleton = VolleySingleton.getInstance(getActivity());
        RequestQueue requestQueue = volleySingleton.getRequestQueue();
        request.setShouldCache(true);
        // Tagged separately from the article request, which uses "video".
        request.setTag(INNER_NEWS_LIST_TAG);
        requestQueue.add(request);

    }

    @SuppressLint("InflateParams")
    private void addRelatedArticleViews(List<WeatherNewsEntity.items> entity) {
        // Stops if the activity is gone when the related response arrives.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        for (int i = 0; i < entity.size(); i++) {
            // Rows are inflated without a parent and then added to mRelatedContainer, one per
            // result in list order.
            LinearLayout rowView = (LinearLayout) ((LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.related_articles_row, null);

            NetworkImageView image = (NetworkImageView) rowView.findViewById(R.id.related_article_image);
            TextView desc = (TextView) rowView.findViewById(R.id.related_article_desc);
            TextView date = (TextView) rowView.findViewById(R.id.related_article_date);
            final WeatherNewsEntity.items item = entity.get(i);

            image.setImageUrl(item.getThumb(), VolleySingleton.getInstance(getActivity()).getImageLoader());
            image.setErrorImageResId(R.drawable.no_image_square_white);
            desc.setText(item.getNode_title());
            date.setText(AwUtils.convertStringToDate(item.getCreated_date(),
                    item.getHijri_date()));

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection only the offline dialog is shown. Otherwise a new
                    // ArticleActivity opens with the item's id, title and type, and the title is
                    // what onCreateView presets.
                    if (!ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
                        ConnectionDialog.showNoInternetDialog(getActivity());
                    } else {
                        Intent intent = new Intent(getActivity(), ArticleActivity.class);
                        intent.putExtra("extra_id", item.getNode_id());
                        intent.putExtra("extra_title", item.getNode_title());
                        intent.putExtra("extra_type", item.getContent_type());
                        getActivity().startActivity(intent);
                        /**
                         * Related articles clicked analytics events
                         */
                        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Related", "Clicked",
                                mData.getNodeTitle());

                    }
                }
            });

            mRelatedContainer.addView(rowView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Resets the body to full width and content height each time a row is added, matching
            // the onPageFinished reset.
            mCustomHtml5View.setLayoutParams(lp);
        }
        // The refresh spinner stops once the related rows have been added.
        mRefreshLayout.setRefreshing(false);
    }

    private void addRelatedArticleAds(LinearLayout view) {
        try {
            mRelatedAdsView = new PublisherAdView(getActivity());
            String unitID = "/YOUR_NETWORK_CODE/app_ar_content_native1";
            mRelatedAdsView.setAdUnitId(unitID);
            mRelatedAdsView.setAdSizes(
                    new AdSize(1, 1),
                    new AdSize(320, 100));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(getTargetBundle()))
                    .build();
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
                    } catch (Exception e) {

                    }
                    super.onAdLoaded();
                }
            });
            mRelatedAdsView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Casts without checking, so this fragment must be hosted by an ArticleActivity. Each
        // scroll offset is handed on together with the image layout and overlay view.
        ArticleActivity articleActivity = (ArticleActivity) getActivity();
        articleActivity.onScrollChanged(scrollY, mImageLayout, mOverlayView);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void zoomIn() {
        // Does nothing before the article arrives or at the largest size; for example, index 3
        // "medium" becomes 4 "large", and at index 6 the call is ignored.
        if (mData != null) {
            if (zoomIndex < zoomValues.length - 1) {
                zoomIndex++;

                /**
                 * From <code>KitKat</code> the zoom is applied through javascript, older versions reload the content
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Calls a page function named zoom with the size keyword, so the HTML built by
                    // getArticleHtmlContent has to define it.
                    mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
                } else {
                    String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                    mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, MIME_TYPE, UTF_8, "");
                }
            }
        }
    }

    @Override
    public void zoomOut() {
        // Mirror of zoomIn: index 3 "medium" drops to 2 "small", and at index 0 "xx-small" the
        // call is ignored.
        if (mData != null) {
            if (zoomIndex > 0) {
                zoomIndex--;

                /**
                 * From <code>KitKat</code> the zoom is applied through javascript, older versions reload the content
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
                } else {
                    String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                    mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, MIME_TYPE, UTF_8, "");
                }
            }
        }
    }

    @Override
    public void shareArticle() {
        if (mData != null) {
            // The loader blocks the screen until the chooser pauses this fragment; onPause then
            // closes it one second later.
            dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getString(R.string.loader_text));
            dialog.setCancelable(false);
            dialog.show();

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The subject is the framework's app_name string, then " : ", then the article title.
            // The text body is the article's path alias only.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(com.aw.framework.R.string.app_name) + " : " + mData.getNodeTitle());
            shareIntent.putExtra(Intent.EXTRA_TEXT, mData.getPathAlias());
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

            Map<String, String> params = new HashMap<String, String>();
            params.put("Share", mData.getPathAlias());
            params.put("Title", mData.getNodeTitle());
            AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", params,
                    "Content Share");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This retained fragment outlives its activity; its ad views hold that activity.
        if (mMpuPublisherView != null) {
            mMpuPublisherView.destroy();
            mMpuPublisherView = null;
        }
        if (mRelatedAdsView != null) {
            mRelatedAdsView.destroy();
            mRelatedAdsView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The share chooser covering the activity is one way to reach this point with mData set.
        if (mData != null && mCustomHtml5View != null) {

            try {
                /**
                 * Reloads the article content and dismisses the share loader shortly after
                 */
                String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody(), zoomValues[zoomIndex]);
                // The page is rebuilt with the current zoom value, so it keeps the size zoomIndex
                // holds.
                mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, MIME_TYPE, UTF_8, "");
                // The Handler is bound to the main thread's looper. After 1000 ms it dismisses the
                // share loader only if it is still showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            if (dialog.isShowing())
                                dialog.dismiss();
                    }
                }, 1000);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onResume() {
        // The screen view is reported to Google Analytics and Flurry on every resume, not only on
        // the first display.
        super.onResume();
        /**
         * Measuring page using google tracker
         */
        EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, "Video page");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
        FlurryAgent.onPageView();
    }

    /**
     * Recreated by each loadMpuAds call, detached on refresh and destroyed and cleared in
     * onDestroyView.
     */
    private PublisherAdView mMpuPublisherView;
    /**
     * Holds at most the one MPU ad view: onAdLoaded clears it before adding, and a failed load
     * hides it.
     */
    private LinearLayout mMpuAdContainer;
    /**
     * Receives one row per related result, and is emptied on refresh before the new rows arrive.
     */
    private LinearLayout mRelatedContainer;
    private PublisherAdView mRelatedAdsView;

    private void loadMpuAds() {
        try {
            // The ad may be served in any of the five listed sizes: 1x1, standard banner, medium
            // rectangle, 300x50 or 300x100. It targets this article through getTargetBundle.
            mMpuPublisherView = new PublisherAdView(getActivity());
            String unitID = "/YOUR_NETWORK_CODE/app_ar_content_mpu";
            mMpuPublisherView.setAdUnitId(unitID);
            mMpuPublisherView.setAdSizes(new AdSize(1, 1), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE,
                    new AdSize(300, 50), new AdSize(300, 100));
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .addNetworkExtras(new AdMobExtras(getTargetBundle()))
                    .build();
            mMpuPublisherView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (mMpuAdContainer != null) {
                        mMpuAdContainer.setVisibility(View.GONE);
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
                    // The ad callback can fire after the activity has finished, so the view is
                    // attached only while the activity is live. Any exception from adding it is
                    // swallowed.
                    if (getActivity() != null) {
                        if (!getActivity().isFinishing()) {
                            try {
                                mMpuAdContainer.setVisibility(View.VISIBLE);
                                if (mMpuAdContainer.getChildCount() > 0) {
                                    mMpuAdContainer.removeAllViews();
                                }
                                mMpuAdContainer.addView(mMpuPublisherView);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
            mMpuPublisherView.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Builds ad targeting from the taxonomy names joined with ", ", an empty second value, the
     * node id, path alias and content type. It reads mData, so it may only run after a response
     * has arrived.
     */
    private Bundle getTargetBundle() {
        return AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget(
                TextUtils.join(", ", mData.getTaxonomyNames()), "", mNodeId, mData.getPathAlias(), mData.getContentType());
    }

    private void loadFullPageAds() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A new interstitial is requested on every article response, so each refresh or rotation
        // refetch can show another one.
        mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
        mPublisherInterstitialAd.setAdUnitId("/YOUR_NETWORK_CODE/app_ar_interstitial_innerview");
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addNetworkExtras(new AdMobExtras(getTargetBundle()))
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
                // The interstitial is shown the moment it finishes loading, with no check on
                // whether the user is still on this screen.
                mPublisherInterstitialAd.show();
            }
        });
        try {
            mPublisherInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }
}
