package com.calnevia.futuresexercise.utils;

import androidx.fragment.app.Fragment;

/**
 * One page of a ViewPagerAdapter: its title and its fragment.
 */
public class FragmentInfo {
    private final String title;
    private final Fragment fragment;

    /**
     * Fixed at construction; the same fragment instance is handed out each time its page is asked
     * for.
     */
    public FragmentInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
