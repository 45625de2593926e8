/*
 * Keeps fragments and titles in two parallel lists that addFragment grows together, so one
 * position indexes both. The pager reads page content from getItem and tab text from getPageTitle.
 */
package ir.selbeto.shared.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of RemoteActivity in the order they are added, each with its tab title.
 */
public class RemoteViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Only addFragment changes these lists, and it adds to both, so they always have the same
     * size.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public RemoteViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Relies on mTitles matching mFragments index for index, as addFragment keeps them.
        return mTitles.get(position);
    }
}
