/*
 * Shows web content in an HTML5WebView. On first creation it loads the "LINK" argument or a
 * default portal URL, or an inline offline page when there is no connection. On re-creation it
 * restores the saved page state instead. It also sets the action bar title and builds an options
 * menu whose notification icon is kept current by an "UPDATE_NOTIFICATION" receiver. That receiver
 * is registered in onResume and unregistered in onPause, and it shares mMenu with
 * onCreateOptionsMenu.
 */
package com.quavabex.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavabex.custom.controls.AwTextView;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.main_app.HTML5WebView;
import com.quavabex.main_app.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class FragmentContentWebView extends Fragment {

	/**
	 * Null until onCreateOptionsMenu runs; the receiver checks for this before touching menu
	 * items.
	 */
	private Menu mMenu;

	/**
	 * Kept so onSaveInstanceState can store the page state of the view built in onCreateView.
	 */
	private HTML5WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		HTML5WebView WebView = new HTML5WebView(getActivity());
		mWebView = WebView;
		
		// The fragment returns the web view's own layout container rather than the web view
		// itself.
		View mView = WebView.getLayout();

		// Restored state wins: no URL is loaded and connectivity is not rechecked when the
		// fragment is re-created.
		if (savedInstanceState != null) {
			WebView.restoreState(savedInstanceState);
		} else {
			
			if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())){
				if (getArguments() != null 
						&& getArguments().containsKey("LINK")) {
					WebView.loadUrl(getArguments().getString("LINK"));
				} else {
					// Used when there are no arguments or no "LINK" key.
					WebView.loadUrl("http://m.forecast-portal.example");
				}
			} else {
				ConnectionDetector.showAlertDialog(getActivity());
				String notConnectedStub = "<body class=\"loading\" style=\"background:#e2e2e2;font:14px 'Century Gothic' !important\"><div style=\"padding:25px;width:80%;box-shadow:0 0 3px #999;border-radius:4px;float:none;clear:both;margin:auto;overflow:hidden;position:relative;background:#FFF;margin-top:3%\"><div style=\"font:24px/25px 'Century Gothic'  !important;padding-bottom:15px\">Internet Connection </div><div style=\"color: rgb(102, 102, 102); border-radius: 5px; margin-bottom: 15px; overflow: hidden; background: none repeat scroll 0% 0% rgb(231, 231, 231); padding: 5px; font: 10px 'Century Gothic';  !important\">... &nbsp;</div><div style=\"margin: auto; display: inline-block; clear: both; overflow: hidden; width: 100%;\"><div style=\"margin: auto; display: block;width:90%;margin-bottom:15px\"></div></div>Please check your internet connection.</div>";
				// The stub supplies the opening body tag and this wrapper closes it; with a null
				// base URL the page has no origin for relative links.
				WebView.loadDataWithBaseURL(null, "<html>"+notConnectedStub+"</body></html>", "text/html", "utf-8", "");
			}
		}

		if (getActivity() != null) {

			// Requires the host to be an ActionBarActivity whose custom action bar view contains
			// the title id; otherwise the cast or lookup fails.
			AwTextView title_text = (AwTextView) ((ActionBarActivity) getActivity())
					.getSupportActionBar()
					.getCustomView()
					.findViewById(R.id.action_bar_custom_title);

			title_text.setText(getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.privacy_policy_en : R.string.privacy_policy));
			setHasOptionsMenu(true);
		}
		
		return mView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Clearing first stops items from a previously shown fragment's menu from piling up with
		// this one.
		menu.clear();
		inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.menu.fragment_menu_en : R.menu.fragment_menu, menu);

		// When notifications are off, the icon stays as defined in the menu resource.
		if (AwUtils.isNotificationActive(getActivity())) {
			menu.findItem(R.id.menu_item_notification).setIcon(R.drawable.ic_notification_full);
		}

		mMenu = menu;

		super.onCreateOptionsMenu(mMenu, inflater);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The web view is null if onCreateView never ran, in which case there is no page state to
		// save.
		if (mWebView != null) {
			mWebView.saveState(outState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", getClass().getSimpleName());
		easyTracker.send(MapBuilder.createAppView().build());
		
		// Registered on every resume, matching the unregister in onPause, so the receiver lives
		// only while the fragment is visible.
		getActivity().registerReceiver(mNotificationReceiver,
				new IntentFilter("UPDATE_NOTIFICATION"));
	}

	BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that arrives before the menu exists is ignored, since
			// onCreateOptionsMenu sets the icon itself.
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
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that exception is swallowed here.
		try {
			getActivity().unregisterReceiver(mNotificationReceiver);
		} catch (Exception e) {
		}
	}

}
