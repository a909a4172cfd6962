package com.zaltavex.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltavex.ui.fragment.search.HTVCategoryAboutFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryVideosFragment;

public class HTVCategoryChannelPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Exactly two pages; getItem has a case for each position below this count.
     */
    private static int NUM_ITEMS = 2;
    private Bundle bundle;

    public HTVCategoryChannelPagerAdapter(FragmentManager fm, Bundle bundle) {
        // This constructor uses the default behavior of FragmentStatePagerAdapter, so pages are
        // destroyed and rebuilt with their saved state as the user pages.
        super(fm);
        this.bundle = bundle;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: // Fragment # 0 - This will show HTVCategoryAboutFragment
                HTVCategoryAboutFragment categoryAboutFragment = new HTVCategoryAboutFragment();
                // Both pages receive the same Bundle instance as their arguments.
                categoryAboutFragment.setArguments(bundle);
                return categoryAboutFragment;

            case 1: // Fragment # 1 - This will show HTVCategoryVideosFragment
                HTVCategoryVideosFragment fragment = new HTVCategoryVideosFragment();
                fragment.setArguments(bundle);
                return fragment;

            default:
                // Only reached with a position outside 0 and 1, which getCount never allows.
                return null;
        }
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are placeholders derived from the index, e.g. "Page 0" and "Page 1".
        return "Page " + position;
    }

}
