/*
 * Backs a ViewPager with a fixed list of FragmentInfo pages. Position indexes into that list for
 * both the fragment and its tab title, so page order and count follow the list as built by the
 * caller.
 */
package com.calnevia.futuresexercise.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calnevia.futuresexercise.utils.FragmentInfo;

import java.util.LinkedList;

/**
 * Pages through the fragments of the list, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, so changes the caller makes to the list change what the pager sees.
     */
    private final LinkedList<FragmentInfo> mFragments;

    public ViewPagerAdapter(FragmentManager fm, Context context, LinkedList<FragmentInfo> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment there yet, and
        // receives the instance already stored in the list.
        return mFragments.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
