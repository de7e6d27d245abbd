/*
 * Serves a fixed list of pre-built fragments to a caching pager, with page titles taken at the
 * same index from mSectionNames, so both lists need equal length. Once setScrollY has stored a
 * positive value, createItem gives each fragment it hands out an ARG_INITIAL_POSITION argument.
 */
package com.quavabex.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a tab to be displayed by {@link android.support.v4.view.ViewPager} and it's associated tab.
 */
public class AppSectionsPagerAdapter extends CacheFragmentStatePagerAdapter {
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    List<String> mSectionNames = new ArrayList<String>();
    private int mScrollY;
	public void setScrollY(int scrollY) {
		this.mScrollY = scrollY;
	}
	
	public AppSectionsPagerAdapter(FragmentManager fm, List<Fragment> list, List<String> sectionNames) {
        super(fm);
        this.mFragmentList = list;
        this.mSectionNames = sectionNames;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }
    
    @Override
    protected Fragment createItem(int i) {
        // Returns the existing instance from the list rather than a new fragment.
        Fragment f = mFragmentList.get(i);
        // Pass initial Y position
        if (mScrollY > 0) {
            Bundle args = new Bundle();
            // Stores 1, not the scroll amount; only whether mScrollY is positive matters.
            args.putInt("ARG_INITIAL_POSITION", 1);
            f.setArguments(args);
        }
        return f;
    }
    
    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	return mSectionNames.get(position);
    }
}
