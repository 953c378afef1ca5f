package com.zentezo.yellowpage.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The tab pages of a catalog. */
class ServicePagerAdapter extends FragmentPagerAdapter {

	private final NumSvcPageActivity activity;

	ServicePagerAdapter(NumSvcPageActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments[position];
	}

	@Override
	public int getCount() {
		return activity.fragments.length;
	}
}
