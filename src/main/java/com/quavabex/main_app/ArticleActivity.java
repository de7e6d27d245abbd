/*
 * Shows a single news item (article, album, video or notification) in one fragment, picking the
 * fragment class from the content type and the platform level. The item comes either from intent
 * extras or from a view link whose path holds a "content" segment, which is first resolved to an
 * id and type through a Volley request. Share and zoom clicks from the tool icons and the menu are
 * passed to the current fragment when it implements NewsToolbarHandler. Fragments report scrolling
 * through onScrollChanged, which moves the tools row and switches the toolbar between transparent
 * and opaque. A close broadcast lets any one instance finish every instance that is registered for
 * it.
 */
package com.quavabex.main_app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.fragments.news.AlbumFragment;
import com.quavabex.fragments.news.ArticleAlbumFragmentOldSdk;
import com.quavabex.fragments.news.ArticleFragment;
import com.quavabex.fragments.news.NotificationFragment;
import com.quavabex.fragments.news.VideoFragment;
import com.quavabex.fragments.news.VideoFragmentOldSdk;
import com.quavabex.framework.entities.InterceptEntity;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.GsonRequest;
import com.quavabex.framework.volley.VolleySingleton;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.net.URLEncoder;
import java.util.List;

public class ArticleActivity extends ActionBarActivity {

    /**
     * Implemented by content fragments that can act on the toolbar; the activity checks for it
     * with instanceof before each call, so a fragment without it simply ignores share and zoom.
     */
    public interface NewsToolbarHandler {

        void shareArticle();

        void zoomIn();

        void zoomOut();
    }

    private static final String TAG = ArticleActivity.class.getSimpleName();

    public static final String ARG_ARTICLE_ID = "articleId";

    public static final String EXTRA_ARTICLE_ID = "extra_id";

    public static final String EXTRA_ARTICLE_TITLE = "extra_title";

    public static final String EXTRA_ARTICLE_TYPE = "extra_type";

    public static final String EXTRA_FRAGMENT_ID = "extra_fragment_id";

    public static final String EXTRA_IS_NOTIFICATION = "extra_is_notification";

    public static final String EXTRA_SECTION = "extra_section";

    /**
     * Static and reset from the service routes on every onCreate, so all readers see the value set
     * by the most recently created instance, and an empty string before any.
     */
    public static String ARTICLE_URL_PREFIX = "";

    public static final String INTERCEPT_TAG = "intercept";

    public static final String ACTION_CLOSE_ARTICLES = "closeArticles";

    public static final String CONTENT_TYPE_ALBUM = "album";

    public static final String CONTENT_TYPE_VIDEO = "video";

    public static final String CONTENT_TYPE_ARTICLE = "article";

    public static final String CONTENT_TYPE_NOTIFICATIONS = "notifications";;

    public static final String CONTENT_TYPE_NOTIFICATION = "notification";;

    /**
     * Height in dp of the header image area; onCreate converts it to pixels, and onScrollChanged
     * uses it as the scroll distance over which the header fades.
     */
    public static final int OVERLAY_IMAGE_HEIGHT = 296;

    private static final boolean TOOLBAR_IS_STICKY = true;

    private Fragment mCurrentFragment;

    private Toolbar mToolbar;

    private int mToolbarColor;

    private int mFlexibleSpaceImageHeight;

    private int mActionBarSize;

    // Menu

    private Menu mMenu;

    // Tools view

    private LinearLayout mToolsView;

    private ScrollView scrollView = null;

    private ProgressDialog dialog;

    /**
     * True only when a notification fragment was opened on Honeycomb or later; it is saved with
     * the instance state so the menu keeps its items visible after recreation.
     */
    private boolean isNotification = false;

