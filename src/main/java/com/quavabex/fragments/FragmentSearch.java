/*
 * Lets the user pick a location and save it as a favourite, either by typing into an autocomplete
 * field fed by a suggestion adapter or by running a GPS lookup. Both paths store the chosen entity
 * in globalFavouriteItem. The add button, or the keyboard Done action, checks that entity,
 * enforces a cap of ten stored favourites and rejects duplicate ids, then passes it to
 * showCustomDialog, which saves it and switches to the main fragment. Editing the text so it no
 * longer matches the selected name replaces the selection with an empty entity. The
 * notification-icon receiver is registered in onResume and unregistered in onPause.
 */
package com.quavabex.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavabex.adapters.SuggestionAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwAutoCompleteTextView;
import com.quavabex.custom.controls.AwButton;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.callbacks.GCMInterface;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.entities.GoogleGCMEntity;
import com.quavabex.framework.utils.AWSharedPrereferance;
import com.quavabex.framework.utils.AwFindLocation;
import com.quavabex.framework.utils.AwGcmHelper;
import com.quavabex.framework.utils.AwLocationTrackerHelper;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.R;
import com.quavabex.parse.ParseHelper;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;

public class FragmentSearch extends Fragment {

    private AwAutoCompleteTextView txtFindLocationByAutoComplete;
    private AwButton btnAddLocationToFavDbTable;
    /**
     * Current selection. It starts empty and is replaced by an autocomplete pick, a successful GPS
     * result, or a new empty entity when the typed text stops matching its name.
     */
    private GeosGpsAutoCompleteEntity globalFavouriteItem = new GeosGpsAutoCompleteEntity();
    private SuggestionAdapter mAdapter = null;
    private ProgressDialog mDialog;
    private SmoothProgressBar loader;
    /**
     * Kept so the broadcast receiver can change the notification icon later; it stays null until
     * onCreateOptionsMenu has run.
     */
    private Menu mMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as globalFavouriteItem across configuration
        // changes instead of rebuilding the fragment.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loader = (SmoothProgressBar) getView().findViewById(R.id.favHomeGPlusLoader);
        //Auto complete for text
        eventTextAutoComplete();

        btnAddLocationToFavDbTable = (AwButton) getView().findViewById(R.id.btnAddLocationToFavDbTable);
        btnAddLocationToFavDbTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires non-empty text and a selection whose weather_id is neither null nor the
                // literal string "null". A bare empty entity only passes if its weather_id happens
                // to be set.
                if (txtFindLocationByAutoComplete.getText() != null && txtFindLocationByAutoComplete.length() > 0
                        && (globalFavouriteItem != null && globalFavouriteItem.weather_id != null && !globalFavouriteItem.weather_id.equals("null"))) {
                    DatabaseManager dbMgr = DatabaseManager.getInstance(getActivity());
                    List<GeosGpsAutoCompleteEntity> items = dbMgr.getFavoriteLocationList();

                    // At most ten favourites: with 9 stored, the add goes ahead and makes 10; with
                    // 10 stored, the limit toast is shown instead.
                    if ((items.size()) < 10) {
                        boolean isLocationExist = false;
                        // Duplicates are found by a linear scan comparing entity ids. The first
                        // match logs an analytics event, shows a toast and stops the loop.
                        for (int i = 0; i < items.size(); i++) {
                            int x = items.get(i).getId();
                            int y = globalFavouriteItem.getId();
                            if (x == y) {
                                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Favourite Add Location Status", "Added", "Duplicate");
                                Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.favourite_location_already_exist_en : R.string.favourite_location_already_exist), Toast.LENGTH_LONG).show();
                                isLocationExist = true;
                                break;
                            }
                        }

