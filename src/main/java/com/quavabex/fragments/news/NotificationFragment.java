/*
 * Displays one notification article: it fetches the article named by the "articleId" argument
 * through Volley, fills the title, date and affected-locations views, and inserts an HTML5WebView
 * holding the body into the article layout. Pull-to-refresh detaches that web view and runs the
 * same fetch again. Each successful load also logs an analytics event and requests an interstitial
 * ad, which is shown as soon as it loads. The toolbar callbacks from ArticleActivity use the same
 * web view, loaded data and zoom index to call a page function named zoom and to share the
 * article's path alias.
 */
package com.quavabex.fragments.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.custom.controls.AwWebViewClient;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.entities.ArticleEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.HTML5WebView;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Map;

public class NotificationFragment extends Fragment implements ArticleActivity.NewsToolbarHandler {

	private static final String TAG = NotificationFragment.class.getSimpleName();
	private static final int VOLLEY_REQUEST_TIMEOUT = 60;
	
	/**
	 * Tag set on every request this fragment adds to the shared Volley queue, so its requests can
	 * be told apart from others there.
	 */
	public static final String REQUEST_TYPE_NOTIFICATION = "notification";
	
	private SwipeRefreshLayout mRefreshLayout;
	private AwTextView mArticleTitle, mArticleDate;
	private AwTextView mAffectedLocationsLabel, mAffectedLocationsText;
	
	private LinearLayout mWebViewLayout;
	private HTML5WebView mCustomHtml5View;
	
	private PublisherInterstitialAd mPublisherInterstitialAd;
	/**
	 * Stays null until the first successful response; shareArticle and the error handler check it
	 * before use.
	 */
	private ArticleEntity.Data mData;
	private String mNodeId;

	/**
	 * zoomIndex points into this array and stays between 0 and 6; the start value 3 is "medium".
	 */
	String[] zoomValues = new String[] { "xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large"} ;
	private int zoomIndex = 3;

	public NotificationFragment() {

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps mData and zoomIndex across configuration changes, but
		// onCreateView still runs again and fetches the article again.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The default layout is always inflated first; for English it is discarded and replaced by
        // the English layout.
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
		if(AwUtils.isEnglishLanguage(getActivity())){
			rootView = inflater.inflate(R.layout.fragment_notification_en, container, false);
		}
		mWebViewLayout = (LinearLayout) rootView.findViewById(R.id.article_text);
		// A fresh web view is built on each view creation; its getLayout() wrapper, not the web
		// view itself, is what goes into mWebViewLayout.
		mCustomHtml5View = new HTML5WebView(getActivity());
		mCustomHtml5View.setWebViewClient(new AwWebViewClient());
		final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.article_scroll_view);
		mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
		mArticleTitle = (AwTextView) rootView.findViewById(R.id.article_title);
		mArticleDate = (AwTextView) rootView.findViewById(R.id.article_date);
		mAffectedLocationsLabel = (AwTextView) rootView.findViewById(R.id.affected_label);
		mAffectedLocationsText = (AwTextView) rootView.findViewById(R.id.affected_text);

		// Shows the title passed in the launching intent right away, so the header is filled while
		// the request runs; onResponse later overwrites it with the node title.
		if(getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null 
				&& getActivity().getIntent().getExtras().getString("extra_title") != null){
			mArticleTitle.setText(getActivity().getIntent().getExtras().getString("extra_title"));
		}

		mCustomHtml5View.getSettings().setSupportZoom(false);
		mCustomHtml5View.getSettings().setBuiltInZoomControls(false);

