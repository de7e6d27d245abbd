/*
 * Lists the user's saved locations and offers an entry point to add more. onCreateView inflates
 * the layout for the current language and sets the title. onActivityCreated, which runs
 * afterwards, fills the list from the database and wires the add row to switch to the search
 * fragment. The options menu and an "UPDATE_NOTIFICATION" receiver keep the notification icon in
 * step through the shared mMenu. Analytics record page views on resume and the favourite count
 * when the view is destroyed.
 */
package com.quavabex.fragments;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavabex.adapters.FavouriteCountryAdapter;
import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.database.DatabaseManager;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

public class FragmentFavourite extends Fragment {

	/**
	 * Assigned in onCreateView and given its adapter in onActivityCreated, which depends on that
	 * order.
	 */
	private ListView mSwipeListView;
	private Menu mMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Retaining the instance keeps these fields across configuration changes, while the view
		// is still rebuilt each time.
		setRetainInstance(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FavouriteCountryAdapter listOfFavouriteAdapter = new FavouriteCountryAdapter(
				getActivity());

		// Fall back to the favourite locations when no geo locations are stored
		List<GeosGpsAutoCompleteEntity> locations = DatabaseManager.getInstance(getActivity()).getGeosLocationList();
		if (locations.size() == 0) {
			locations = DatabaseManager.getInstance(getActivity()).getFavoriteLocationList();
		}
		listOfFavouriteAdapter.addAll(locations);

		mSwipeListView.setAdapter(listOfFavouriteAdapter);
		
		// getView returns the layout from onCreateView, so both language layouts must contain this
		// row.
		LinearLayout lnrAddNewLocation = (LinearLayout) getView().findViewById(R.id.lnrAddNewLocation);

		lnrAddNewLocation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Navigation goes through the shared fragment changer by name rather than a direct
				// fragment transaction.
				AwFragmentChangerNew.getInstance().changeFragment("favourite_fragment_search");
				AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),"Favourite","Add","Clicked");
				
			}
			
		});
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The default layout is always inflated and then replaced when English is active; both
		// layouts must define favourite_listview.
		View v = inflater.inflate(R.layout.fragment_favourite, container, false);
		
		if (AwUtils.isEnglishLanguage(getActivity())) {
			v = inflater.inflate(R.layout.fragment_favourite_en, container, false);
		}

		mSwipeListView = (ListView) v.findViewById(R.id.favourite_listview);

		AwTextView title_text = (AwTextView) ((ActionBarActivity) getActivity()).getSupportActionBar()
				.getCustomView()
				.findViewById(R.id.action_bar_custom_title);

		title_text.setText(AwUtils.isEnglishLanguage(getActivity()) ? getString(R.string.favorite_places_en) : getString(R.string.favorite_places));
		setHasOptionsMenu(true);
		// setLayerType needs API 11, hence the TargetApi annotation; it turns off hardware
		// acceleration for this view tree.
		v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clears menu items left by other fragments before inflating this fragment's menu.
		menu.clear();
		
		inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

		if (AwUtils.isNotificationActive(getActivity())) {
			menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
		}

		mMenu = menu;

		super.onCreateOptionsMenu(mMenu, inflater);

	}
	
	@Override
	public void onResume() {
		super.onResume();

		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		// Unlike the web view fragment, which uses its class name, this screen name is a fixed
		// label.
		easyTracker.set("&cd", "Favourite locations");
		easyTracker.send(MapBuilder.createAppView().build());
		
		// The action bar may have been hidden by another screen, so it is shown again on return.
		if (!((ActionBarActivity) getActivity()).getSupportActionBar().isShowing()) {
			((ActionBarActivity) getActivity()).getSupportActionBar().show();
		}
		
		FlurryAgent.onPageView();
		
		// The receiver is paired with unregisterReceiver in onPause. A broadcast that arrives before
		// mMenu exists is ignored, as onCreateOptionsMenu sets the icon itself.
		getActivity().registerReceiver(mNotificationReceiver,
				new IntentFilter("UPDATE_NOTIFICATION"));
	}

	BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mMenu == null) {
				return;
			}
			if (AwUtils.isNotificationActive(getActivity())) {
				mMenu.findItem(R.id.menu_item_notification).setIcon(
						R.drawable.ic_notification_full);
			} else {
				mMenu.findItem(R.id.menu_item_notification).setIcon(
						R.drawable.ic_action_notification_icon);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// A missing registration makes unregisterReceiver throw, and that exception is swallowed
		// here.
		try {
			getActivity().unregisterReceiver(mNotificationReceiver);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Counts only the favourite list, which can differ from the list shown when geo locations
		// exist; the count is sent as text, for example "3".
		int count = DatabaseManager.getInstance(getActivity()).getFavoriteLocationList().size();
		AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),"Favourite","Number of locations",String.valueOf(count));
	}


}
