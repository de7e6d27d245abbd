/*
 * Works like FiveDaysFragment: it shows the "TenDaysList" ArrayList of TenDaysModel in a vertical
 * RecyclerView through TenDaysAdapter. Its rows get no touch listener.
 */
package com.quavabex.fragments.revamp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavabex.adapters.TenDaysAdapter;
import com.quavabex.main_app.R;
import com.quavabex.models.TenDaysModel;

import java.util.ArrayList;

/**
 * The ten-day page of the five/ten days pager: one row per day from the "TenDaysList" argument.
 */
public class TenDaysFragment extends Fragment {

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ten_days, container, false);

        // An unchecked cast. The arguments must hold this list, or getArguments() being null
        // throws here.
        ArrayList<TenDaysModel> days = (ArrayList<TenDaysModel>) getArguments().getSerializable("TenDaysList");

        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_days);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses the same list_days view id as the five-day layout, but inside fragment_ten_days.
        list.setAdapter(new TenDaysAdapter(getActivity(), days));

        return view;
    }
}
