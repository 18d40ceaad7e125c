/*
 * Supplies the dashboard tab pages to a ViewPager. getItem builds a new fragment for each
 * requested position and records it in fragmentArray, so getFragment can later return the page
 * most recently built for that position.
 */
package com.nu.fan.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.nu.fan.ui.fragments.JobsFragment;
import com.nu.fan.ui.fragments.MembersFragment;
import com.nu.fan.ui.fragments.NewsFeedFragment;
import com.nu.fan.ui.fragments.WireFragment;

public class DashboardPageAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    /**
     * Slot i holds the fragment last returned by getItem for position i and stays null until
     * getItem has run for it.
     */
    Fragment fragmentArray[] = new Fragment[4];


    public DashboardPageAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                NewsFeedFragment frag1 = new NewsFeedFragment();
                fragmentArray[0] = frag1;
                return frag1;

            case 1:
                JobsFragment frag2 = new JobsFragment();
                fragmentArray[1] = frag2;

                return frag2;

            case 2:
                WireFragment frag3 = new WireFragment();
                fragmentArray[2] = frag3;

                return frag3;

            // Position 3, and any higher position, builds a MembersFragment and stores it in slot
            // 3.
            default:
                MembersFragment frag4 = new MembersFragment();
                fragmentArray[3] = frag4;

                return frag4;
        }
    }

    /**
     * Comes straight from the constructor, while fragmentArray always has four slots.
     */
    @Override
    public int getCount() {
        return mNumOfTabs;
    }


    /**
     * Returns null for a position whose getItem has not yet run.
     */
    public Fragment getFragment(int position) {
        return fragmentArray[position];
    }
}