                        // Saving happens only when no stored favourite has the same id.
                        if (isLocationExist == false) {
                            showCustomDialog(globalFavouriteItem);
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.favourite_exced_limit_en : R.string.favourite_exced_limit), Toast.LENGTH_LONG).show();
                        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Favourite Add Location Status", "Exceed Limit", "Exceeded");
                    }


                } else {
                    // Skips the toast while the activity is finishing.
                    if (!getActivity().isFinishing()) {
                        Toast.makeText(getActivity(), getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.favourite_validate_favourite_item_message_en : R.string.favourite_validate_favourite_item_message), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        ImageButton btnGpsResolver = (ImageButton) getView().findViewById(R.id.imgBtnGoToFavourite);
        btnGpsResolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftInput();
                // When location services are off, the alert's action opens the system location
                // settings with request code 0. Coming back from that screen lands in
                // onActivityResult.
                if (!AwUtils.isLocationEnabled(getActivity())) {
                    AwLocationTrackerHelper.showSettingsAlert(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(i, 0);
                        }
                    });
                } else {
                    sendLocationRequest();
                }

            }
        });
        txtFindLocationByAutoComplete.requestFocus();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and re-checks only whether location is now enabled.
        // If it is, the lookup starts 2000 ms later on a Handler bound to the current thread.
        if (AwUtils.isLocationEnabled(getActivity())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLocationRequest();
                }
            }, 2000);
        }
    }

    /**
     * Runs one GPS lookup. The loader is shown in onStart and hidden again in every onResult,
     * whatever the error code.
     */
    private void sendLocationRequest() {
        AwFindLocation awFindLocation = new AwFindLocation();
        awFindLocation.findLocation(getActivity(), new AwFindLocation.AwFindLocationListener() {
            @Override
            public void onStart() {
                if (loader != null)
                    loader.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(AwFindLocation.AwLocationsError errorCode, GeosGpsAutoCompleteEntity result) {

                if (errorCode == AwFindLocation.AwLocationsError.NO_ERROR) {
                    // The selection is assigned before setText, so the afterTextChanged triggered
                    // by setText sees matching text and keeps this result instead of resetting it.
                    globalFavouriteItem = result;
                    if (txtFindLocationByAutoComplete != null) {
                        txtFindLocationByAutoComplete.setText(AwUtils.isEnglishLanguage(getActivity()) ? globalFavouriteItem.getLname_en() : globalFavouriteItem.getLname_ar());
                        txtFindLocationByAutoComplete.dismissDropDown();
                    }
                } else if (errorCode == AwFindLocation.AwLocationsError.NO_INTERNET_CONNECTION) {
                    // Only the no-internet error gets an alert; other errors just hide the loader
                    // and leave the current selection unchanged.
                    ConnectionDetector.showAlertDialog(getActivity());
                }
                hideSoftInput();
                if (loader != null)
                    loader.setVisibility(View.GONE);
                // Logs the field text on every result, including failures, so it may hold the
                // previous text.
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Favourite Add Location", "GPS", txtFindLocationByAutoComplete.getText().toString());

            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the Arabic layout by default and replaces it with the English layout when English
        // is the active language.
        View rootView = inflater.inflate(R.layout.fragment_favourite_search, container, false);
        if (AwUtils.isEnglishLanguage(getActivity())) {
            rootView = inflater.inflate(R.layout.fragment_favourite_search_en, container, false);
        }
        //Change the title
        AwTextView myTitle = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.action_bar_custom_title);
        myTitle.setText(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.favourite_add_new_location_en) : getString(R.string.favourite_add_new_location));

        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu so that only this fragment's language-specific menu
        // is shown.
        menu.clear();
        inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

        // Switches to the filled icon when notifications are active; otherwise the icon from the
        // inflated menu is left as it is.
        if (AwUtils.isNotificationActive(getActivity())) {
            menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
        }
        mMenu = menu;
        super.onCreateOptionsMenu(mMenu, inflater);
    }

    private void eventTextAutoComplete() {
        // The field is found through the activity rather than getView(), so it must already be in
        // the activity's view tree.
        txtFindLocationByAutoComplete = (AwAutoCompleteTextView) getActivity().findViewById(R.id.txtFavouriteCountryFragmetSearch);
        mAdapter = new SuggestionAdapter(getActivity());
        txtFindLocationByAutoComplete.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        txtFindLocationByAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the loader that onTextChanged may have shown while suggestions were
                // loading.
                loader.setVisibility(View.GONE);
                GeosGpsAutoCompleteEntity s = (GeosGpsAutoCompleteEntity) parent.getItemAtPosition(position);
                txtFindLocationByAutoComplete.setText(AwUtils.isEnglishLanguage(getActivity()) ? s.getLname_en() : s.getLname_ar());
                // setText above has already fired afterTextChanged, which may have reset the
                // selection to an empty entity because the old name no longer matched. This
                // assignment overwrites that reset.
                globalFavouriteItem = s;
                hideSoftInput();
                // Before Honeycomb, the current adapter is kept in mAdapter, the text is fully
                // selected, and a fresh adapter replaces it so the next search starts unfiltered.
                // afterTextChanged restores mAdapter only if the adapter is null.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    mAdapter = (SuggestionAdapter) parent.getAdapter();
                    txtFindLocationByAutoComplete.setText(AwUtils.isEnglishLanguage(getActivity()) ? s.getLname_en() : s.getLname_ar());
                    txtFindLocationByAutoComplete.setSelection(0, txtFindLocationByAutoComplete.getText().length());
                    // to disable filtering for next search...
                    txtFindLocationByAutoComplete.setAdapter(new SuggestionAdapter(getActivity()));
                    txtFindLocationByAutoComplete.requestFocus();
                    mAdapter.notifyDataSetChanged();
                }
                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Favourite Add Location", "Autocomplete", txtFindLocationByAutoComplete.getText().toString());
            }

        });
        txtFindLocationByAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Aligns the text left for English and right otherwise. The same gravity is
                    // set again below when count is 0.
                    txtFindLocationByAutoComplete.setGravity(AwUtils.isEnglishLanguage(getActivity()) ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT);

                    if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
                        if (count == 0) {
                            txtFindLocationByAutoComplete.setGravity(AwUtils.isEnglishLanguage(getActivity()) ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        }
                        // count is the number of characters just inserted. Typing one key gives 1,
                        // so the loader shows; pasting a 10-character name or deleting (count 0)
                        // hides it.
                        if (count <= 2 && count != 0) {
                            loader.setVisibility(View.VISIBLE);
                        } else {
                            loader.setVisibility(View.GONE);
                        }

                    } else {
                        // When offline, shows the connection alert and cancels queued Volley
                        // requests tagged with the application context.
                        ConnectionDetector.showAlertDialog(getActivity());
                        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(getActivity().getApplicationContext());
                    }
                } catch (Exception e) {
                    // Any failure here is only printed, so typing never crashes the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String checkLocation = String.valueOf(s);
                // Compares against the name in the active language. For example, if the selection
                // is "Cairo" and the user types "Cairoo", the selection is replaced by an empty
                // entity and the add button's check then decides whether it can be saved.
                if (!checkLocation.equals(AwUtils.isEnglishLanguage(getActivity()) ? globalFavouriteItem.getLname_en() : globalFavouriteItem.getLname_ar())) {
                    globalFavouriteItem = new GeosGpsAutoCompleteEntity();
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    // Pre-Honeycomb counterpart of the adapter swap in onItemClick: it puts the
                    // saved adapter back once a new adapter is needed.
                    if (txtFindLocationByAutoComplete.getAdapter() == null) {
                        txtFindLocationByAutoComplete.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        txtFindLocationByAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action goes through the same validation as tapping the add
                // button. Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btnAddLocationToFavDbTable.performClick();
                }
                return false;
            }
        });
        txtFindLocationByAutoComplete.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the field gets focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb, each tap on the field toggles the soft keyboard again.
            txtFindLocationByAutoComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            });
        }
    }


    /**
     * Despite the name, no dialog is shown here. While online, this stores the item as a favourite
     * and as a geos location, subscribes its channels, registers it for GCM, makes it the selected location and switches
     * to the main fragment. Offline, nothing is saved. Any exception is swallowed after dismissing
     * mDialog if it is showing.
     */
    protected void showCustomDialog(GeosGpsAutoCompleteEntity favouriteItem) {
        try {
            if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
                DatabaseManager dbMgr = DatabaseManager.getInstance(getActivity());
                // The item is written both as a favourite and as a geos location before any
                // network registration starts.
                dbMgr.addFavoriteLocation(favouriteItem);
                dbMgr.addGeosLocation(favouriteItem);


                ParseHelper.subscribeChannelsByLocation(favouriteItem);

                // The GCM request has no uid and is not an installation-time registration. The
                // entity is stored both as the geos item and as that item's nested item field.
                GoogleGCMEntity gcmEntity = new GoogleGCMEntity();
                gcmEntity.setOnInstallation(false);
                gcmEntity.setGcmUid(null);
                gcmEntity.setGeosItem(favouriteItem);
                gcmEntity.getGeosItem().item = favouriteItem;
                AwGcmHelper.register(getActivity(), gcmEntity, new GCMInterface() {
                    @Override
                    public void onGCMFinish(int statusCode, Exception e) {
                        // as GCMIntentService: only no connection (404) or a local failure (502) is told
                        if (statusCode == 404 || statusCode == 502) ConnectionDetector.showAlertDialog(getActivity());
                    }
                }, gcmEntity.isOnInstallation());

                // The title is the location name and the country name joined by the Arabic comma,
                // or by ", " when English is active.
                String locationTittle = favouriteItem.getLname_ar() + "، " + favouriteItem.getCname_ar();
                if (AwUtils.isEnglishLanguage(getActivity())) {
                    locationTittle = favouriteItem.getLname_en() + ", " + favouriteItem.getCname_en();
                }
                // Saves the title, weather id and id (as a string) as the last selected location,
                // so the main fragment opens on the newly added favourite.
                AWSharedPrereferance.setLastSelectedLocationTitleAndWeatherID(getActivity(), locationTittle, favouriteItem.getWeather_id(), String.valueOf(favouriteItem.getId()));
                dbMgr.updateSelectedLocation(favouriteItem.getId(), favouriteItem.getWeather_id());
                // Runs while GCM registration may still be in progress; its callback only reacts
                // to status codes 404 and 502.
                AwFragmentChangerNew.getInstance().changeFragment("main_fragment");
            } else {
                ConnectionDetector.showAlertDialog(getActivity());
                // Matches the offline handling in onTextChanged: pending Volley requests tagged
                // with the application context are cancelled.
                VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(getActivity().getApplicationContext());
            }
        } catch (Exception ex) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes this fragment from the manager unless the activity is finishing.
        // commitAllowingStateLoss avoids failing when state has already been saved, and any
        // exception is ignored.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(this).commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    private void hideSoftInput() {
        // Skipped when the fragment is detached, the activity is finishing, or there is no view
        // whose window token could be used.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            try {
                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view to Google Analytics and a page view to Flurry on every resume.
        EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, "Favourite search page");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        FlurryAgent.onPageView();
        // Registered on each resume and paired with the unregister in onPause, so the receiver is
        // only active while the fragment is visible.
        getActivity().registerReceiver(mNotificationReceiver, new IntentFilter("UPDATE_NOTIFICATION"));

    }

    /**
     * Keeps the notification icon in sync when an UPDATE_NOTIFICATION broadcast arrives: the
     * filled icon when notifications are active, the plain one otherwise.
     */
    BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before the menu is created is ignored.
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Any exception from unregistering is swallowed, for example when the receiver is not
            // currently registered.
            getActivity().unregisterReceiver(mNotificationReceiver);
        } catch (Exception ex) {

        }
    }

}
