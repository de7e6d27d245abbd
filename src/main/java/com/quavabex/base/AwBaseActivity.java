/*
 * Base activity for screens with a left navigation drawer and a right notification drawer.
 * Subclasses must set mDrawerLayout, both drawer holders, mDrawerList and mDrawerToggle before the
 * menu and back handlers run, because those handlers call them directly. Action bar items and
 * drawer positions go through changeContentFrameFragment, which maps a position to a fragment tag
 * and asks the AwFragmentChangerNew singleton to switch to it. onBackPressed reads that
 * singleton's current tag to choose between a parent list, the main fragment or leaving the app. A
 * notification tap goes through openArticlePage, which sets the static flags that showCustomDialog
 * later reads.
 */
package com.quavabex.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavabex.adapters.NotificationAdapter;
import com.quavabex.alarmview.AlarmFragment;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.AwFragmentChangerNew;
import com.quavabex.fragments.FragmentFavourite;
import com.quavabex.fragments.FragmentHourByHourInt;
import com.quavabex.fragments.FragmentLifestyle;
import com.quavabex.fragments.NewHomeFragment;
import com.quavabex.fragments.SettingsFragment;
import com.quavabex.fragments.UpdateFragment;
import com.quavabex.fragments.news.NewsFragmentList;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.NavigationMenuEntity;
import com.quavabex.framework.entities.NotificationEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.ArticleActivity;
import com.quavabex.main_app.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class AwBaseActivity extends ActionBarActivity implements TraceFieldInterface {

    public static final String ACTION_UPDATE_NOTIFICATION = "UPDATE_NOTIFICATION";
    /**
     * Marker searched for in a notification link; openArticlePage takes the text after it as the
     * article id.
     */
    public static final String CONST_AWNID = "awnid=";
    private static final String TAG = "AwBaseActivity";
    public static final String DFP_UNITS_TAG = "dfp_units";
    public AlertDialog alertDialog = null;
	public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy clears it only when it
	 * belongs to the instance being destroyed.
	 */
	public static ListView mDrawerListRight = null;
	public static NotificationAdapter notAdp = null;

	/**
	 * Fragment manager.
	 */
	public static FragmentManager fragmentManager;

	public ActionBarDrawerToggle mDrawerToggle;

	public CharSequence mDrawerTitle;
	public CharSequence mTitle;
    public View letfMenuHeader = null;
    public View leftMenuFooter = null;
    public NetworkImageView imgMenuViewPoster;
    public AwTextView txtCopyRight;
    public boolean isConnected = false;
    public List<NavigationMenuEntity> menuItems = null;
	/**
	 * Only positions 0 to 7 reach the comparison with this value in changeContentFrameFragment, so
	 * within this class the drawer row is updated on every switch.
	 */
	public final int skipPositionToChangeIconAndTitleOnActionBar = 99;
	public LinearLayout leftMenuLayoutHolder, rightMenuLayoutHolder;

	public static String registerIDWizard = "";
	/**
	 * openNotificationInsideWebView sets notificationToWeb; showCustomDialog reads both flags and
	 * resets them, then only finishes instead of killing the process.
	 */
	public static boolean notificationToWeb = false,
			notificationToShare = false;

	/**
	 * Holds the last notification looked up by openArticlePage; being static, it outlives the
	 * activity instance.
	 */
	public static NotificationEntity notificationInfo = null,
			notificationInfoItem = null;

	// Required by TraceFieldInterface
	@Override
	public void _nr_setTrace(Trace trace) {
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Closes both drawers before any item is handled, so choosing an action also dismisses a
		// drawer that was open.
		if(mDrawerLayout.isDrawerOpen(rightMenuLayoutHolder) || mDrawerLayout.isDrawerOpen(leftMenuLayoutHolder) ) {
			mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
			mDrawerLayout.closeDrawer(leftMenuLayoutHolder);
		}
		// Settings, refresh, alarm, gps and news map to positions 7, 6, 5, 1 and 2, and each logs
		// an analytics event; home and notification toggle drawers instead.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(rightMenuLayoutHolder)) {
				mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
			} else if (mDrawerLayout.isDrawerOpen(leftMenuLayoutHolder)) {
				mDrawerLayout.closeDrawer(leftMenuLayoutHolder);
			} else {
				mDrawerLayout.openDrawer(leftMenuLayoutHolder);
				AnalyticsEvent.addSingleValueAnalyticsEvent(this,
						"Actionbar", "Menu Icon",
						"Clicked");
			}
			break;
		case R.id.menu_item_settings:
			changeContentFrameFragment(7, null);
            AnalyticsEvent.addSingleValueAnalyticsEvent(this,
                    "Actionbar",
                    "Settings Icon",
                    "Clicked");
			break;
		case R.id.menu_item_refresh:
			changeContentFrameFragment(6, null);
            AnalyticsEvent.addSingleValueAnalyticsEvent(this,
                    "Actionbar",
                    "About Icon",
                    "Clicked");
			break;
		case R.id.menu_item_alarm:
			changeContentFrameFragment(5, null);
            AnalyticsEvent.addSingleValueAnalyticsEvent(this,
                    "Actionbar",
                    "Alarm Icon",
                    "Clicked");
			break;
		case R.id.menu_item_gps:
			changeContentFrameFragment(1, null);
            AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Actionbar",
                    "Favourite Icon", "Clicked");
			break;
		case R.id.menu_item_news:
			changeContentFrameFragment(2, null);
            AnalyticsEvent.addSingleValueAnalyticsEvent(this, "Actionbar",
                    "News Icon",
                    "Clicked");
			break;
		case R.id.menu_item_notification:
			if (mDrawerLayout.isDrawerOpen(rightMenuLayoutHolder)) {
				mDrawerLayout.closeDrawer(rightMenuLayoutHolder);
			} else {
				mDrawerLayout.openDrawer(rightMenuLayoutHolder);
			}
            AnalyticsEvent.addSingleValueAnalyticsEvent(this,
                    "Actionbar",
                    "Notification Icon",
                    "Clicked");
			break;
		}
		// The super call still runs for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Maps a position to a tag and switches through AwFragmentChangerNew; the Fragment created
	 * here only serves as a non-null check and is never passed on. Positions 3 and 4 always carry
	 * INDEX "0", with a new bundle if none was given; positions outside 0 to 7 return with no
	 * change.
	 */
	protected void changeContentFrameFragment(int position, Bundle bundle) {
		Fragment fragment = null;
		String fragmentTag = "main_fragment";
		if (position == 0) {
			fragment = new NewHomeFragment();
		} else if (position == 1) {
			fragment = new FragmentFavourite();
			fragmentTag = "list_favourite_fragment";
		} else if (position == 2) {
			fragment = new NewsFragmentList();
			fragmentTag = "news_fragment";
		} else if (position == 3) {
			fragment = new FragmentHourByHourInt();
			if(bundle==null)
				bundle = new Bundle();
			bundle.putString("INDEX", "0");
			fragmentTag = "hbhi_fragment";

		} else if (position == 4) {
			fragment = new FragmentLifestyle();
			if(bundle==null)
				bundle = new Bundle();
			bundle.putString("INDEX", "0");
			fragmentTag = "lifestyle_fragment";

		} else if (position == 5) {
			fragment = new AlarmFragment();
			fragmentTag = "list_alarm_fragment";
		} else if (position == 6) {
			fragment = new UpdateFragment();
			fragmentTag = "update";
		} else if (position == 7) {
			fragment = new SettingsFragment();
			fragmentTag = "settings_fragment";
		} else {
			return;
		}

		if (fragment != null) {
			if(bundle!=null){
				AwFragmentChangerNew.getInstance().changeFragment(fragmentTag, bundle);
			}else{
				AwFragmentChangerNew.getInstance().changeFragment(fragmentTag);
			}
			// With the English menu, alarm (position 5) checks row 4 and hour-by-hour (position 3)
			// checks row 2; other languages check rows 5 and 3.
			if (position != skipPositionToChangeIconAndTitleOnActionBar) {
				// Marks the drawer row of the position (the English menu has no news row, so its
				// later rows sit one up), then closes the left drawer.
				mDrawerList.setItemChecked(AwUtils.isEnglishLanguage(this) && position > 2 ? position - 1 : position, true);
						mDrawerLayout.closeDrawer(leftMenuLayoutHolder);
			}
		}
	}

	/**
	 * Builds drawer entries in display order: home, favourites, news (left out for English),
	 * hour-by-hour, lifestyle, alarm, about. Labels are read by their own index, not by display
	 * order, and the last entry uses label 5 with id "7". The English array must hold six labels
	 * and the other seven, since index 6 is read only outside English. Outside English, rows 0 to
	 * 5 match changeContentFrameFragment positions 0 to 5.
	 */
	protected List<NavigationMenuEntity> getMenuItems() {
		List<NavigationMenuEntity> menu = new ArrayList<NavigationMenuEntity>();
		String[] mainMenuSlider = null;
		if(AwUtils.isEnglishLanguage(this))
			mainMenuSlider = getResources().getStringArray(R.array.MainMenuSlider_en);
		else
			mainMenuSlider = getResources().getStringArray(R.array.MainMenuSlider);
		menu.add(new NavigationMenuEntity("0", mainMenuSlider[0],
				"ic_home", "latest", 0));
		menu.add(new NavigationMenuEntity("4", mainMenuSlider[4],
				"ic_favourites", "mb_logo", 4));
		if (!AwUtils.isEnglishLanguage(this)) {
			menu.add(new NavigationMenuEntity("6", mainMenuSlider[6], "ic_news",
					"mb_logo", 6));
		}
		menu.add(new NavigationMenuEntity("1", mainMenuSlider[1],
				"ic_hour_by_hour", "mb_logo", 1));
		menu.add(new NavigationMenuEntity("2", mainMenuSlider[2],
				"ic_lifestyle", "mb_logo", 2));
		menu.add(new NavigationMenuEntity("3", mainMenuSlider[3], "ic_alarm",
				"mb_logo", 3));

		menu.add(new NavigationMenuEntity("7", mainMenuSlider[5], "about_app",
				"mb_logo", 7));
		return menu;
	}

	public boolean isShown = false;
	public boolean isOpen = false;

	/**
	 * Called when the device back button is pressed. Open drawers are closed
	 * first; on the main fragment the app is left, otherwise the user is
	 * taken back to the previous list or the main fragment.
	 */
	@Override
	public void onBackPressed() {
		// Both flags are reset on every back press, whatever branch follows.
		isOpen = false;
		isShown = false;
		if (mDrawerLayout != null && leftMenuLayoutHolder != null
				&& mDrawerLayout.isDrawerOpen(leftMenuLayoutHolder)) {
			mDrawerLayout.closeDrawer(leftMenuLayoutHolder);

		}else if(mDrawerLayout != null && rightMenuLayoutHolder != null
				&& mDrawerLayout.isDrawerOpen(rightMenuLayoutHolder)){
			mDrawerLayout.closeDrawer(rightMenuLayoutHolder);

		}else {
			// Brings back the action bar if a screen hid it, before navigating.
			if(!getSupportActionBar().isShowing())
			getSupportActionBar().show();

			String currentFragmentExtendedName = AwFragmentChangerNew
					.getInstance().getCurrentTag();
			// Back on the main fragment leaves the app through showCustomDialog; any other tag
			// goes to handleBack.
			if (currentFragmentExtendedName.contentEquals("main_fragment")) {
                showCustomDialog();
            } else{
				handleBack(currentFragmentExtendedName);
			}

		}
	}

	/**
	 * Add-alarm goes back to the alarm list and favourite search to the favourites list; any other
	 * tag except main_fragment goes to the main fragment.
	 */
	private void handleBack(String currentFragmentExtendedName) {
		if (currentFragmentExtendedName
				.contentEquals("add_alarm_fragment")) {
			AwFragmentChangerNew.getInstance().changeFragment("list_alarm_fragment");
		} else if (currentFragmentExtendedName
				.contentEquals("favourite_fragment_search")) {
			AwFragmentChangerNew.getInstance().changeFragment(
					"list_favourite_fragment");
		} else if (!currentFragmentExtendedName.equals("main_fragment")) {
			AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
		}else
			super.onBackPressed();
	}

	/**
	 * Shows no dialog. After a notification has opened the browser or share, it clears both flags
	 * and only finishes. Otherwise it finishes, sends the user to the home screen and kills the
	 * whole process, which also ends every other activity of the app.
	 */
	protected void showCustomDialog() {
		if(notificationToWeb || notificationToShare) {
			notificationToWeb = false;
			notificationToShare = false;
			this.finish();
		}else {
			this.finish();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			System.runFinalization();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Replaces the second child of the notification list's parent with an
	 * empty-list view.
	 */
	@SuppressLint("InflateParams")
	protected void setEmptyLayoutNotificationList() {
		// Any failure, such as mDrawerListRight being null, makes the whole call do nothing.
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            View emptyView = getLayoutInflater().inflate(
                    R.layout.empty_notification_list_view, null);
			// The English layout replaces the default one inflated just above.
			if(AwUtils.isEnglishLanguage(this))
				emptyView = getLayoutInflater().inflate(
						R.layout.empty_notification_list_view_en, null);
			emptyView.setBackgroundColor(Color.parseColor("#dbdedd"));
            emptyView.setTag("EMPTY");
            params.weight = 1;
            params.gravity = Gravity.TOP;
            emptyView.setLayoutParams(params);

            // When the parent holds only the list, the added view lands at index 1, so removing
            // that index first makes repeated calls replace it rather than stack; a missing child
            // is ignored and the view is still added.
            try {
                ((ViewGroup) mDrawerListRight.getParent()).removeViewAt(1);
            } catch (Exception ignored) {}

            ((ViewGroup) mDrawerListRight.getParent()).addView(emptyView);
		} catch (Exception ignored) {}
	}
	
	/**
	 * Marks the stored notification for jobId as read, then opens the article screen if the link
	 * has text after the awnid= marker, and the browser otherwise. Example: "x?awnid=123" splits
	 * into ["x?", "123"], so the id is "123"; a link ending in the marker yields one segment, the
	 * index error is caught and the browser is used.
	 */
	protected void openArticlePage(String link, String jobId){
		notificationInfo = DatabaseManager
				.getInstance(AwBaseActivity.this)
				.getNotificationByJobId(jobId);
		NotificationManager manager = null;
        if(notificationInfo!=null){
            notificationInfo.setIsRead(1);
            DatabaseManager.getInstance(AwBaseActivity.this)
                    .updateNotificationById(notificationInfo);
        }

		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (link.contains(CONST_AWNID)) {
			try {
				String[] segments = link.split(CONST_AWNID);
				String nodeID = segments[1];
				if (nodeID != null && !nodeID.equals("")) {
					try {
                        if (notificationInfo != null) {
                            // The system notification id is parsed from the job id starting at its
                            // twelfth character; if the job id is too short or that part isn't a
                            // number, all of the app's notifications are cancelled instead.
                            manager.cancel(Integer.valueOf(notificationInfo.getJobID().substring(11)));
                        }
                    } catch (Exception e) {
                        manager.cancelAll();
                    }
                    // Id and type extras are always sent; title and campaign id only when the
                    // notification was found in the database.
                    Intent resultIntent = new Intent(AwBaseActivity.this, ArticleActivity.class);
					resultIntent.putExtra("extra_id",
							nodeID);
                    if (notificationInfo != null) {
		                resultIntent.putExtra("extra_title", notificationInfo.getTitle());
                    }
                    resultIntent.putExtra("extra_type", "notification");
                    if (notificationInfo != null) {
					    resultIntent.putExtra("extra_campaign_id",
							    notificationInfo.getCampaignId());
                    }
					startActivity(resultIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
                openNotificationInsideWebView(link);
			}
		}else{
            openNotificationInsideWebView(link);
		}
	}

    /**
     * Opens the link through an external ACTION_VIEW intent in a new task. notificationToWeb is
     * set before starting, so the next exit from the main fragment only finishes. If no app can
     * handle the link, the error is ignored and the flag stays set.
     */
    private void openNotificationInsideWebView(String link){
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.putExtra("ACTION_NAME", "ANDROID_BROWSER");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(link));
            notificationToWeb = true;
            startActivity(i);
        } catch (Exception ignored) {
        }
    }
	/**
	 * Finishes this Activity when the "com.quavabex.FINISH" broadcast
	 * is received.
	 */
    private BroadcastReceiver finishBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

	@Override
	public void onResume() {
		super.onResume();
        // Registered on each resume and unregistered only in onDestroy, so the broadcast can
        // finish the activity even while it is paused or stopped.
        registerReceiver(finishBroadcastReceiver, new IntentFilter(
                "com.quavabex.FINISH"));

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared list only when its context is this instance, so a newer activity's
		// list is kept.
		if (mDrawerListRight != null && mDrawerListRight.getContext() == this) {
			mDrawerListRight = null;
		}
        try {
            // Errors are ignored, such as the receiver never having been registered because
            // onResume did not run.
            unregisterReceiver(finishBroadcastReceiver);
        } catch (Exception ignored) {
        }
    }

	/**
	 * Bound to the main thread's looper, so work posted to it runs on the UI thread.
	 */
	public Handler refresh = new Handler(Looper.getMainLooper());

	@Override
	protected void onStart() {
		super.onStart();
		// Tells the monitoring agent's application state tracker that this activity started;
		// onStop reports the matching stop.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
	
}
