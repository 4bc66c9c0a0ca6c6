/*
 * Serves a fixed list of fragments and their matching titles to a ViewPager by position. The page
 * count comes from the fragment list alone, so titles needs at least as many entries as fragments,
 * or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package app.dialog2;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public final String[] titles;
    public final List<Fragment> fragments;

    @SuppressLint("WrongConstant")
    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, 1);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
