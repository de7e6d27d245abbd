/*
 * Runs the first wizard step, where the user picks a location either from autocomplete suggestions
 * or by a GPS lookup. The chosen entity is held in mGlobalFavouriteItem, and SecondWizardActivity
 * is started with it once it has a usable weather_id. onCreateView inflates the layout and wires
 * the next button and the GPS button, then eventTextAutoComplete wires the suggestion list, the
 * text watcher and the Done key. For GPS, if location is off the user is sent to the system
 * settings, and onActivityResult retries the lookup when they return. Editing the text away from
 * the stored entity's name replaces that entity, so stale selections are not carried forward.
 */
package com.quavabex.fragments.wizard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.wizard.activities.SecondWizardActivity;
import com.quavabex.framework.entities.GeosGpsAutoCompleteEntity;
import com.quavabex.framework.utils.AwFindLocation;
import com.quavabex.framework.utils.AwLocationTrackerHelper;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ConnectionDetector;
import com.quavabex.framework.volley.VolleySingleton;
import com.quavabex.main_app.R;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class FragmentWizard1 extends Fragment {
	public static final String LOCATION_ITEM = "location_item";
	/**
	 * Starts non-null so afterTextChanged can read its names before anything has been selected.
	 */
	private GeosGpsAutoCompleteEntity mGlobalFavouriteItem = new GeosGpsAutoCompleteEntity();
	private AwAutoCompleteTextView mTxtFindLocationByAutoComplete;
	private SuggestionAdapter mAdapter = null;
	private SmoothProgressBar mLoader;
	private TextView mTxtFindGpsWizerdTitle;
	private AwTextView mNextButton;

	/**
	 * Reached on return from the location settings screen opened with request code 0; the codes
	 * are not checked, only whether location is now enabled. The lookup is posted 2000 ms later on
	 * a Handler for the current thread, and the FragmentWizard2 created here only receives the
	 * result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AwUtils.isLocationEnabled(getActivity())) {
            final FragmentWizard2 nxtFragment = new FragmentWizard2();
            nxtFragment.mGlobalFavouriteItem = mGlobalFavouriteItem;
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                public void run() {
                    sendLocationRequest(nxtFragment);
                }
            }, 2000);
        }
	}

	/**
	 * Runs one AwFindLocation lookup. onStart shows the loader. onResult handles NO_ERROR and
	 * NO_INTERNET_CONNECTION, while any other error only hides the loader and keyboard. The
	 * analytics event is logged after every result, failures included, with whatever text the
	 * field then holds.
	 */
	private void sendLocationRequest(final FragmentWizard2 nextFragment) {
		AwFindLocation awFindLocation = new AwFindLocation();
		awFindLocation.findLocation(getActivity(),
				new AwFindLocation.AwFindLocationListener() {
					@Override
					public void onStart() {
						if (mLoader != null) {
							mLoader.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onResult(AwFindLocation.AwLocationsError awLocationsError,
							GeosGpsAutoCompleteEntity result) {
						if (awLocationsError == AwFindLocation.AwLocationsError.NO_ERROR) {
							// Assigned before the setText below, because setText fires
							// afterTextChanged, which keeps the entity only when the text equals
							// its localized name; reversing the order would discard the GPS
							// result.
							mGlobalFavouriteItem = result;
							nextFragment.mGlobalFavouriteItem = result;
							if (mTxtFindLocationByAutoComplete != null) {
								mTxtFindLocationByAutoComplete
										.setText(AwUtils
												.isEnglishLanguage(getActivity()) ? mGlobalFavouriteItem
												.getLname_en()
												: mGlobalFavouriteItem
														.getLname_ar());
								// setText starts filtering, which can open the suggestion list
								// over the GPS result.
								mTxtFindLocationByAutoComplete.dismissDropDown();
							}
						} else if (awLocationsError == AwFindLocation.AwLocationsError.NO_INTERNET_CONNECTION) {
							ConnectionDetector.showAlertDialog(getActivity());
						}
						if (mLoader != null) {
							mLoader.setVisibility(View.GONE);
						}
						hideSoftInput();
						// Field is null once the view is destroyed, since this callback can arrive
						// after onDestroyView.
						if (mTxtFindLocationByAutoComplete != null) {
							AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Select Location",
									"GPS",
									mTxtFindLocationByAutoComplete.getText()
											.toString());
						}
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default layout is inflated first and replaced when the language is English, so both
		// layouts must define every id looked up below.
		View view = inflater.inflate(R.layout.fragment_wizard_1_new, container, false);
        if (AwUtils.isEnglishLanguage(getActivity())) {
            view = inflater.inflate(R.layout.fragment_wizard_1_new_en, container, false);
        }
		mLoader = (SmoothProgressBar) view.findViewById(R.id.wizerdLoader);
		mTxtFindGpsWizerdTitle = (TextView) view
				.findViewById(R.id.txtFindByGpsWizerd);
		mNextButton = (AwTextView) view.findViewById(R.id.goToStep2);
		mTxtFindLocationByAutoComplete = (AwAutoCompleteTextView) view
				.findViewById(R.id.txtAutoCompleteWizerd);
		ImageButton imgFindByGps = (ImageButton) view
				.findViewById(R.id.imgBtnFindByGpsWizerd);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final FragmentWizard2 nextFragment = new FragmentWizard2();
				nextFragment.mGlobalFavouriteItem = mGlobalFavouriteItem;
				try {
					// All five checks must hold. For example, a filled field with weather_id equal
					// to the literal string "null" falls to the toast branch instead of starting
					// the next screen.
					if (mTxtFindLocationByAutoComplete.getText() != null
							&& mTxtFindLocationByAutoComplete.length() > 0
							&& mGlobalFavouriteItem != null
							&& mGlobalFavouriteItem.weather_id != null
							&& !mGlobalFavouriteItem.weather_id.equals("null")) {
						Intent intent = new Intent(getActivity(), SecondWizardActivity.class);
						intent.putExtra(LOCATION_ITEM, mGlobalFavouriteItem);
						startActivity(intent);
                        AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Select Location",
                                "Wizard Continue", "Alarm set W3");
					} else {
						// Hides the loader that typing may have left visible.
						mLoader.setVisibility(View.GONE);
						Toast.makeText(
								getActivity(),
								getString(AwUtils
										.isEnglishLanguage(getActivity()) ? R.string.favourite_validate_favourite_item_message_en
										: R.string.favourite_validate_favourite_item_message),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
				}
			}
		});
		imgFindByGps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With location off, the alert's button opens location settings for a result,
				// which brings control back to onActivityResult.
				if (!AwUtils.isLocationEnabled(getActivity())) {
					AwLocationTrackerHelper.showSettingsAlert(getActivity(),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									// Called on the fragment rather than the activity so the
									// result is routed to this fragment's onActivityResult.
									FragmentWizard1.this.startActivityForResult(
											intent, 0);
								}
							});
				} else {
					final FragmentWizard2 nextFragment = new FragmentWizard2();
					nextFragment.mGlobalFavouriteItem = mGlobalFavouriteItem;
					sendLocationRequest(nextFragment);
				}
			}
		});
		eventTextAutoComplete();
		return view;
	}

	/**
	 * Attaches a SuggestionAdapter and the listeners that keep mGlobalFavouriteItem in step with
	 * the text field; it must run after the view fields are bound in onCreateView.
	 */
	private void eventTextAutoComplete() {
		mAdapter = new SuggestionAdapter(getActivity());
		mTxtFindLocationByAutoComplete.setAdapter(mAdapter);
		mTxtFindLocationByAutoComplete
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Offline, the pick is ignored: a dialog is shown and all Volley requests
						// tagged with the application context are cancelled.
						if (ConnectionDetector
								.ifInternetConnectionAvailabe(getActivity())) {
							mLoader.setVisibility(View.GONE);
							GeosGpsAutoCompleteEntity items = (GeosGpsAutoCompleteEntity) adapterView
									.getItemAtPosition(position);
							// Set before setText for the same reason as in the GPS path:
							// afterTextChanged keeps the entity only if the new text matches its
							// name.
							mGlobalFavouriteItem = items;
							if (AwUtils.isEnglishLanguage(getActivity())) {
								mTxtFindLocationByAutoComplete.setText(items
										.getLname_en());
							} else {
								mTxtFindLocationByAutoComplete.setText(items
										.getLname_ar());
							}
							AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(),
                                    "Wizard Select Location", "Autocomplete",
									mTxtFindLocationByAutoComplete.getText()
											.toString());
							hideSoftInput();
							// On releases before Honeycomb the text is set again and fully
							// selected, and a fresh SuggestionAdapter is attached, while the old
							// adapter is kept in mAdapter.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
								mAdapter = (SuggestionAdapter) adapterView
										.getAdapter();
								mTxtFindLocationByAutoComplete
										.setText(AwUtils
												.isEnglishLanguage(getActivity()) ? mGlobalFavouriteItem
												.getLname_en()
												: mGlobalFavouriteItem
														.getLname_ar());
								mTxtFindLocationByAutoComplete.setSelection(0,
										mTxtFindLocationByAutoComplete.getText()
												.length());
								mTxtFindLocationByAutoComplete.setAdapter(new SuggestionAdapter(getActivity()));
								mTxtFindLocationByAutoComplete.requestFocus();
							}
						} else {
							ConnectionDetector.showAlertDialog(getActivity());
							VolleySingleton.getInstance(getActivity())
									.getRequestQueue()
									.cancelAll(
											getActivity()
													.getApplicationContext());
						}
					}
				});
		mTxtFindLocationByAutoComplete.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Alignment follows the language: left for English, right otherwise, always
				// centred vertically.
				int grav = AwUtils.isEnglishLanguage(getActivity()) ? Gravity.LEFT : Gravity.RIGHT;
				mTxtFindLocationByAutoComplete.setGravity(grav | Gravity.CENTER_VERTICAL);
				if (ConnectionDetector.ifInternetConnectionAvailabe(getActivity())) {
					mTxtFindGpsWizerdTitle.setText("");
					if (count == 0) {
						grav = AwUtils.isEnglishLanguage(getActivity()) ? Gravity.LEFT : Gravity.RIGHT;
						mTxtFindLocationByAutoComplete.setGravity(grav | Gravity.CENTER_VERTICAL);
					}
					// count is the number of characters just inserted. Typing one or two
					// characters (count 1 or 2) shows the loader, while a deletion (count 0) or a
					// larger insert, such as setText with a 6-character name, hides it.
					if (count <= 2 && count != 0) {
						mLoader.setVisibility(View.VISIBLE);
					} else {
						mLoader.setVisibility(View.GONE);
					}
				} else {
					ConnectionDetector.showAlertDialog(getActivity());
					VolleySingleton.getInstance(getActivity()).getRequestQueue()
							.cancelAll(getActivity().getApplicationContext());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newStr = String.valueOf(s);
				// Any mismatch, for example deleting one letter of a picked name, replaces the
				// entity with a new one, so the old weather_id no longer passes the next-button
				// check.
				if (!newStr.equals(AwUtils.isEnglishLanguage(getActivity()) ? mGlobalFavouriteItem
						.getLname_en()
						: mGlobalFavouriteItem.getLname_ar())) {
					mGlobalFavouriteItem = new GeosGpsAutoCompleteEntity();
				}
				// On releases before Honeycomb, the kept adapter is reattached if the field
				// currently has none.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (mTxtFindLocationByAutoComplete.getAdapter() == null) {
						mTxtFindLocationByAutoComplete.setAdapter(mAdapter);
					}
				}
			}
		});
		mTxtFindLocationByAutoComplete
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The Done key reuses the next button's validation. Returning false leaves
						// the event unconsumed.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							mNextButton.performClick();
						}
						return false;
					}
				});
	}

	private void hideSoftInput() {
		// Does nothing without an attached, non-finishing activity and a view, and exceptions from
		// the input method service are ignored.
		if (getActivity() == null || getActivity().isFinishing()
				|| getView() == null) {
			return;
		}
		try {
			InputMethodManager in = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	/**
	 * View references are dropped here, which is why the asynchronous location callback checks
	 * them for null.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mTxtFindLocationByAutoComplete = null;
		mLoader = null;
		mTxtFindGpsWizerdTitle = null;
		mNextButton = null;
		mAdapter = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to analytics as "Location select W2".
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, "Location select W2");
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
		FlurryAgent.onPageView();
	}
}
