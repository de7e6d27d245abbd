/*
 * Supplies one NowCardFragment page per tab, titled from tabNames and given the HoursModel at the
 * same index as a serialized argument.
 */
package com.quavabex.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.quavabex.fragments.revamp.NowCardFragment;
import com.quavabex.models.HoursModel;

import java.util.ArrayList;

public class NowCardPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<String> tabNames;
    private ArrayList<HoursModel> hours;



    public NowCardPagerAdapter(Context context, FragmentManager fm, ArrayList<String> tabNames, ArrayList<HoursModel> allHours) {
        super(fm);
        this.tabNames = tabNames;
        this.context = context;
        this.hours = allHours;
    }

    /**
     * FragmentStatePagerAdapter calls this when a page needs a new fragment; hours must hold at
     * least as many entries as tabNames, or get(position) throws.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle bundle = new Bundle();
        // The model travels in the fragment's arguments Bundle, which the framework keeps when it
        // recreates the fragment.
        bundle.putSerializable("HoursModel", hours.get(position));

        fragment = new NowCardFragment();



        fragment.setArguments(bundle);


        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows tabNames, not hours.
        return tabNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNames.get(position);
    }



}
