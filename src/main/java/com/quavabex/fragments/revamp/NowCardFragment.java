/*
 * Picks the English or the default card layout by app language and reads one HoursModel from the
 * "HoursModel" argument. It fills the hour's time, status, temperature, the day's high and low,
 * the felt temperature, humidity with "%" and wind with a language-picked unit. The icon is
 * resolved by name through ResourcesHelper.
 */
package com.quavabex.fragments.revamp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavabex.framework.utils.AwUtils;
import com.quavabex.framework.utils.ResourcesHelper;
import com.quavabex.main_app.R;
import com.quavabex.models.HoursModel;

/**
 * One page of the nowcast pager: the hour held in the "HoursModel" argument, with the day's
 * maximum and minimum that HomeViewsHelper copies into every hour.
 */
public class NowCardFragment extends Fragment {

    /**
     * Appended directly after each of the four temperatures on the card.
     */
    private static String degreeMark = "\u00BA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AwUtils.isEnglishLanguage(getActivity()) ? R.layout.fragment_now_card_en : R.layout.fragment_now_card, container, false);

        // Unlike FiveDaysDetailsFragment, nothing checks for missing arguments here. A missing
        // bundle throws a NullPointerException. A missing key leaves model null, which throws at
        // the first getter.
        HoursModel model = (HoursModel) getArguments().getSerializable("HoursModel");

        ((TextView) view.findViewById(R.id.tv_now_time)).setText(model.getTime());
        ((TextView) view.findViewById(R.id.tv_now_status)).setText(model.getStatus());
        ((TextView) view.findViewById(R.id.tv_now_temp)).setText(model.getTemp() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_now_high_temp)).setText(model.getMaxTemp() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_now_low_temp)).setText(model.getMinTemp() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_now_temp_feel)).setText(model.getTempFeel() + degreeMark);
        ((TextView) view.findViewById(R.id.tv_now_humidity)).setText(model.getHumidity() + "%");
        ((TextView) view.findViewById(R.id.tv_now_wind)).setText(model.getWindDirection() + " " + model.getWindSped()
                + getString(AwUtils.isEnglishLanguage(getActivity()) ? R.string.card_wind_speed_en : R.string.card_wind_speed));

        // Same icon set as the home now card: "wthr_icon_" plus the lower-cased status code.
        int imgResourcesID = ResourcesHelper.loadFlagFromResources(getActivity(), "wthr_icon_" + model.getImageIcon().toLowerCase());
        ((ImageView) view.findViewById(R.id.iv_now_icon)).setImageResource(imgResourcesID);

        // The view is returned fully filled; nothing here changes it later.
        return view;
    }
}
