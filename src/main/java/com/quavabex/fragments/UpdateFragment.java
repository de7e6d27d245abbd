package com.quavabex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.utils.AWServiceUrls;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Class Name : UpdateFragment
 * <p/>
 * Purpose : Update Fragment shows the about page with the app version and an update check
 */
public class UpdateFragment extends Fragment {

    /**
     * Bundle key under which the terms URL is passed to the web-view fragment.
     */
    public static final String KEY_LINK = "LINK";
    /**
     * Replaced on every update tap. The callbacks read this field when they run, so they always
     * call showDialog on the most recently created checker.
     */
    private UpdateChecker checker;
    /**
     * Null until onCreateOptionsMenu runs; the receiver returns early while it is null.
     */
    private Menu mMenu;

    /**
     * On an UPDATE_NOTIFICATION broadcast, the menu icon is set to full or plain depending on
     * whether notifications are active. A broadcast before onCreateOptionsMenu has run is ignored.
     */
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

    /**
     * 1. Sets the title text
     * 2. Shows the app version
     * 3. Opens the terms and conditions page
     * 4. Checks for update, animating the update icon meanwhile
     * 5. Displays toast
     *
     * @param inflater           : Layout Inflator
     * @param container          : Current view container
     * @param savedInstanceState : Previous saved instance
     * @return : onCreateView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default layout is replaced by the English one when the language check passes; only
        // the returned view is used.
        View view = inflater.inflate(R.layout.fragment_update, container, false);

        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.fragment_update_en, container, false);
        }

        final ImageView imgUpdateIcon = (ImageView) view.findViewById(R.id.update_icon);
        LinearLayout llUpdateButton = (LinearLayout) view.findViewById(R.id.update_button);

        TextView txtVersionCode = (TextView)view.findViewById(R.id.version_number);
        TextView txtVersionName = (TextView)view.findViewById(R.id.version_name);

        // The host must be an ActionBarActivity whose custom action bar view contains
        // action_bar_custom_title for this cast and lookup to succeed.
        AwTextView awTextView = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);

        awTextView.setText(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.about_en) : getString(R.string.about));

        setHasOptionsMenu(true);

        AwTextView txtCopyRight = (AwTextView) view.findViewById(R.id.txtCopyRights);

        txtCopyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle mBundle = new Bundle();

                // The Ar route is the default and is replaced by the En route when the English
                // check passes.
                String termsAndConditionRouteUrl = AWServiceUrls.getTermsAndConditionRouteAr(getActivity());

                if (AwUtils.isEnglishLanguage(getActivity())) {
                    termsAndConditionRouteUrl = AWServiceUrls.getTermsAndConditionRouteEn(getActivity());
                }

                mBundle.putString(KEY_LINK, termsAndConditionRouteUrl);

                // Navigation goes through the AwFragmentChangerNew instance using the key
                // "web_view_fragment", and the URL travels in the bundle under KEY_LINK.
                AwFragmentChangerNew.getInstance().changeFragment("web_view_fragment"
                        , mBundle);

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                        "about", "all right reserved", "Clicked"
                );
            }
        });


        // Version data comes from this app's installed package. If NameNotFoundException is
        // thrown, the version texts keep their layout values and no version event is logged.
        try {

            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            txtVersionName.setText(String.valueOf(pInfo.versionName));
            txtVersionCode.setText(String.valueOf(pInfo.versionCode));

            Map<String, String> params = new HashMap<String, String>();

            // For example, versionCode 12 and versionName "1.2" log the pairs "version code" =
            // "12" and "version name" = "1.2" under the event "App Version".
            params.put("version code", String.valueOf(pInfo.versionCode));
            params.put("version name", String.valueOf(pInfo.versionName));

            AnalyticsEvent.addMultiValuesAnalyticsEvent(getActivity(),
                    "about", params,
                    "App Version");

        } catch (PackageManager.NameNotFoundException e) {
        }

        llUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                        "about",
                        "update",
                        "Clicked"
                );

                // A new callback object is made on each tap. Each of its methods first checks that
                // the activity is still attached and not finishing, because results can arrive
                // after the fragment has left the screen.
                UpdateCheckerResult updateCheckerResult = new UpdateCheckerResult() {
                    @Override
                    public void foundUpdateAndShowIt(String s) {
                        if (getActivity() == null || getActivity().isFinishing()) return;


                        imgUpdateIcon.clearAnimation();
                        try {
                            // The installed versionCode is read again when the callback runs and
                            // is passed as a string, for example "12", to the checker's dialog.
                            String fileName = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                            checker.showDialog(fileName);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }

                    @Override
                    public void foundUpdateAndDontShowIt(String s) {
                        if (getActivity() == null || getActivity().isFinishing()) return;

                        // Handled exactly like foundUpdateAndShowIt: the spin stops and the
                        // checker's dialog is shown.
                        imgUpdateIcon.clearAnimation();

                        try {
                            String fileName = String.valueOf(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                            checker.showDialog(fileName);
                        } catch (PackageManager.NameNotFoundException e) {
                        }


                    }

                    @Override
                    public void returnUpToDate(String s) {

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            imgUpdateIcon.clearAnimation();

                            // An up-to-date result stops the spin and shows a long toast saying
                            // so.
                            Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.up_to_date_en : R.string.up_to_date),
                                    Toast.LENGTH_LONG).show();

                        }


                    }

                    @Override
                    public void returnMultipleApksPublished() {

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // A multiple-APK result only stops the spin; no message is shown. The
                            // unpublished-app case below does the same.
                            imgUpdateIcon.clearAnimation();

                        }

                    }

                    @Override
                    public void returnNetworkError() {

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            imgUpdateIcon.clearAnimation();

                            // A network error and the store error below both show the same
                            // connection-error toast.
                            Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.error_en : R.string.connection_error),
                                    Toast.LENGTH_LONG).show();

                        }

                    }

                    @Override
                    public void returnAppUnpublished() {

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            imgUpdateIcon.clearAnimation();

                        }

                    }

                    @Override
                    public void returnStoreError() {

                        if (getActivity() != null && !getActivity().isFinishing()) {

                            imgUpdateIcon.clearAnimation();

                            Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.error_en : R.string.connection_error),
                                    Toast.LENGTH_LONG).show();

                        }
                    }
                };

                // A new checker is built on each tap and bound to that tap's callback; the checker
                // field then points at it for the callbacks.
                checker = new UpdateChecker(getActivity(), updateCheckerResult);

                try {
                    // Ensures AsyncTask is loaded before the check starts
                    Class.forName("android.os.AsyncTask");
                    // The spin starts only if the class load and start() return without throwing.
                    // If either throws, the error toast is shown and no animation runs.
                    UpdateChecker.start();
                    refreshAnimation(imgUpdateIcon);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.error_en : R.string.connection_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * Show menu items like notification
     *
     * @param menu     : menu variable
     * @param inflater : menu inflator
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears items added by others before inflating, so the fragment menu is not duplicated.
        menu.clear();

        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

        // Only the active case sets an icon here; otherwise the menu resource's icon is kept.
        if (AwUtils.isNotificationActive(getActivity())) {

            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
        }

        mMenu = menu;

        super.onCreateOptionsMenu(mMenu, inflater);
    }

    /**
     * Refresh animation
     *
     * @param iv : ImageView : animation icon
     */
    public void refreshAnimation(ImageView iv) {

        // Loads the rotation from the application context and skips the animation when
        // getApplication returns null. getActivity must be non-null for this call to work.
        if (getActivity().getApplication() != null) {
            final Animation rotatAnimation = AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.anim_rotat);
            assert iv != null;
            assert rotatAnimation != null;
            // The animation runs until one of the checker callbacks calls clearAnimation on the
            // same view.
            iv.startAnimation(rotatAnimation);
        }
    }

    /**
     * onResume registers the notification receiver and tracks the page view
     */
    @Override
    public void onResume() {

        super.onResume();

        // Matched by the unregister call in onPause, so icon updates arrive only while the
        // fragment is resumed.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));

        // Sets the screen name before sending the app-view hit, so every resume records one view
        // of the about page.
        EasyTracker.getInstance(getActivity()).set("&cd", "About page");

        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        FlurryAgent.onPageView();
    }

    /**
     * Unregisters the notification receiver on pause
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception thrown while unregistering is caught and ignored.
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception e) {
        }
    }
}
