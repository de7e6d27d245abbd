/*
 * Inflates the English or the default details layout according to the app language, then fills it
 * from one serialized FiveDaysModel in two halves built the same way. The day part gives the high
 * temperature and the night part gives the low. Temperatures get degreeMark appended and humidity
 * gets "%". Wind shows direction, a space, the speed and a unit string picked by language. Each
 * icon is a drawable name made of "wthr_gray_" and the lower-cased icon code, which
 * ResourcesHelper resolves to a resource id.
 */
package com.quavabex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.models.FiveDaysModel;

/**
 * Day and night details of one forecast day, passed as the "FiveDaysModel" argument. Built by
 * AwFragmentChangerNew for FIVE_DAYS_DETAILS_FRAGMENT; without that argument the page stays empty.
 */
public class FiveDaysDetailsFragment extends Fragment {

    public static final String ARG_FIVE_DAYS_MODEL = "FiveDaysModel";
    /**
     * Appended straight after every temperature value, with no space between them.
     */
    private static String degreeMark = "\u00BA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.layout.fragment_five_days_details_en : R.layout.fragment_five_days_details, container, false);

        // The layout is inflated before this check, so callers that pass no model still get the
        // bare view rather than a crash.
        if (getArguments() == null || !getArguments().containsKey(ARG_FIVE_DAYS_MODEL)) {
            return view;
        }
        // The value under the key must be a FiveDaysModel, or the cast throws. Both its day and
        // night parts and their icon codes must be non-null, or the getters and toLowerCase below
        // throw.
        FiveDaysModel model = (FiveDaysModel) getArguments().getSerializable(ARG_FIVE_DAYS_MODEL);
        // Chosen once and reused for both wind rows, joined to the speed with no space: direction
        // "N" and speed 15 give "N 15" followed by the unit.
        String windUnit = getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.card_wind_speed_en : R.string.card_wind_speed);

        ((TextView) view.findViewById(R.id.tv_day_name)).setText(model.getDayName());
        ((TextView) view.findViewById(R.id.tv_date)).setText(model.getDate());

        ((TextView) view.findViewById(R.id.tv_high_temp)).setText(model.getDay().getTemp() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_desc_day)).setText(model.getDay().getStatus());
        ((TextView) view.findViewById(R.id.tv_feel_day)).setText(model.getDay().getTempFeel() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_humidity_day)).setText(model.getDay().getHumidity() + "%");
        ((TextView) view.findViewById(R.id.tv_wind_day)).setText(model.getDay().getWindDirection() + " " + model.getDay().getWindSpeed() + windUnit);
        ((ImageView) view.findViewById(R.id.iv_icon_day_status)).setImageResource(
                ResourcesHelper.loadFlagFromResources(getActivity(), "wthr_gray_" + model.getDay().getImageIcon().toLowerCase()));

        ((TextView) view.findViewById(R.id.tv_low_temp)).setText(model.getNight().getTemp() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_desc_night)).setText(model.getNight().getStatus());
        ((TextView) view.findViewById(R.id.tv_feel_night)).setText(model.getNight().getTempFeel() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_humidity_night)).setText(model.getNight().getHumidity() + "%");
        ((TextView) view.findViewById(R.id.tv_wind_night)).setText(model.getNight().getWindDirection() + " " + model.getNight().getWindSpeed() + windUnit);
        ((ImageView) view.findViewById(R.id.iv_icon_night_status)).setImageResource(
                ResourcesHelper.loadFlagFromResources(getActivity(), "wthr_gray_" + model.getNight().getImageIcon().toLowerCase()));

        return view;
    }
}
