/*
 * Hosts the app's main screen: a fragment content frame, a left navigation drawer and a right
 * drawer that lists stored push notifications. onCreate picks the first fragment from a saved tag,
 * a view deep link or the home tag. It then builds the UI through initUI, initDrawerLayouts and
 * initDrawerAdapters in that order, and finally opens any article link carried by a push extra.
 * updateNotificationAdapter reloads the right list in the current language on resume, on each
 * NOTIFICATION_RECEIVED broadcast, after a notification is opened and after delete-all. The drawer
 * callbacks share the isShown and isOpen flags.
 */
package com.quavabex.main_app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.adapters.MenuAdapter;
import com.quavabex.adapters.NotificationAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.base.AwBaseActivity;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.fragments.NewHomeFragment;
import com.quavabex.framework.ads.AwDfpAdsManager;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.volley.VolleySingleton;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.List;

public class ActivityHome extends AwBaseActivity {

    /**
     * Intent extra key for the route of the article to open when the activity starts from a push
     * notification; the terms bundle uses the same key for its page route.
     */
    public static final String KEY_LINK = "LINK";
    /**
     * Saved-state key for the tag of the visible fragment, written in onSaveInstanceState and read
     * back in onCreate.
     */
    public static final String CURRENT_FRAGMENT = "current_fragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            AwDfpAdsManager.getInstance(this).getWeatherTargetingStatus();
        }

        // Window features must be requested before content is set, so this has to stay ahead of
        // initUI, which calls setContentView.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The fragment changer must be initialised with this activity and the content frame before
        // any changeFragment call below.
        AwFragmentChangerNew.init(this, getSupportFragmentManager(), R.id.content_frame);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // A view intent is a deep link; until the start wizard has been completed, the wizard
            // opens instead and this activity finishes, with the return skipping all later setup.
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                if (!AWSharedPrereferance.getWeatherWizerdOnStart(this)) {
                    Intent intent = new Intent(this, ActivityAppWizard.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                List<String> list = getIntent().getData().getPathSegments();
                int indexInHBH = list.indexOf("الطقس-ساعة-بساعة");
                int indexInHBH2 = list.indexOf("توقعات-الطقس-ساعة-بساعة");
                if (indexInHBH >= 0 || indexInHBH2 >= 0) {
                    AwFragmentChangerNew.getInstance().changeFragment("hbhi_fragment");
                } else {
                    if (getIntent().getData().getScheme().equals("quavabex")) {
                        if (getIntent().getData().getHost().equals("hbh")) {
                            AwFragmentChangerNew.getInstance().changeFragment("hbhi_fragment");
                        } else {
                            AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
                        }
                    } else {
                        AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
                    }
                }
            } else {
                AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
            }
        } else {
            // On re-creation the fragment tag saved in onSaveInstanceState is restored, falling
            // back to the home tag if none was stored.
            AwFragmentChangerNew.getInstance().changeFragment(savedInstanceState.getString(CURRENT_FRAGMENT, "main_fragment"));
        }

        initUI();

        // check if there was a pushwoosh notification.
        Bundle b = getIntent().getExtras();
        // No link extra means an ordinary launch, and a re-created activity has already handled
        // its link, so nothing more to do.
        if (savedInstanceState != null || b == null || !b.containsKey(KEY_LINK)) {
            return;
        }
        // The push link opens as an article over the home screen, then the list is reloaded and
        // the UPDATE_NOTIFICATION broadcast tells other listeners.
        mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
        openArticlePage(b.getString(KEY_LINK), b.getString("extraJobId"));
        updateNotificationAdapter();

        AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Pushwoosh Notification", "open", b.getString("title"));
        sendBroadcast(new Intent("UPDATE_NOTIFICATION"));
    }

    /**
     * Uses English notifications when the app language is English and Arabic ones otherwise. While
     * the adapter field is still null, only the empty layout is set and no data is loaded. Each
     * call builds a fresh adapter. A non-empty result removes the view tagged EMPTY from the
     * list's parent; an empty one shows the empty layout. Any exception is swallowed, leaving the
     * list as it was.
     */
    public void updateNotificationAdapter() {
        try {
            if (notAdp == null) {
                setEmptyLayoutNotificationList();
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {

            List<NotificationEntity> ent = DatabaseManager.getInstance(this).getArabicNotifications();
            if (AwUtils.isEnglishLanguage(this)) {
                ent = DatabaseManager.getInstance(this).getEnglishNotifications();
            }
            notAdp = new NotificationAdapter(this, 0, ent, fragmentManager);
            if (mDrawerListRight != null) {
                mDrawerListRight.setAdapter(notAdp);
            }
            if (ent.size() != 0) {
                if (mDrawerListRight != null && mDrawerListRight.getParent() != null && mDrawerListRight.getParent() != null) {
                    View emptyView = ((ViewGroup) mDrawerListRight.getParent()).findViewWithTag("EMPTY");
                    if (emptyView != null) {
                        ((ViewGroup) mDrawerListRight.getParent()).removeView(emptyView);
                    }
                }
            } else {
                setEmptyLayoutNotificationList();
            }
            notAdp.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Registered in onResume and removed in onPause, so new-notification broadcasts reload the
     * list only while the activity is in the foreground, and are then passed on as
     * UPDATE_NOTIFICATION.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.quavabex.NOTIFICATION_RECEIVED")) {
                updateNotificationAdapter();
                sendBroadcast(new Intent("UPDATE_NOTIFICATION"));
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current fragment tag so that onCreate can show the same fragment after
        // re-creation.
        outState.putString(CURRENT_FRAGMENT, AwFragmentChangerNew.getInstance().getCurrentTag());
    }

    /**
     * Initialize the drawer lists and custom action bar elements.
     */
    private void initUI() {

        setContentView(R.layout.activity_main);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.action_bar_custom);
        // Tapping the custom action bar view closes both drawers and goes home; when home is
        // already shown, its onViewCreated runs again on the existing view to reload its data.
        getSupportActionBar().getCustomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
                mDrawerLayout.closeDrawer(leftMenuLayoutHolder);

                if (AwFragmentChangerNew.getInstance().getCurrentTag().equals("main_fragment")) {
                    // It means that we are already in the home page, so refresh the data
                    NewHomeFragment fragment = (NewHomeFragment) getSupportFragmentManager().findFragmentByTag("main_fragment");
                    fragment.onViewCreated(fragment.getView(), null);
                } else {
                    AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
                }

                AnalyticsEvent.addSingleValueAnalyticsEvent(ActivityHome.this, "Actionbar", "Logo Icon", "Clicked");
            }
        });

        letfMenuHeader = View.inflate(this, R.layout.header_nav_drawer_left, null);
        leftMenuFooter = View.inflate(this, R.layout.footer_nav_drawer_left, null);

        // The right drawer header depends on the language and is handed to initDrawerLayouts,
        // which wires its clear button and attaches it to the list.
        View rightmenuHeader = View.inflate(this, R.layout.header_nav_drawer_right, null);
        if (AwUtils.isEnglishLanguage(this)) {
            rightmenuHeader = View.inflate(this, R.layout.header_nav_drawer_right_en, null);
        }
        initDrawerLayouts(rightmenuHeader);
    }

    /**
     * Initialize the 2 drawer lists.
     */
    private void initDrawerLayouts(View rightMenuHead) {
        leftMenuLayoutHolder = (LinearLayout) findViewById(R.id.left_menu_linear_layout_holder);
        rightMenuLayoutHolder = (LinearLayout) findViewById(R.id.right_menu_linear_layout_holder);
        mDrawerList = (ListView) leftMenuLayoutHolder.findViewById(R.id.drawer_list);
        mDrawerList.setFooterDividersEnabled(false);
        mDrawerListRight = (ListView) rightMenuLayoutHolder.findViewById(R.id.right_drawer);

        ImageView txtDeleteAll = (ImageView) rightMenuHead.findViewById(R.id.txtAlertRightMenuHeaderClear);
        txtDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AnalyticsEvent.addSingleValueAnalyticsEvent(ActivityHome.this, "Right Menu", "Delete", "Clicked");
                // Animate the closing of the notifications list
                for (int i = 1; i < mDrawerListRight.getChildCount(); i++) {
                    final View v = mDrawerListRight.getChildAt(i);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Animation animation = AnimationUtils.loadAnimation(ActivityHome.this, R.anim.right_slide);
                            v.startAnimation(animation);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    v.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    }, i * 50);
                }

                // Delay the data deletion until the end of the animation
                txtDeleteAll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after (child count - 1) × 50 ms, the start delay of the last
                        // animated row, for example 150 ms with four children.
                        DatabaseManager db = DatabaseManager.getInstance(ActivityHome.this);
                        List<NotificationEntity> ent;
                        if (AwUtils.isEnglishLanguage(ActivityHome.this)) {
                            ent = db.getEnglishNotifications();
                        } else {
                            ent = db.getArabicNotifications();
                        }

                        // Deletion happens only when the current-language list has entries; it
                        // removes the stored notifications for the SettingsManager language,
                        // clears every shown system notification, reloads the list, broadcasts
                        // UPDATE_NOTIFICATION and confirms with a toast in the app language.
                        if (ent.size() > 0) {
                            db.deleteAllNotifications(SettingsManager.getInstance(ActivityHome.this).getLanguage());
                            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotificationManager.cancelAll();
                            updateNotificationAdapter();
                            sendBroadcast(new Intent("UPDATE_NOTIFICATION"));
                            AwUtils.showToast(ActivityHome.this, AwUtils.isEnglishLanguage(ActivityHome.this) ? getString(R.string.notification_delete_done_en) : getString(R.string.notification_delete_done));
                        }
                    }
                }, (mDrawerListRight.getChildCount() - 1) * 50);

            }
        });

        // Added as a non-selectable header, so taps on it are not passed to the item listener.
        mDrawerListRight.addHeaderView(rightMenuHead, null, false);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.start_layout);
        // isShown marks an action bar that was shown only because a drawer started sliding; isOpen
        // marks that such a drawer then finished opening.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu();
                // When the drawer closes, an action bar shown by the slide is hidden again and
                // both flags reset.
                if (isShown && getSupportActionBar().isShowing()) {
                    isShown = false;
                    isOpen = false;
                    getSupportActionBar().hide();
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu();
                if (isShown) {
                    isOpen = true;
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // The first slide while the bar is hidden and no drawer is flagged open shows the
                // bar and records that it was shown here.
                if (slideOffset > 0 && !isOpen && !getSupportActionBar().isShowing()) {
                    isShown = true;
                    getSupportActionBar().show();
                }
            }
        };

        // Set the drawer toggle as the DrawerListener

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        imgMenuViewPoster = (NetworkImageView) leftMenuLayoutHolder.findViewById(R.id.imgMenuPoster);

        txtCopyRight = (AwTextView) leftMenuLayoutHolder.findViewById(R.id.txtCopyRights);

        Calendar c = Calendar.getInstance();
        String strCopyRightResources;
        if (AwUtils.isEnglishLanguage(this)) {
            strCopyRightResources = getString(R.string.copyrights_en);
        } else {
            strCopyRightResources = getString(R.string.copyrights);
        }

        String strCopyRightResourcesFormatted = String.format(strCopyRightResources, c.get(Calendar.YEAR));
        txtCopyRight.setText(strCopyRightResourcesFormatted);
        // The footer opens the terms page for the current language in the web view fragment,
        // passing its route under LINK, and clears both drawer flags because the drawer is being
        // closed.
        txtCopyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String until = "web_view_fragment";

                Bundle b = new Bundle();
                String termsAndConditionRoute = AWServiceUrls.getTermsAndConditionRouteAr(getApplicationContext());
                if (AwUtils.isEnglishLanguage(ActivityHome.this)) {
                    termsAndConditionRoute = AWServiceUrls.getTermsAndConditionRouteEn(getApplicationContext());
                }
                b.putString("LINK", termsAndConditionRoute);

                mDrawerLayout.closeDrawer(leftMenuLayoutHolder);
                AwFragmentChangerNew.getInstance().changeFragment(until, b);
                isOpen = false;
                isShown = false;
            }
        });

        initDrawerAdapters();
    }

    /**
     * Initialize the 2 lists' adapters and listeners.
     */
    private void initDrawerAdapters() {
        mTitle = mDrawerTitle = getTitle();
        // The right list's data source is chosen by language in the same way as in
        // updateNotificationAdapter.
        menuItems = getMenuItems();
        MenuAdapter mnuAdapter = new MenuAdapter(this, menuItems);
        List<NotificationEntity> ent = DatabaseManager.getInstance(this).getArabicNotifications();
        if (AwUtils.isEnglishLanguage(this)) {
            ent = DatabaseManager.getInstance(this).getEnglishNotifications();
        }
        notAdp = new NotificationAdapter(this, 0, ent, getSupportFragmentManager());

        mDrawerList.setAdapter(mnuAdapter);
        mDrawerListRight.setAdapter(notAdp);

        // The empty layout is added only when the right list is already attached to a parent.
        if (ent.size() == 0 && mDrawerListRight.getParent() != null) {
            setEmptyLayoutNotificationList();
        }
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerListRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // getItemAtPosition goes through the list's header-aware adapter, so the header
                // offset is already handled here.
                NotificationEntity info = (NotificationEntity) parent.getItemAtPosition(position);
                mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
                // The tapped notification is kept in notificationInfo before its route and job ID
                // are opened as an article.
                notificationInfo = info;
                openArticlePage(info.getRoute(), info.getJobID());
                updateNotificationAdapter();

                AnalyticsEvent.addSingleValueAnalyticsEvent(ActivityHome.this, "Right Menu", "Notification", "Clicked");
                AnalyticsEvent.addSingleValueAnalyticsEvent(ActivityHome.this, "Notification Dialog", "Source", "Right Menu");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        try {
            imgMenuViewPoster.setDefaultImageResId(R.drawable.poster);
            imgMenuViewPoster.setErrorImageResId(R.drawable.poster);
            // The timestamp query makes each URL unique, so Volley's image loader fetches the
            // poster again instead of reusing a cached one; the bundled poster shows until then
            // and on error.
            imgMenuViewPoster.setImageUrl(AWServiceUrls.getPosterRoute(
                            getApplicationContext()) + "?dt=" + System.currentTimeMillis(),
                    VolleySingleton.getInstance(getApplicationContext()).getImageLoader());
        } catch (Exception ignored) {
        }

    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            int pos = position;
            // In English, positions above 1 are shifted up by one to match the numbering used by
            // changeContentFrameFragment and TrackEvent; English position 2 becomes 3 and is
            // logged as the hour-by-hour item.
            if (AwUtils.isEnglishLanguage(ActivityHome.this) && position > 1) {
                pos = position + 1;
            }
            changeContentFrameFragment(pos, null);
            TrackEvent(pos);
            isShown = false;
            isOpen = false;

        }
    }

    /**
     * Logs a left-menu analytics event for positions 0 to 6; any other position logs nothing.
     */
    private void TrackEvent(int positon) {

        switch (positon) {
            case 0:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "Home Icon", "Clicked");
                break;
            case 1:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "Favourite Icon", "Clicked");
                break;
            case 2:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "News Icon", "Clicked");
                break;
            case 3:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "Hour By Hour Icon", "Clicked");
                break;
            case 4:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "Lifestyle Icon", "Clicked");
                break;
            case 5:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "Alarm Icon", "Clicked");
                break;
            case 6:
                AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Left Menu", "About Icon", "Clicked");
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.quavabex.NOTIFICATION_RECEIVED");
        registerReceiver(receiver, intentFilter);
        // The list is reloaded on every resume, which picks up notifications that were stored
        // while the receiver was unregistered.
        updateNotificationAdapter();
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and ignored.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        // Facebook app events are activated in onResume and deactivated here, bracketing the time
        // the app is in the foreground.
        AppEventsLogger.deactivateApp(this);
    }

}
