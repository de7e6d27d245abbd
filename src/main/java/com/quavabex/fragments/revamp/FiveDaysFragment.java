/*
 * Inflates the five-day list layout and reads the "FiveDaysList" ArrayList from the arguments. It
 * then shows one row per day in a vertical RecyclerView through FiveDaysAdapter. A touch listener
 * that holds this fragment handles touches on the rows.
 */
package com.quavabex.fragments.revamp;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavabex.adapters.FiveDaysAdapter;
import com.quavabex.main_app.R;
import com.quavabex.models.FiveDaysModel;

import java.util.ArrayList;

/**
 * The five-day page of the five/ten days pager: one row per day from the "FiveDaysList" argument.
 */
public class FiveDaysFragment extends Fragment {

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_five_days, container, false);

        // The arguments must be set, or getArguments() is null and this throws. The list goes to
        // the adapter as it is.
        ArrayList<FiveDaysModel> days = (ArrayList<FiveDaysModel>) getArguments().getSerializable("FiveDaysList");

        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_days);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Unlike TenDaysFragment, this list also gets a touch listener, built with this fragment.
        list.addOnItemTouchListener(new FiveDaysFragmentTouchListener(this));
        list.setAdapter(new FiveDaysAdapter(getActivity(), days));

        return view;
    }
}
