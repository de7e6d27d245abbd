/*
 * Language-choice screen of the wizard: each of the two buttons saves its language in
 * SettingsManager, switches the app locale to the matching code ("ar" or "en"), opens
 * FirstWizardActivity and logs the choice. Resuming the screen reports it to Google Analytics and
 * Flurry.
 */
package com.quavabex.fragments.wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavabex.analytics.AnalyticsEvent;
import com.quavabex.custom.controls.AwTextView;
import com.quavabex.fragments.wizard.activities.FirstWizardActivity;
import com.quavabex.framework.settings.SettingsManager;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.main_app.R;
import com.quavabex.framework.settings.AwLanguage;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class FragmentWizardSettings extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wizard_settings,container,false);

        // Both ids must exist in fragment_wizard_settings, otherwise setting the listeners throws
        // a NullPointerException.
        AwTextView arabicBtn = (AwTextView) view.findViewById(R.id.arabic_button);
        AwTextView englishBtn = (AwTextView) view.findViewById(R.id.english_button);

        arabicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is saved and the locale changed before FirstWizardActivity is
                // started, so the next screen is created after the switch; the analytics event is
                // logged last.
                SettingsManager.getInstance(getActivity()).setLanguage(AwLanguage.LANGUAGE_ARABIC);
                AwUtils.changeAppLocale(getActivity(), "ar");
                startActivity(new Intent(getActivity(), FirstWizardActivity.class));

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Language", "Select Language", "Arabic");
            }
        });

        englishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the Arabic button, with the English setting and the "en" locale
                // code.
                SettingsManager.getInstance(getActivity()).setLanguage(AwLanguage.LANGUAGE_ENGLISH);
                AwUtils.changeAppLocale(getActivity(), "en");
                startActivity(new Intent(getActivity(), FirstWizardActivity.class));

                AnalyticsEvent.addSingleValueAnalyticsEvent(getActivity(), "Wizard Language", "Select Language", "English");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name "Language select W1" matches the label FirstWizardActivity logs when the
        // user goes back.
        EasyTracker.getInstance(getActivity()).set("&cd", "Language select W1");
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());

        FlurryAgent.onPageView();
    }
}
