/*
 * Supplies the four main tabs of a ViewPager: steps, welfare info, transactions, and either a
 * personal centre page or a login page. All fragments are built once in the constructor and
 * returned by index, so the page count is always four.
 */
package info.lanreno.stepcounter.business.step.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import info.lanreno.stepcounter.business.personalcenter.fragment.LoginFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.PersonalCenterFragment;
import info.lanreno.stepcounter.business.step.fragment.StepFragment;
import info.lanreno.stepcounter.business.transaction.fragment.TransactionsWebViewFragment;
import info.lanreno.stepcounter.business.welfareinfo.fragment.WelfareInfoWebViewFragment;
import info.lanreno.stepcounter.components.UserComponents;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter{
    List<Fragment> mList = new ArrayList<Fragment>();
    FragmentManager mFm;
    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);

        StepFragment stepFragment = new StepFragment();
        WelfareInfoWebViewFragment welfareInfoFragment= new WelfareInfoWebViewFragment();
        TransactionsWebViewFragment transactionsFragment = new TransactionsWebViewFragment();
        mList.add(stepFragment);
        mList.add(welfareInfoFragment);
        mList.add(transactionsFragment);
        // Login state is checked only at construction; after a login or logout the fourth tab
        // stays the same until a new adapter is created.
        if(UserComponents.isLogin()){
            PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
            mList.add(personalCenterFragment);
        }else {
            LoginFragment loginFragment = new LoginFragment();
            mList.add(loginFragment);
        }

        mFm = fm;

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment the manager does not
        // already hold, so these prebuilt instances are used the first time each page is shown.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

}
