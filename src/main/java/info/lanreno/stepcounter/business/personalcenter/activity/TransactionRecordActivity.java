/*
 * Shows buy records and sales records as two swipeable pages under tabs. onCreate builds the
 * fragment list in a fixed order, with BuyRecordFragment at index 0 and SalesRecordFragment at
 * index 1, passes it to TransactionRecordAdapter and links the TabLayout to the ViewPager. An
 * intent extra "RecordType" equal to 1 opens the sales page; any other value, or no extra, keeps
 * the buy page. The activity closes on its back button or when a LogoutEvent arrives through
 * EventBus.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.personalcenter.adapter.TransactionRecordAdapter;
import info.lanreno.stepcounter.business.personalcenter.fragment.BuyRecordFragment;
import info.lanreno.stepcounter.business.personalcenter.fragment.SalesRecordFragment;
import info.lanreno.stepcounter.model.event.LogoutEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易记录
 */
public class TransactionRecordActivity extends BaseActivity {
    @BindView(R.id.activity_transaction_record_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.activity_transaction_record_tablayout)
    TabLayout mTabLayout;
    TransactionRecordAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BuyRecordFragment());
        fragments.add(new SalesRecordFragment());
        mAdapter = new TransactionRecordAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // The tabs are filled from the ViewPager's adapter, which is set on the line above.
        mTabLayout.setupWithViewPager(mViewPager);
        // A missing extra defaults to 0, which keeps the pager on index 0.
        if (getIntent().getIntExtra("RecordType", 0) == 1) {
            mViewPager.setCurrentItem(1);
        }
    }


    @OnClick({R.id.activity_transaction_record_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_transaction_record_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread while the activity is registered, from onCreate until
     * onDestroy, so a logout closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutEventBus(LogoutEvent message) {
        finish();
    }
}
