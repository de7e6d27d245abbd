/*
 * Supplies the two forecast pages of a view pager from a single HomeModel: one page shows the
 * five-day list and the other the ten-day list. Page order is mirrored between English and Arabic.
 * The page count and titles come from tabNames, so that list must match the pages. Each time a
 * page becomes primary, the pager, which must be a CustomPager, is asked to measure that page's
 * view.
 */
package com.quavabex.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quavabex.custom.controls.CustomPager;
import com.quavabex.fragments.revamp.FiveDaysFragment;
import com.quavabex.fragments.revamp.TenDaysFragment;
import com.quavabex.framework.utils.AwUtils;
import com.quavabex.models.HomeModel;

import java.util.ArrayList;

public class FiveTenDaysPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Position last measured; -1 means none yet, so the first primary page is always measured.
     */
    private int mCurrentPosition = -1;
    ArrayList<String> tabNames;
    private Context context;

    private HomeModel homeModel;

    public FiveTenDaysPagerAdapter(Context context, FragmentManager fm, ArrayList<String> tabNames, HomeModel homeModel) {
        super(fm);
        this.tabNames = tabNames;
        this.context = context;
        this.homeModel = homeModel;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // With no braces, the first else belongs to the inner position check and the second else
        // to the language check. In English the five-day page is at position 0. Otherwise it is at
        // position 1, and every other position gets the ten-day page, so Arabic position 0 gives a
        // TenDaysFragment.
        if (AwUtils.isEnglishLanguage(context))
            if (position == 0) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("FiveDaysList", homeModel.getFiveDaysList());
                FiveDaysFragment dayFragment = new FiveDaysFragment();
                fragment = dayFragment;
                dayFragment.setArguments(mBundle);
            } else {
                // A new fragment is built on every call, and the ten-day page receives the
                // five-day list as well as its own.
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("FiveDaysList", homeModel.getFiveDaysList());
                mBundle.putSerializable("TenDaysList", homeModel.getTenDaysList());
                TenDaysFragment TenDaysFragment = new TenDaysFragment();
                fragment = TenDaysFragment;
                TenDaysFragment.setArguments(mBundle);
            }
        else {
            if (position == 1) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("FiveDaysList", homeModel.getFiveDaysList());
                FiveDaysFragment dayFragment = new FiveDaysFragment();
                fragment = dayFragment;
                dayFragment.setArguments(mBundle);
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("TenDaysList", homeModel.getTenDaysList());
                mBundle.putSerializable("FiveDaysList", homeModel.getFiveDaysList());
                TenDaysFragment TenDaysFragment = new TenDaysFragment();
                fragment = TenDaysFragment;
                TenDaysFragment.setArguments(mBundle);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabNames.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem runs repeatedly for the same page, so measuring is skipped once that
        // position has been measured.
        if (position == mCurrentPosition) {
            return;
        }
        Fragment fragment = (Fragment) object;
        CustomPager pager = (CustomPager) container;
        // mCurrentPosition advances only after the fragment has a view, so a page whose view is
        // not yet created is measured on a later call.
        if (fragment != null && fragment.getView() != null) {
            mCurrentPosition = position;
            pager.measureCurrentView(fragment.getView());
        }
    }
}
