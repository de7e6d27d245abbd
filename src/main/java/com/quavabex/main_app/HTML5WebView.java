package com.quavabex.main_app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView that brings its own holder layout: a loader line on top, the holder the web view sits
 * in (main_content) and a full-screen holder for HTML5 video. Screens show getLayout(), not the
 * web view itself; child 0 of that layout holds favHomeGPlusLoader and main_content.
 */
public class HTML5WebView extends WebView {

    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private FrameLayout mLayout;
    private View mBrowserFrameLayout;
    private View mLoader;
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private MyWebChromeClient mWebChromeClient;

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        mLayout = new FrameLayout(context);

        mBrowserFrameLayout = LayoutInflater.from(context).inflate(R.layout.html5_web_view, null);
        mLoader = mBrowserFrameLayout.findViewById(R.id.favHomeGPlusLoader);
        mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
        mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);

        mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        // Links open inside this view, not in a browser.
        setWebViewClient(new WebViewClient());

        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);

        mContentView.addView(this, COVER_SCREEN_PARAMS);
    }

    /**
     * The view to put on screen: a FrameLayout whose child 0 holds the loader and the web view.
     */
    public FrameLayout getLayout() {
        return mLayout;
    }

    /**
     * True while a page shows a view full screen (an HTML5 video).
     */
    public boolean inCustomView() {
        return mCustomView != null;
    }

    /**
     * Leaves the full-screen view and shows the page again.
     */
    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one full-screen view at a time: a second one is refused straight away.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomViewContainer.addView(view, COVER_SCREEN_PARAMS);
            mCustomView = view;
            mCustomViewCallback = callback;
            mContentView.setVisibility(View.GONE);
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
            mContentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The loader shows from the start and goes away once the first page is complete.
            if (newProgress >= 100) {
                mLoader.setVisibility(View.GONE);
            }
        }
    }
}