    /**
     * The saved id is that of the container the fragment was placed in, which is enough for
     * findFragmentById to find it again once the fragment manager has restored it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (mCurrentFragment != null) {
            outState.putInt(EXTRA_FRAGMENT_ID, mCurrentFragment.getId());
        }
        outState.putBoolean(EXTRA_IS_NOTIFICATION, isNotification);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        ARTICLE_URL_PREFIX = AWServiceUrls.getCdsNodeServiceRoute(this);

        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // further down, or that call would return null.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setTitle("");

        if (savedInstanceState != null) {
            isNotification = savedInstanceState.getBoolean(EXTRA_IS_NOTIFICATION);
        }

        mFlexibleSpaceImageHeight = AwUtils.convertDpToPixels(this, OVERLAY_IMAGE_HEIGHT);

        mActionBarSize = getActionBarSize();

        mToolbarColor = getResources().getColor(R.color.aw_orange);

        mToolbar.setNavigationIcon(R.drawable.ic_action_ic_arrow_back_black_48dp);

        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        mToolsView = (LinearLayout) findViewById(R.id.tools);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Only a launch whose extras carry a type reaches this styling; view links get their type
        // later from the network and keep the transparent header.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString(EXTRA_ARTICLE_TYPE) != null) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || getIntent().getExtras().getString(EXTRA_ARTICLE_TYPE).equals(CONTENT_TYPE_NOTIFICATION)
                    || getIntent().getExtras().getString(EXTRA_ARTICLE_TYPE).equals(CONTENT_TYPE_NOTIFICATIONS)) {

                // old SDK or notification: make the header opaque, and
                // shift the tools to fit the orange bar
                mToolbar.setBackgroundColor(mToolbarColor);
                mToolsView.setBackgroundColor(mToolbarColor);

                findViewById(R.id.transparent_view).setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                params.setMargins(AwUtils.convertDpToPixels(this, 58), 0, 0, 0);
                mToolsView.setLayoutParams(params);
            }
        }

        ImageView shareIcon = (ImageView) findViewById(R.id.item_share);
        ImageView zoomInIcon = (ImageView) findViewById(R.id.item_zoom_in);
        ImageView zoomOutIcon = (ImageView) findViewById(R.id.item_zoom_out);

        // Each of the three icon listeners reads mCurrentFragment when clicked rather than when it
        // is created, so it always acts on whichever fragment was opened last.
        shareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mCurrentFragment instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) mCurrentFragment).shareArticle();
                }
            }
        });

        zoomInIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mCurrentFragment instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) mCurrentFragment).zoomIn();
                }

                // The zoom event is logged even when the current fragment does not handle zooming.
                AnalyticsEvent.addSingleValueAnalyticsEvent(ArticleActivity.this, "Content", "Zoom", "In");
            }
        });

        zoomOutIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mCurrentFragment instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) mCurrentFragment).zoomOut();
                }

                AnalyticsEvent.addSingleValueAnalyticsEvent(ArticleActivity.this, "Content", "Zoom", "Out");

            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The broadcast reaches every registered article screen, so going back here closes
                // the whole stack of opened articles, not only this one.
                Intent intent = new Intent(ACTION_CLOSE_ARTICLES);
                sendBroadcast(intent);

                finish();

                AnalyticsEvent.addSingleValueAnalyticsEvent(ArticleActivity.this, "Content", "Back", "Clicked");

            }
        });

        // After recreation the fragment manager has already restored the fragment, so it is only
        // looked up again; opening a new one would stack a second copy in the container.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_FRAGMENT_ID)) {
            mCurrentFragment = getSupportFragmentManager().findFragmentById(savedInstanceState.getInt(EXTRA_FRAGMENT_ID));
        } else {

            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {

                // A view link that arrives before the setup wizard has been completed is dropped:
                // the wizard starts and this screen closes without loading anything.
                if (!AWSharedPrereferance.getWeatherWizerdOnStart(this)) {

                    Intent intent = new Intent(this, ActivityAppWizard.class);
                    startActivity(intent);
                    finish();
                } else {

                    showProgressDialog();

                    // For a path such as /x/content/some-title the segment after "content" is
                    // "some-title"; when "content" is missing or is the last segment, an error
                    // toast is shown and the screen closes.
                    List<String> pathSegments = getIntent().getData().getPathSegments();
                    int contentIndex = pathSegments.indexOf("content");

                    if (contentIndex >= 0 && pathSegments.size() > contentIndex + 1) {
                        final String contentPathSegment = pathSegments.get(contentIndex + 1);

                        openInterceptLink(contentPathSegment);

                    } else {
                        Toast.makeText(ArticleActivity.this, getString(AwUtils.isEnglishLanguage(this) ? R.string.error_en : R.string.error),
                                Toast.LENGTH_LONG).show();

                        finish();
                    }

                }
            } else {

                // Any launch without the view action must carry the id and type extras; a missing
                // type makes checkAndOpenFragment fail on its equals calls.
                String articleId = getIntent().getExtras().getString(EXTRA_ARTICLE_ID);
                String articleType = getIntent().getExtras().getString(EXTRA_ARTICLE_TYPE);

                checkAndOpenFragment(articleId, articleType);
            }
        }
    }

    /**
     * Resolves a link slug to a node id and type, then opens the matching fragment. The progress
     * dialog shown by the caller is hidden on every outcome: success, empty result, network error
     * or an exception while building the request. Each failure shows the language-specific error
     * toast and finishes the activity.
     */
    private void openInterceptLink(final String str) {

        String contentPathSegment = "";
        try {

            // Encoding keeps characters of the slug from changing the request URL; the raw slug is
            // still used below to build the title.
            contentPathSegment = URLEncoder.encode(str, "UTF-8");
            String url = AWServiceUrls.getCdsInterceptUrl(this) + contentPathSegment;

            GsonRequest<InterceptEntity> gsonRequest = new GsonRequest<InterceptEntity>(Request.Method.GET, url, InterceptEntity.class, new Response.Listener<InterceptEntity>() {

                @Override
                public void onResponse(InterceptEntity response) {

                    hideProgressDialog();
                    if (response != null && response.getResult() != null) {

                        String articleId = String.valueOf(response.getResult().getNid());
                        // The title is the unencoded slug with hyphens turned into spaces, so
                        // "some-title" becomes "some title".
                        String articleTitle = str.replace("-", " ");
                        String type = response.getResult().getType();

                        // Writing the resolved values back into the launching intent makes later
                        // getIntent reads, such as by fragments, see them as if they had been
                        // passed as extras.
                        getIntent().putExtra(EXTRA_ARTICLE_ID, articleId);
                        getIntent().putExtra(EXTRA_ARTICLE_TITLE, articleTitle);
                        getIntent().putExtra(EXTRA_ARTICLE_TYPE, type);

                        checkAndOpenFragment(articleId, type);

                    } else {
                        Toast.makeText(ArticleActivity.this, getString(AwUtils.isEnglishLanguage(ArticleActivity.this) ? R.string.error_en : R.string.error),
                                Toast.LENGTH_LONG).show();

                        finish();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    hideProgressDialog();

                    Toast.makeText(ArticleActivity.this, getString(AwUtils.isEnglishLanguage(ArticleActivity.this) ? R.string.error_en : R.string.error), Toast.LENGTH_LONG)
                            .show();

                    finish();
                }
            }, this, false);

            RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();
            RetryPolicy retryPolicy = AwUtils.addVolleyRequestTimeOut(30, 0);
            gsonRequest.setRetryPolicy(retryPolicy);
            // The tag lets onDestroy cancel this request, and Volley then delivers no callback to
            // an activity that is already gone.
            gsonRequest.setTag(INTERCEPT_TAG);

            requestQueue.add(gsonRequest);
            requestQueue.start();

        } catch (Exception e) {
            hideProgressDialog();
            Toast.makeText(ArticleActivity.this, getString(AwUtils.isEnglishLanguage(this) ? R.string.error_en : R.string.error), Toast.LENGTH_LONG).show();

            finish();
        }

    }

    /**
     * Maps the content type to a fragment class. Below Honeycomb, articles and albums share one
     * fragment and video uses its own old-SDK fragment; from Honeycomb on, each type has its own
     * fragment. An unknown type opens nothing and leaves mCurrentFragment unchanged.
     */
    private void checkAndOpenFragment(String articleId, String articleType) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            if (articleType.equals(CONTENT_TYPE_ARTICLE) || articleType.equals(CONTENT_TYPE_ALBUM)) {
                openFragment(articleId, new ArticleAlbumFragmentOldSdk());
            } else if (articleType.equals(CONTENT_TYPE_VIDEO)) {
                openFragment(articleId, new VideoFragmentOldSdk());
            } else if (articleType.equals(CONTENT_TYPE_NOTIFICATION) || articleType.equals(CONTENT_TYPE_NOTIFICATIONS)) {
                openFragment(articleId, new NotificationFragment());
            }

        } else {

            if (articleType.equals(CONTENT_TYPE_ARTICLE)) {
                openFragment(articleId, new ArticleFragment());
            } else if (articleType.equals(CONTENT_TYPE_ALBUM)) {
                openFragment(articleId, new AlbumFragment());
            } else if (articleType.equals(CONTENT_TYPE_VIDEO)) {
                openFragment(articleId, new VideoFragment());
            } else if (articleType.equals(CONTENT_TYPE_NOTIFICATION) || articleType.equals(CONTENT_TYPE_NOTIFICATIONS)) {
                openFragment(articleId, new NotificationFragment());
                // Only this branch sets the flag, so notifications opened below Honeycomb still
                // leave it false.
                isNotification = true;
            }

        }
    }

    /**
     * Puts the id in the fragment arguments under ARG_ARTICLE_ID and replaces whatever the
     * container held.
     */
    private void openFragment(String id, Fragment fragment) {

        Bundle args = new Bundle();
        args.putString(ARG_ARTICLE_ID, id);
        fragment.setArguments(args);

        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        try {
            // State loss is allowed because this also runs from the network callback, which may
            // arrive after the instance state was saved; a failed commit is ignored, yet the
            // fragment is still recorded as current.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // do nothing
        }

        mCurrentFragment = fragment;
    }

    /**
     * Reads the theme's action bar height in pixels, or -1 when the attribute cannot be resolved;
     * recycle returns the shared TypedArray and must follow the read.
     */
    private int getActionBarSize() {

        TypedValue typedValue = new TypedValue();
        int[] textSizeAttr = new int[] { R.attr.actionBarSize };
        int indexOfAttrTextSize = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
        a.recycle();
        return actionBarSize;
    }

    /**
     * Called by content fragments with their scroll offset. With a 296 dp header at density 2 (592
     * px) and a 112 px action bar, the header is half transparent at scrollY 240 (240 / 480) and
     * fully opaque from 480 on.
     */
    public void onScrollChanged(int scrollY, View pager, View listViewHeader) {

        float flexibleRange = mFlexibleSpaceImageHeight - mActionBarSize;

        int minOverlayTransitionY = mActionBarSize - listViewHeader.getHeight();

        ViewHelper.setTranslationY(listViewHeader, ScrollUtils.getFloat(0, minOverlayTransitionY, 0));

        ViewHelper.setTranslationY(pager, ScrollUtils.getFloat(0, minOverlayTransitionY, 0));

        ViewHelper.setAlpha(listViewHeader, ScrollUtils.getFloat((float) (scrollY) / flexibleRange, 0.0f, 1f));

        float scale = 1;

        // The pivot sits 336 dp from the left edge at the top, so any scaling would grow the row
        // from that point; with scale fixed at 1 the row keeps its size.
        ViewHelper.setPivotX(mToolsView, AwUtils.convertDpToPixels(this, 336));
        ViewHelper.setPivotY(mToolsView, 0);
        ViewHelper.setScaleX(mToolsView, scale);
        ViewHelper.setScaleY(mToolsView, scale);

        // Translate tools view
        int maxTitleTranslationY = (int) (mFlexibleSpaceImageHeight - mToolsView.getHeight() * scale);
        int titleTranslationY = maxTitleTranslationY - scrollY;

        titleTranslationY = Math.max(0, titleTranslationY);
        ViewHelper.setTranslationY(mToolsView, titleTranslationY);

        // True once the scroll reaches the header height minus the action bar height (592 - 112 =
        // 480 in the example above); the toolbar then turns fully orange, shows the menu items and
        // hides the tools row, and the reverse happens when scrolling back above that point.
        if (-scrollY + mFlexibleSpaceImageHeight <= mActionBarSize) {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1, mToolbarColor));

            if (mMenu != null) {
                changeMenuItemsVisibility(true);
            }

            mToolsView.setVisibility(View.GONE);

        } else {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, mToolbarColor));

            if (mMenu != null) {
                changeMenuItemsVisibility(false);
            }

            mToolsView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets every inflated menu item at once, so share and zoom appear in the toolbar only when the
     * tools row is hidden.
     */
    private void changeMenuItemsVisibility(boolean visible) {

        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(visible);
            }
        }
    }

    /**
     * The dialog is built at most once per activity; after it has been dismissed, later calls
     * neither rebuild nor show it again. It cannot be cancelled, so it stays up until
     * hideProgressDialog runs.
     */
    private void showProgressDialog() {

        if (dialog == null) {
            try {
                dialog = new ProgressDialog(this);
                dialog.setIndeterminate(true);
                dialog.setMessage(getString(R.string.loader_text));
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    private void hideProgressDialog() {

        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The close broadcast follows the normal back handling so that any other article screens
        // still open also finish.
        super.onBackPressed();

        sendBroadcast(new Intent(ACTION_CLOSE_ARTICLES));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Both receivers are registered on each resume but unregistered only in onDestroy, so
        // while the activity lives in the background it still finishes on a close or finish
        // broadcast.
        registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_ARTICLES));
        registerReceiver(finishBroadcastReceiver, new IntentFilter("com.quavabex.FINISH"));
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    };

    private BroadcastReceiver finishBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            finish();
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Cancelling pending link lookups stops their callbacks from touching this destroyed
        // activity, and the dialog is dismissed so the window is not leaked.
        VolleySingleton.getInstance(this).getRequestQueue().cancelAll(INTERCEPT_TAG);
        hideProgressDialog();

        try {

            // Each unregister call throws if its receiver is not registered, so both calls share
            // one catch.
            unregisterReceiver(closeReceiver);
            unregisterReceiver(finishBroadcastReceiver);
        } catch (Exception e) {
            // ignore: the receivers may not be registered
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.news_menu, menu);

        mMenu = menu;

        // From the level after Honeycomb on, items start hidden and appear only when
        // onScrollChanged finds the header scrolled away, while a notification screen keeps them
        // visible throughout; at Honeycomb and below they stay visible.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {

            if (!isNotification) {
                changeMenuItemsVisibility(false);
            }
        }

        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        // Handles the action bar home item the same way as the navigation icon: it closes all
        // article screens and this one.
        case android.R.id.home:
            Intent intent = new Intent(ACTION_CLOSE_ARTICLES);
            sendBroadcast(intent);

            finish();
            break;
        }

        // After finish() isFinishing() is true, so a home click skips the share and zoom dispatch;
        // the current fragment is looked up again by its container id before the call.
        if (item.isVisible() && mCurrentFragment != null && getSupportFragmentManager() != null && !isFinishing()) {

            final Fragment f = getSupportFragmentManager().findFragmentById(mCurrentFragment.getId());

            switch (item.getItemId()) {
            case R.id.menu_item_share:
                if (f instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) f).shareArticle();
                }

                break;

            case R.id.menu_item_zoom_in:
                if (f instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) f).zoomIn();
                }
                break;

            case R.id.menu_item_zoom_out:
                if (f instanceof NewsToolbarHandler) {
                    ((NewsToolbarHandler) f).zoomOut();
                }
                break;

            default:
                break;
            }
        }

        // Returning false reports every item, even the ones handled above, as not consumed.
        return false;
    }

    /**
     * Stores the scroll view that a fragment passes in; nothing else in this class reads it.
     */
    public void setScrollView(ScrollView observableScrollView) {

        this.scrollView = observableScrollView;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }
}
