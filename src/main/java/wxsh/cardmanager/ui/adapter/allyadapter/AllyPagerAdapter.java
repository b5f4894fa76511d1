/*
 * Supplies the alliance screen's ViewPager with pages from two lists that are matched by index.
 * The page count comes only from the fragment list, so the title list needs at least as many
 * entries, or getPageTitle throws.
 */
package wxsh.cardmanager.ui.adapter.allyadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Desc: 盟友界面的ViewPager适配器
 */
public final class AllyPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<? extends Fragment> fragments;

    public AllyPagerAdapter(List<String> mTitleList, List<? extends Fragment> mFragments, FragmentManager fm) {
        super(fm);
        this.titles = mTitleList;
        this.fragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
