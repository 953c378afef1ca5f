/*
 * A state pager adapter whose pages come from a list of LazyLoadFragment that callers change
 * through add, remove, set and clear; getItem and getCount read that list directly.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged every page is
 * dropped and rebuilt, which makes removals and replacements show.
 */
package com.chinamobile.precall.ringbackshow.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.chinamobile.precall.ringbackshow.LazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class FPageAdapter extends FragmentStatePagerAdapter {

    private List<LazyLoadFragment> mFragments = new ArrayList<>();
    private FragmentManager mFm;

    public FPageAdapter(FragmentManager fm) {
        super(fm);
        mFm = fm;
    }

    @Override
    public LazyLoadFragment getItem(int i) {
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    public void addFragment(LazyLoadFragment fragment) {
        mFragments.add(fragment);
    }

    public void removeFragment(LazyLoadFragment fragment) {
        mFragments.remove(fragment);
    }

    /**
     * Stores the caller's list by reference, so later changes to that list change the pages.
     */
    public void setFragments(List<LazyLoadFragment> fragments) {
        mFragments = fragments;
    }

    public List<LazyLoadFragment> getFragments() {
        return mFragments;
    }

    /**
     * Fragments that are not attached get onDestroyView called directly, attached ones are left to
     * the fragment manager, and then the list is emptied.
     */
    public void clear() {
        for (LazyLoadFragment fragment : mFragments) {
            if (fragment != null) {
                if (!fragment.isAdded()) {
                    fragment.onDestroyView();
                }
            }
        }
        mFragments.clear();
    }
}
