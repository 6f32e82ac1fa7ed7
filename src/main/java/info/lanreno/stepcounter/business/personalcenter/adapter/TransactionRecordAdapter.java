package info.lanreno.stepcounter.business.personalcenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the transaction record screen: the buy records first, the sale records second. The
 * titles label the TabLayout tabs in that order.
 */
public class TransactionRecordAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"收购记录", "出售记录"};
    List<Fragment> mList;

    public TransactionRecordAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}
