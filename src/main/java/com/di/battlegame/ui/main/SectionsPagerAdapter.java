/*
 * Supplies Home's pager with five pages whose titles come from TAB_TITLES. It builds GamesFragment
 * at position 2, MeFragment at position 4 and a title-only page at the others.
 */
package com.di.battlegame.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The five pages of Home's tabs: Earn, Videos, Battle Game (the games), Blogs and Me.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = {"Earn", "Videos", "Battle Game", "Blogs", "Me"};

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem runs only when the FragmentManager has no fragment for that position, so a page
        // built once is reused.
        if (position == 2) {
            return new GamesFragment();
        } else if (position == 4) {
            return new MeFragment();
        }
        return PlaceholderFragment.newInstance(TAB_TITLES[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TAB_TITLES[position];
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
