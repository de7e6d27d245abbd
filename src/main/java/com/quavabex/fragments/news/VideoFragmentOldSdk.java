/*
 * Shows one video article: it reads an article id from the fragment arguments, fetches the article
 * with Volley, and fills the title, date, thumbnail and an HTML5 web view that holds the body.
 * Tapping the thumbnail opens the first video link, either in YouTubeVideoActivity or through an
 * ACTION_VIEW intent. After the body's first page finish, an MPU banner and a list of related
 * articles are requested and appended below the body; the interstitial is requested as soon as the
 * article arrives. mData is the shared state behind playback, sharing, ad targeting, the
 * related-items request and the reload in onPause, so all of these depend on the content response
 * having arrived. The toolbar callbacks zoom the body through a JavaScript function and share the
 * article link.
 */
package com.quavabex.fragments.news;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoFragmentOldSdk extends Fragment implements ArticleActivity.NewsToolbarHandler{
  /**
   * Volley tag for the related-items request; the content request is tagged with the literal
   * "video" instead.
   */
  public static final String INNER_NEWS_LIST_TAG = "inner_news_list_tag";
  public static final String MIME_TYPE = "text/html";
  public static final String UTF_8 = "utf-8";
  /**
   * Passed with 0 to AwUtils.addVolleyRequestTimeOut to build the retry policy for the content
   * request only; the related-items request keeps its default policy.
   */
  private static final int VOLLEY_REQUEST_TIMEOUT = 60;
  private static final String TAG = VideoFragmentOldSdk.class.getSimpleName();
  private ProgressDialog dialog;
  private HTML5WebView mCustomHtml5View;
  private LinearLayout mWebViewLayout;
  private AwTextView mRelatedArticleText;
  private PublisherAdView mRelatedAdsView;
  private PublisherAdView mMpuPublisherView;
  /**
   * Null until the content response arrives; playVideo, shareArticle and onPause check it, and
   * every other reader runs only after the response sets it.
   */
  private ArticleEntity.Data mData;
  private String mNodeId;
  private AwTextView mArticleTitle;
  private AwTextView mArticleDate;
  private ImageView mVideoImage;
  private RelativeLayout mImageLayout;
  private LinearLayout mMpuAdContainer;
  private PublisherInterstitialAd mPublisherInterstitialAd;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The retained instance keeps mData across rotation (onPause resets zoomIndex to 3), while
    // onCreateView runs again and issues a fresh content request each time.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video_old_sdk, container, false);

    mVideoImage = (ImageView) view.findViewById(R.id.video_image);
    mImageLayout = (RelativeLayout)view.findViewById(R.id.image_layout);
    mWebViewLayout = (LinearLayout) view.findViewById(R.id.article_text);
    // The web view is built in code rather than found in the layout; its wrapper from getLayout()
    // is inserted into mWebViewLayout when the content arrives.
    mCustomHtml5View = new HTML5WebView(getActivity());
    mCustomHtml5View.setWebViewClient(new AwWebViewClient());
    mRelatedArticleText = (AwTextView) view.findViewById(R.id.related_article_text);
    mArticleDate = (AwTextView) view.findViewById(R.id.article_date);
    mMpuAdContainer  = (LinearLayout) view.findViewById(R.id.mpu_ads_view);
    ScrollView scrollView = (ScrollView)view.findViewById(R.id.article_scroll_view);

    mArticleTitle = (AwTextView) view.findViewById(R.id.article_title);
    // Shows the title passed by the launching intent straight away so the header is filled before
    // the response; onResponse later replaces it with the node title. Each step is checked because
    // the intent may carry no extras bundle at all.
    if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().getString("extra_title") != null) {
      mArticleTitle.setText(getActivity().getIntent().getExtras().getString("extra_title"));
    }
    ImageView videoButton = (ImageView)view.findViewById(R.id.video_button);
    mCustomHtml5View.getSettings().setSupportZoom(false);
    mCustomHtml5View.getSettings().setBuiltInZoomControls(false);

    // setDisplayZoomControls exists only from API 11 (Honeycomb), so older devices must skip this
    // call.
    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB){
      mCustomHtml5View.getSettings().setDisplayZoomControls(false);
    }

    // Requires an "articleId" string in the fragment arguments; it is read again in
    // getRelatedItems.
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

    //Opening the full screen video mode
    if(AwUtils.getScreenOrientation(getActivity())== Configuration.ORIENTATION_LANDSCAPE)
    {
      // On a first creation mData is still null, so this does nothing. After a rotation the
      // retained instance already holds mData, so rotating into landscape launches the player at
      // once.
      playVideo();
    }

    // Hands the scroll view to the hosting ArticleActivity; other hosts get nothing.
    if(!getActivity().isFinishing() && getActivity() instanceof ArticleActivity)
    {
      ((ArticleActivity)getActivity()).setScrollView(scrollView);

    }

    return view;
  }

  /**
   * Uses only the first entry of the video link list, so that list must not be empty. A null
   * mData, for example a tap before the response arrives, makes this a no-op, and the analytics
   * event is only sent after a launch.
   */
  private void playVideo() {
    if(mData!=null)
    {
      // This is a case-sensitive substring test on the first link; the regex below is applied only
      // to links that pass it.
      if (mData.getVideoLink().get(0).contains("youtube"))
      {
        Intent i = new Intent(getActivity(),YouTubeVideoActivity.class);
        i.putExtra("videoUrl",getYoutubeUrlId(mData.getVideoLink().get(0)));
        startActivity(i);
      }
      else
      {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(mData.getVideoLink().get(0)));
        startActivity(i);
      }
      AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),"Content" ,"Play Video",mData.getNodeTitle());
    }
  }
  /**
   * Returns the text captured after the last matching marker, up to the first '#', '&' or '?'. For
   * example ".../watch?v=abc123&t=5" gives "abc123" and ".../embed/xyz?rel=0" gives "xyz". When
   * nothing matches it returns null, and that null is what playVideo puts in the "videoUrl" extra.
   */
  private String getYoutubeUrlId(String videoUrl)
  {
    String vId=null;
    Pattern pattern = Pattern.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
    Matcher matcher = pattern.matcher(videoUrl);
    if(matcher.matches())
    {
      vId = matcher.group(1);
    }
    return vId;
  }

  private void getContent(){
    // Guards against a detached or finishing activity, because the request needs a Context and the
    // callbacks touch views.
    if(getActivity() == null || getActivity().isFinishing()){ return;}
    mNodeId = getArguments().getString("articleId");
    // The URL is the activity's prefix, then the id, then "/", then the density string from
    // AwUtils; id "123" gives prefix + "123/" + density.
    String url = ArticleActivity.ARTICLE_URL_PREFIX + mNodeId +"/"+ AwUtils.getDensity(getActivity());
    GsonRequest<ArticleEntity> request = new GsonRequest<ArticleEntity>(Request.Method.GET, url,
        ArticleEntity.class, new Response.Listener<ArticleEntity>() {
      @SuppressLint("SetJavaScriptEnabled")
      @Override
      public void onResponse(final ArticleEntity articleEntity) {
        // mData must be set first, because everything after it reads it, including getTargetBundle
        // through loadFullPageAds.
        mData = articleEntity.getData();
        mArticleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate(),mData.getHijriDate()));
        mArticleTitle.setText(mData.getNodeTitle());
      ((NetworkImageView)mVideoImage).setImageUrl(articleEntity.getData().getImages().get(0),
              VolleySingleton.getInstance(getActivity()).getImageLoader());
      ((NetworkImageView)mVideoImage).setErrorImageResId(R.drawable.no_image_article_grey);
      String htmlContent = AwUtils.getArticleHtmlContent(articleEntity.getData().getBody());
      // AwUtils wraps the raw body into a full HTML page before it is loaded with a null base URL.
      mCustomHtml5View.loadDataWithBaseURL(null,htmlContent, MIME_TYPE,UTF_8,"");
      try {
        // addView throws if index 3 is past the current child count or if the wrapper already has
        // a parent. The catch lets the rest of this handler run in those cases.
        mWebViewLayout.addView(mCustomHtml5View.getLayout(),3);
      } catch (Exception e) {
      }
      // Both lookups go through the first child of the HTML5WebView wrapper: the loader inside it
      // is hidden, and main_content fills the parent with zero margins.
      mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.favHomeGPlusLoader).setVisibility(View.GONE);
      LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      params.setMargins(0,0,0,0);
      mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.main_content).setLayoutParams(params);
      // This replaces the client set in onCreateView, so the MPU ad and related items wait until
      // the body has rendered. Later page finishes, including the reload in onPause, do not
      // request them again.
      mCustomHtml5View.setWebViewClient(new AwWebViewClient(){
        private boolean mExtrasLoaded;
        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          if (!mExtrasLoaded) {
            mExtrasLoaded = true;
            loadMpuAds();
            getRelatedItems();
          }
        }
      });
      // Unlike the MPU and related items, the interstitial does not wait for the page to render. A
      // new one is requested on every content response, so each view creation asks for another.
      loadFullPageAds();
      Map<String, String> map = new HashMap<String, String>();
      map.put("Load", "Yes");
      map.put("Title",mData.getNodeTitle());
      map.put("Type",mData.getContentType());
      map.put("ID",mNodeId);
      // Section name joins all taxonomy names with ", ", e.g. "Sport, Local".
      map.put("Section name", TextUtils.join(", ", articleEntity.getData().getTaxonomyNames()));
      AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", map,"Content Load");

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
      }
    }, getActivity(),false);
    RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
    RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT,0);
    request.setRetryPolicy(policy);
    // The content request has caching enabled.
    request.setShouldCache(true);
    request.setTag("video");
    queue.add(request);
  }

  /**
   * Fills the route template by literal String.replace, which swaps every occurrence of node_id,
   * tax, prefix, page_no and rows in that order. This asks for page 0 with 10 rows and uses the
   * taxonomy list from mData, so it can only run after the content response.
   */
  private void getRelatedItems(){
    if(getActivity() == null || getActivity().isFinishing()){ return;}
    String nodeId = getArguments().getString("articleId");
    String url = AWServiceUrls.getCdsRelatedNodesServiceRoute(getActivity()).replace("node_id",nodeId)
            .replace("tax",mData.getTaxonomyList())
            .replace("prefix", AwUtils.getFavouritePrefixes(getActivity()))
            .replace("page_no","0")
            .replace("rows","10");
    GsonRequestForContent<WeatherNewsEntity> request = new GsonRequestForContent<WeatherNewsEntity>(Request.Method.GET, url,
            WeatherNewsEntity.class, new Response.Listener<WeatherNewsEntity>() {
      @Override
      public void onResponse(final WeatherNewsEntity weatherNewsEntity) {
        // The related header becomes visible even when the result list is empty; the "Loaded"
        // value then reports "0".
        mRelatedArticleText.setVisibility(View.VISIBLE);
        addRelatedArticleViews(weatherNewsEntity.getResults());
        Map<String, String> params = new HashMap<String, String>();
        params.put("Loaded", String.valueOf(weatherNewsEntity.getResults().size()));
        params.put("Title", mData.getNodeTitle());
        AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Related", params, "Related Content");

      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
      }
    }, getActivity(),false);
    RequestQueue queue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
    request.setShouldCache(true);
    request.setTag(INNER_NEWS_LIST_TAG);
    queue.add(request);
  }

  /**
   * Appends one inflated row per item to the end of mWebViewLayout, after the web view wrapper, in
   * list order; an empty list adds nothing.
   */
  private void addRelatedArticleViews(List<WeatherNewsEntity.items> entity){
    if(getActivity() == null || getActivity().isFinishing()){ return;}
    for(int i=0;i<entity.size();i++){
      LayoutInflater inflater = (LayoutInflater) getActivity()
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with a null parent means the row root's own layout params from XML are not
      // applied; addView gives it the container's default params.
      LinearLayout rowView = (LinearLayout) inflater.inflate(
              R.layout.related_articles_row, null);
      NetworkImageView image = (NetworkImageView) rowView.findViewById(R.id.related_article_image);
      TextView desc = (TextView) rowView.findViewById(R.id.related_article_desc);
      TextView date = (TextView) rowView.findViewById(R.id.related_article_date);
      final WeatherNewsEntity.items item = entity.get(i);
      image.setImageUrl(item.getThumb(), VolleySingleton.getInstance(getActivity()).getImageLoader());
      image.setErrorImageResId(R.drawable.no_image_square_white);
      desc.setText(item.getNode_title());
      date.setText(AwUtils.convertStringToDate(item.getCreated_date(),item.getHijri_date()));
      rowView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Offline taps only show the no-connection dialog. Online taps open another
          // ArticleActivity whose "extra_title" this fragment shows before its own content loads.
          if (!ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
            ConnectionDialog.showNoInternetDialog(getActivity());
          } else {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            intent.putExtra("extra_id", item.getNode_id());
            intent.putExtra("extra_title", item.getNode_title());
            intent.putExtra("extra_type", item.getContent_type());
            getActivity().startActivity(intent);
            AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Related", "Clicked", mData.getNodeTitle());
          }
        }
      });
      mWebViewLayout.addView(rowView);
    }
  }

  /**
   * Builds a native-format ad view with the taxonomy names passed as both of the first two
   * targeting values. The given container is shown and receives the ad only when it loads, and is
   * hidden when loading fails.
   */
  private void addRelatedArticleAds(final LinearLayout view) {

    try {
      mRelatedAdsView = new PublisherAdView(getActivity());
      String unitID = "/NETWORK_CODE/app_ar_content_native1";
      mRelatedAdsView.setAdUnitId(unitID);
      mRelatedAdsView.setAdSizes(new AdSize(1, 1), new AdSize(320, 100));
      Bundle target = AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget(TextUtils.join(", ", mData.getTaxonomyNames()), TextUtils.join(", ", mData.getTaxonomyNames()), mNodeId, mData.getPathAlias(),mData.getContentType());
      PublisherAdRequest request = new PublisherAdRequest.Builder()
              .addNetworkExtras(new AdMobExtras(target))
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
          // addView throws if mRelatedAdsView already has a parent, for example on a second load;
          // the catch keeps the callback going to super.onAdLoaded.
          try {
            view.setVisibility(View.VISIBLE);
            view.addView(mRelatedAdsView);
          }catch (Exception ex){

          }
          super.onAdLoaded();
        }
      });
      mRelatedAdsView.loadAd(request);
    } catch (Exception e) {
    }
  }

  /**
   * CSS font-size keywords passed to the page's zoom() function; index 3, "medium", is the
   * starting size.
   */
  String zoomValues[] = { "xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large" };
  private int zoomIndex = 3;
  @Override
  public void zoomIn() {
    // Steps one keyword at a time and stops at the ends: from 3, zoomIn gives "large" at 4, and at
    // 6 ("xx-large") further calls do nothing. zoomOut mirrors this down to 0.
    if (zoomIndex < zoomValues.length - 1) {
      zoomIndex++;
      mCustomHtml5View.loadUrl("javascript:zoom('" +zoomValues[zoomIndex] + "');");
    }
  }

  @Override
  public void zoomOut() {
    if (zoomIndex > 0) {
      zoomIndex--;
      mCustomHtml5View.loadUrl("javascript:zoom('" +zoomValues[zoomIndex] + "');");
    }
  }

  @Override
  public void shareArticle() {

    if(mData!=null)
    {
      // The dialog cannot be cancelled by the user; the delayed task in onPause dismisses it after
      // the chooser pauses this fragment.
      dialog = new ProgressDialog(getActivity());
      dialog.setIndeterminate(true);
      dialog.setMessage(getString(R.string.loader_text));
      dialog.setCancelable(false);
      dialog.show();

      Intent i = new Intent(android.content.Intent.ACTION_SEND);
      i.setType("text/plain");
      i.putExtra(android.content.Intent.EXTRA_SUBJECT, mData.getNodeTitle());
      // The shared text is the article's path alias alone, with the title as the subject.
      i.putExtra(android.content.Intent.EXTRA_TEXT, mData.getPathAlias());
      startActivity(Intent.createChooser(i, getString(R.string.share)));
      Map<String, String> params = new HashMap<String, String>();
      params.put("Share", mData.getPathAlias());
      params.put("Title", mData.getNodeTitle());
      AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", params,"Content Share");
    }
  }

  @Override
  public void onPause() {
      // Reloading the body resets the page to its default size, so zoomIndex returns to 3 to stay
      // in step with what the page shows. Unlike onResponse, this load uses an empty base URL.
      if(getActivity() != null && !getActivity().isFinishing() && mData!=null) {

          try {
              String htmlContent = AwUtils.getArticleHtmlContent(mData.getBody());
              if(mCustomHtml5View != null && htmlContent != null) {
                  mCustomHtml5View.loadDataWithBaseURL("", htmlContent, MIME_TYPE, UTF_8, "");
                  zoomIndex = 3;
              }
          }catch (Exception e){

          }

          // The Handler binds to the main looper because onPause runs on the UI thread. About 1000
          // ms later it dismisses the share dialog if it is still showing.
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  try {
                      if(dialog!=null && dialog.isShowing())
                      {
                          dialog.dismiss();
                      }
                  }catch (Exception ex){

                  }

              }
          }, 1000);
      }
      super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The "&cd" screen name must be set before the app-view hit is sent so that hit is recorded as
    // "Video page". Flurry also counts a page view on every resume.
    EasyTracker.getInstance(getActivity()).set("&cd", "Video page");
    EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
    FlurryAgent.onPageView();
  }

  private void loadMpuAds() {

    try {
      mMpuPublisherView = new PublisherAdView(getActivity());
      // The final local lets the listener add the view created by this call even if
      // mMpuPublisherView is later replaced.
      final PublisherAdView adView = mMpuPublisherView;
      String unitID = "/NETWORK_CODE/app_ar_content_mpu";
      mMpuPublisherView.setAdUnitId(unitID);
      // The view accepts any of the five listed sizes: 1x1, banner, medium rectangle, 300x50 and
      // 300x100.
      mMpuPublisherView.setAdSizes(new AdSize(1, 1), AdSize.BANNER, AdSize.MEDIUM_RECTANGLE,new AdSize(300,50),new AdSize(300,100));
      PublisherAdRequest request = new PublisherAdRequest.Builder()
              .addNetworkExtras(new AdMobExtras(getTargetBundle()))
              .build();
      mMpuPublisherView.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {
          super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          if(mMpuAdContainer !=null) {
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
          // The container stays in its layout state until a load succeeds; it is then made visible
          // and receives the ad view.
          mMpuAdContainer.setVisibility(View.VISIBLE);
          mMpuAdContainer.addView(adView);
        }
      });
      mMpuPublisherView.loadAd(request);
    } catch (Exception e) {
    }

  }

  /**
   * Targeting joins the taxonomy names for the first value and passes "" for the second, unlike
   * addRelatedArticleAds. It reads mData, so it must not run before the content response.
   */
  private Bundle getTargetBundle() {
    return AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget(TextUtils.join(", ", mData.getTaxonomyNames()), "", mNodeId, mData.getPathAlias(),mData.getContentType());
  }

  private void loadFullPageAds() {
    mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
    mPublisherInterstitialAd.setAdUnitId("/NETWORK_CODE/app_ar_interstitial_innerview");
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
        // The interstitial is shown as soon as it loads, while this fragment is on screen or even
        // after it has paused.
        mPublisherInterstitialAd.show();
      }


    });
    mPublisherInterstitialAd.loadAd(adRequest);
  }
}