		mRefreshLayout.setColorSchemeResources(R.color.aw_blue, R.color.aw_orange, R.color.aw_blue_opacity, R.color.aw_orange_lighter);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// onResponse adds the wrapper again at index 3, so it is removed first; otherwise
				// the second add would fail on a view that already has a parent.
				mWebViewLayout.removeView(mCustomHtml5View.getLayout());
				getContent();
				// Resets the index to "medium" so the next zoom step starts from the middle of the
				// range again.
				zoomIndex = 3;
			}
		});

		// setDisplayZoomControls only exists from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ){
			mCustomHtml5View.getSettings().setDisplayZoomControls(false);
		}

		getContent();

		if(!getActivity().isFinishing() && getActivity() instanceof ArticleActivity){
			((ArticleActivity) getActivity()).setScrollView(scrollView);
		}
		
		getActivity().setTitle("");
        return rootView;
    }

	private void getContent() {
		// getContent runs from onCreateView and from refresh; without an attached, live activity
		// there is no context for the URL or the queue.
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}

		mNodeId = getArguments().getString("articleId");
		// For example, node "123" gives the prefix followed by "123/" and the screen density value
		// from AwUtils.
		final String url = ArticleActivity.ARTICLE_URL_PREFIX + mNodeId + "/" + AwUtils.getDensity(getActivity());

		GsonRequest<ArticleEntity> historyRequest = new GsonRequest<ArticleEntity>(Request.Method.GET, url, ArticleEntity.class, new Response.Listener<ArticleEntity>() {

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void onResponse(ArticleEntity articleEntity) {
				mData = articleEntity.getData();
				// English shows only the created date; other languages format it together with the
				// Hijri date.
				if(AwUtils.isEnglishLanguage(getActivity())){
					mArticleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate()));
				}else{
					mArticleDate.setText(AwUtils.convertStringToDate(mData.getCreatedDate(), mData.getHijriDate()));
				}
				mArticleTitle.setText(mData.getNodeTitle());
				// The English wrapper, when it applies, replaces the default one computed just
				// above.
				String htmlContent = AwUtils.getArticleHtmlContent(articleEntity.getData().getBody());
				if(AwUtils.isEnglishLanguage(getActivity())){
					htmlContent = AwUtils.getArticleHtmlContentEn(articleEntity.getData().getBody());
				}

				mCustomHtml5View.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", "");
				try{
					// Index 3 makes the wrapper the fourth child of the article text layout;
					// failures such as an already-attached wrapper are ignored.
					mWebViewLayout.addView(mCustomHtml5View.getLayout(), 3);
				}
				catch(Exception e){
				}
				
				// Hides the loader inside the web view wrapper and gives main_content full width
				// with no margins.
				mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.favHomeGPlusLoader).setVisibility(View.GONE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 0, 0);

				mCustomHtml5View.getLayout().getChildAt(0).findViewById(R.id.main_content).setLayoutParams(params);
				
				mRefreshLayout.setRefreshing(false);
				// The text is shown only for a real value, not null, empty or the literal string
				// "null"; otherwise it keeps its layout visibility.
				if(mData.getLocationNames() != null && !"".equals(mData.getLocationNames()) && !"null".equals(mData.getLocationNames())){
					mAffectedLocationsText.setVisibility(View.VISIBLE);
					mAffectedLocationsText.setText(mData.getLocationNames());
				}
				
				Map<String, String> params1 = new HashMap<>();
				params1.put("Load", "Yes");
				params1.put("Title", mData.getNodeTitle());
				params1.put("Type", mData.getContentType());
				params1.put("ID", mNodeId);
				params1.put("Section name", "");
				AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", params1, "Content Load");
				
				// Runs after every successful load, including ones started by pull-to-refresh.
				showFullPageAds();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mRefreshLayout.setRefreshing(false);
				// If an earlier load succeeded but a refresh detached the wrapper, it is put back
				// so the old article stays visible after the failure.
				if(mData != null && mCustomHtml5View.getLayout().getParent() == null){
					try{
						mWebViewLayout.addView(mCustomHtml5View.getLayout(), 3);
					}
					catch(Exception e){
					}
				}
			}
		}, getActivity(), false);

		RequestQueue historyQueue = VolleySingleton.getInstance(getActivity()).getRequestQueue();
		RetryPolicy policy = AwUtils.addVolleyRequestTimeOut(VOLLEY_REQUEST_TIMEOUT, 0);
		historyRequest.setRetryPolicy(policy);
		// Cached responses let a repeated request for the same URL be answered from Volley's
		// cache.
		historyRequest.setShouldCache(true);
		historyRequest.setTag(REQUEST_TYPE_NOTIFICATION);
		historyQueue.add(historyRequest);
	}
	
    @Override
    public void zoomIn() {
    	// Stops at the last entry; from 3 a call moves to 4 and runs zoom('large') in the page.
    	if(zoomIndex < zoomValues.length - 1){
    		zoomIndex++;
    		mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
    	}
    }

    @Override
    public void zoomOut() {
    	// Stops at the first entry; from 3 a call moves to 2 and runs zoom('small').
    	if(zoomIndex > 0){
    		zoomIndex--;
    		mCustomHtml5View.loadUrl("javascript:zoom('" + zoomValues[zoomIndex] + "');");
    	}
    }
    
    @Override
    public void shareArticle() {
    	// Does nothing until an article has loaded; then it sends the path alias as plain text
    	// through a chooser and logs the share.
    	if(mData != null){
    		Intent i = new Intent(Intent.ACTION_SEND);
        	i.setType("text/plain");
        	i.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
        	i.putExtra(Intent.EXTRA_TEXT, mData.getPathAlias());
        	startActivity(Intent.createChooser(i, getString(R.string.share)));
        	
			Map<String, String> params = new HashMap<>();
			params.put("Share", mData.getPathAlias());
			params.put("Title", mData.getNodeTitle());
			AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(), "Content", params, "Content Share");
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
    	// Each resume sends a Google Analytics screen view named "Notification page" and a Flurry
    	// page view.
    	EasyTracker.getInstance(getActivity()).set("&cd", "Notification page");
    	EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
        FlurryAgent.onPageView();

    }
    
    private void showFullPageAds(){
    	if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
    	
    	mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
        mPublisherInterstitialAd.setAdUnitId("/YOUR_NETWORK_CODE/app_ar_interstitial_notification");
        
        // Reads mData.getPathAlias(), which needs mData to be set; the only caller is onResponse,
        // after mData is assigned.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
          .addNetworkExtras(new AdMobExtras(AwDfpAdsManager.getInstance(getActivity()).getInnerViewTarget("", "", mNodeId, mData.getPathAlias(), "notifications")))
          .build();
        
        mPublisherInterstitialAd.setAdListener(new AdListener() {
        	@Override
            public void onAdClosed() {
                // Called when the user is about to return to the application after clicking on an ad.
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
		         // The ad is shown the moment it finishes loading; the other listener callbacks
		         // only call super.
		         mPublisherInterstitialAd.show();
		     }
		});
      
        // Exceptions thrown while starting the ad load are ignored, so an ad problem never breaks
        // the article screen.
        try {
			// Load ads into Interstitial Ads
			mPublisherInterstitialAd.loadAd(adRequest);
		} 
		catch (Exception e) {
		}
    }
}
