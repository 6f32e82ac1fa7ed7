/*
 * Shows the logged-in user's profile summary (name, wallet, asset weight, avatar, current and next
 * level badges, a progress bar and a location line) and opens other pages when its action views
 * are tapped. onCreateView inflates and binds the views and registers with EventBus.
 * onActivityCreated creates the Baidu LocationClient once and then calls init(), which fills the
 * views from UserComponents and ends by starting a location request. MyLocationListener turns a
 * GPS, network or offline result into a LocationModel for mHander and stops the client after each
 * callback. A saved address from the user info takes priority over the located city, and onDestroy
 * unregisters from EventBus and releases the client.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.components.GlideCircleTransform2;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.LocationModel;
import info.lanreno.stepcounter.model.UserInfoModel;
import info.lanreno.stepcounter.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; the ButterKnife bindings below are looked up from it.
     */
    View mRoot;

    @BindView(R.id.personal_center_fragment_avatar)
    ImageView mAvatar;

    @BindView(R.id.personal_center_fragment_name)
    TextView mTv_Name;

    @BindView(R.id.personal_center_fragment_action_asset)
    TextView mTv_Asset;

    @BindView(R.id.personal_center_fragment_action_wallet)
    TextView mTv_Wallet;

    @BindView(R.id.personal_center_fragment_lv)
    TextView mTv_Lv;

    @BindView(R.id.personal_center_fragment_lv1)
    TextView mTv_LvPlus;

    @BindView(R.id.personal_center_fragment_progressbar_all_num)
    TextView mTv_ProgressbarAllNum;

    @BindView(R.id.personal_center_fragment_progressbar_percent_num)
    TextView mTv_ProgressbarPercentNum;

    @BindView(R.id.personal_center_fragment_progressbar_all)
    TextView mTv_ProgressbarAll;

    @BindView(R.id.personal_center_fragment_progressbar_percent)
    TextView mTv_ProgressbarPercent;

    @BindView(R.id.personal_center_fragment_location)
    TextView mTv_Location;

    /**
     * initLocation() requires this to be non-null, which onActivityCreated ensures before its
     * first init().
     */
    public LocationClient mLocationClient = null;
    /**
     * Created with the fragment, so onDestroy unregisters the same instance that onActivityCreated
     * registered.
     */
    public BDLocationListener myListener = new MyLocationListener();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.personal_center_fragment, container, false);
        ButterKnife.bind(this, mRoot);
        // onCreateView can run again on the same instance when its view is re-created, while
        // onDestroy unregisters only once. EventBus throws if a subscriber that is already
        // registered registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The client must exist before init(), because init() ends in initLocation(), which
        // configures and starts it.
        // One client per fragment: a view made again reuses it, and onDestroy releases it.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getContext());
            mLocationClient.registerLocationListener(myListener);
        }
        init();
    }

    /**
     * Handles messages on the looper of the thread that constructed the fragment and applies the
     * listener's results to mTv_Location. Only what 1021 is handled; any other code is ignored.
     */
    Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1021:
                    LocationModel location = (LocationModel) msg.getData().getSerializable("location");
                    if (location != null) {
                        if (UserComponents.isLogin()) {
                            // The located city is shown only when the user has no saved address,
                            // as '中国 · ' followed by the city name.
                            if (TextUtils.isEmpty(UserComponents.getUserInfo().getAddress())) {
                                mTv_Location.setText("中国 · " + location.getCity());
                            }

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Nothing but the location request runs when no user is logged in. Called from
     * onActivityCreated and again on each UserInfoModel event, so it must be safe to repeat on an
     * already-filled view.
     */
    private void init() {
        if (UserComponents.isLogin()) {
            mTv_Wallet.setText("￥" + UserComponents.getUserInfo().getMoney());
            mTv_Name.setText(StringUtils.LimitStringLength(UserComponents.getUserInfo().getNickname(), 10, true));
            //任务界面被减免的Co2 资产重量
            float allData_Asset = UserComponents.getUserInfo().getCcers_traffic();
            // A zero weight shows the literal '0kg'; any other value goes through
            // Constant.DecimalFormat before 'kg' is appended.
            mTv_Asset.setText((allData_Asset == 0 ? "0" : Constant.DecimalFormat.format(allData_Asset)) + "kg");
            if (!TextUtils.isEmpty(UserComponents.getUserInfo().getAvatar())) {
                try {
                    // If building the avatar request throws, the catch falls back to the same
                    // gender placeholders as the branch below.
                    Glide.with(this).load(UserComponents.getUserInfo().getAvatar()).transform(new GlideCircleTransform2(getActivity(), 1, getResources().getColor(R.color.color4))).into(mAvatar);
                } catch (Exception e) {
                    if ("1".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_mem)).transform(new GlideCircleTransform2(getActivity(), 1, getResources().getColor(R.color.color4))).into(mAvatar);
                    } else if ("2".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_womem)).transform(new GlideCircleTransform2(getActivity(), 1, getResources().getColor(R.color.color4))).into(mAvatar);
                    }

                    e.printStackTrace();
                }


            } else {

                try {

                    // Gender '1' gets icon_default_mem and '2' gets icon_default_womem as the
                    // placeholder of an empty load; any other gender value leaves mAvatar
                    // unchanged.
                    if ("1".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_mem)).transform(new GlideCircleTransform2(getActivity(), 1, getResources().getColor(R.color.color4))).into(mAvatar);
                    } else if ("2".equals(UserComponents.getUserInfo().getGender())) {
                        Glide.with(this).load("").placeholder(getResources().getDrawable(R.drawable.icon_default_womem)).transform(new GlideCircleTransform2(getActivity(), 1, getResources().getColor(R.color.color4))).into(mAvatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mTv_Lv.setText("Lv" + UserComponents.getUserInfo().getLevel());
            // getLevel() must parse as an int, or Integer.parseInt throws NumberFormatException.
            // The second label shows the following level, so '7' gives 'Lv7' and 'Lv8'.
            mTv_LvPlus.setText("Lv" + (Integer.parseInt(UserComponents.getUserInfo().getLevel()) + 1));
            Drawable drawable;
            // Badge bands: below 6 uses icon_level_1, 6 to 10 icon_level_2, 11 to 15 icon_level_3,
            // 16 to 20 icon_level_4, and 21 or more icon_level_5. setBounds is needed because
            // setCompoundDrawables draws the drawable with the bounds it already has.
            if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) < 6) {
                drawable = getResources().getDrawable(R.drawable.icon_level_1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_Lv.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) < 11) {
                drawable = getResources().getDrawable(R.drawable.icon_level_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_Lv.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) < 16) {
                drawable = getResources().getDrawable(R.drawable.icon_level_3);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_Lv.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) < 21) {
                drawable = getResources().getDrawable(R.drawable.icon_level_4);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_Lv.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_level_5);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_Lv.setCompoundDrawables(drawable, null, null, null);
            }
            // Same bands applied to level + 1, so the two badges differ only at a band edge. For
            // example, level 5 shows icon_level_1 and then icon_level_2.
            if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) + 1 < 6) {
                drawable = getResources().getDrawable(R.drawable.icon_level_1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_LvPlus.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) + 1 < 11) {
                drawable = getResources().getDrawable(R.drawable.icon_level_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_LvPlus.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) + 1 < 16) {
                drawable = getResources().getDrawable(R.drawable.icon_level_3);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_LvPlus.setCompoundDrawables(drawable, null, null, null);
            } else if (Integer.parseInt(UserComponents.getUserInfo().getLevel()) + 1 < 21) {
                drawable = getResources().getDrawable(R.drawable.icon_level_4);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_LvPlus.setCompoundDrawables(drawable, null, null, null);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_level_5);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTv_LvPlus.setCompoundDrawables(drawable, null, null, null);
            }
            // all and current are final because the fill Runnable captures them.
            final float all;
            // getTotal_km_ccers() must hold "current/all". For example, "12.5/50" gives current
            // 12.5 and all 50, and "12.5/" gives all 0. A value with no "/" has no index 1 and
            // throws ArrayIndexOutOfBoundsException.
            if (TextUtils.isEmpty(UserComponents.getUserInfo().getTotal_km_ccers().split("/", -1)[1])) {
                all = 0;
            } else {
                all = Float.parseFloat(UserComponents.getUserInfo().getTotal_km_ccers().split("/")[1]);
            }
            // An empty part before the slash, as in '/50', gives current 0.
            final float current;
            //当前level总KM数
            if (TextUtils.isEmpty(UserComponents.getUserInfo().getTotal_km_ccers().split("/")[0])) {
                current = 0;
            } else {
                current = Float.parseFloat(UserComponents.getUserInfo().getTotal_km_ccers().split("/")[0]);
            }
            // The total is prefixed with '/' so the two labels read as current then total.
            mTv_ProgressbarAllNum.setText("/" + Constant.DecimalFormat.format(all) + "Kg");
            mTv_ProgressbarPercentNum.setText(Constant.DecimalFormat.format(current) + "Kg");
            Runnable fill = new Runnable() {
                @Override
                public void run() {
                    // A zero total gives a zero-width fill, since dividing by it would make the
                    // ratio infinite or NaN.
                    if (all != 0) {
                        // Fill width is current / all of the full bar's measured width. For
                        // example, 12.5 / 50 of 400 px gives 100 px.
                        float per = (Float.parseFloat(current + "") / Float.parseFloat(all + "")) * mTv_ProgressbarAll.getWidth();
                        // Writing the width into the view's LayoutParams and setting them back
                        // makes the fill view lay out again at its new width.
                        ViewGroup.LayoutParams params = mTv_ProgressbarPercent.getLayoutParams();
                        params.width = Math.round(per);
                        mTv_ProgressbarPercent.setLayoutParams(params);
                    } else {
                        ViewGroup.LayoutParams params = mTv_ProgressbarPercent.getLayoutParams();
                        params.width = 0;
                        mTv_ProgressbarPercent.setLayoutParams(params);
                    }
                }
            };
            // Before its first layout (the first init() from onActivityCreated) the full bar is
            // still 0 px wide, so the fill waits until it has been laid out.
            if (mTv_ProgressbarAll.getWidth() == 0) {
                mTv_ProgressbarAll.post(fill);
            } else {
                fill.run();
            }

        }
        // A non-empty saved address replaces the location line. mHander and onLoction write there
        // only while the address is empty, so it is never overwritten by a located city.
        if (UserComponents.isLogin()) {
            if (!TextUtils.isEmpty(UserComponents.getUserInfo().getAddress())) {
                mTv_Location.setText(UserComponents.getUserInfo().getAddress());
            }

        }
        // Runs whether or not a user is logged in. Each call reconfigures and restarts the client,
        // so every init() asks for a new location.
        initLocation();
    }

    /**
     * A single handler, dispatched on view id, serves all six views. The avatar and the settings
     * view lead to the same page.
     */
    @OnClick({R.id.personal_center_fragment_avatar, R.id.personal_center_fragment_setting, R.id.personal_center_fragment_action_carbon, R.id.personal_center_fragment_action_asset_lay, R.id.personal_center_fragment_action_gold, R.id.personal_center_fragment_action_wallet_lay})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.personal_center_fragment_avatar:
            case R.id.personal_center_fragment_setting:
                intent.setClass(getActivity(), CommonActivity.class);
                // The CommonActivity launches differ only in their FlagType extra: 6 here, 2 for
                // carbon and 7 for asset.
                intent.putExtra("FlagType", 6);
                startActivity(intent);
                break;
            case R.id.personal_center_fragment_action_carbon:
                intent.setClass(getActivity(), CommonActivity.class);
                intent.putExtra("FlagType", 2);
                startActivity(intent);
                break;
            case R.id.personal_center_fragment_action_gold:
                PageRouter.getPageRouter().goTransactionRecord(getActivity(), 0);
                break;
            case R.id.personal_center_fragment_action_asset_lay:
                intent.setClass(getActivity(), CommonActivity.class);
                intent.putExtra("FlagType", 7);
                startActivity(intent);
                break;
//            打开钱包界面
            case R.id.personal_center_fragment_action_wallet_lay:
                PageRouter.getPageRouter().goWallet(getActivity());
                break;
        }
    }

    /**
     * Runs on the main thread for each posted UserInfoModel. It refreshes through init(), which
     * reads UserComponents and also restarts location lookup, and then sets the asset and address
     * lines again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUser(UserInfoModel userInfoModel) {
        init();
        //任务界面被减免的Co2 资产重量
        float allData_Asset = UserComponents.getUserInfo().getCcers_traffic();
        mTv_Asset.setText((allData_Asset == 0 ? "0" : Constant.DecimalFormat.format(allData_Asset)) + "kg");
        if (UserComponents.isLogin()) {
            if (!TextUtils.isEmpty(UserComponents.getUserInfo().getAddress())) {
                mTv_Location.setText(UserComponents.getUserInfo().getAddress());
            }

        }
    }

    /**
     * Runs on the main thread for each posted LocationModel. It follows the same address-first
     * rule as mHander, but writes '中国·' and the city with no spaces.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoction(LocationModel locationModel) {


        if (UserComponents.isLogin()) {
            if (TextUtils.isEmpty(UserComponents.getUserInfo().getAddress())) {
                mTv_Location.setText("中国" + "·" + locationModel.getCity());
            }
        }

    }

    /**
     * Asks for a high-accuracy result in bd09ll coordinates, with address details turned on
     * because the listener reads city and province from the result. The listener's stop() after
     * each callback ends every request started here.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Called by LocationClient with each result. GPS, network and offline results are handled the
     * same way: city and province go into a LocationModel that is sent to mHander as what 1021,
     * and the BDLocation itself is posted to EventBus. Other result types are dropped. The client
     * is stopped either way, so a new result needs another init().
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                LocationModel locationModel = new LocationModel();
                locationModel.setCity(location.getCity());
                locationModel.setProvince(location.getProvince());
                EventBus.getDefault().post(location);
                Message message = new Message();
                Bundle data = new Bundle();
                data.putSerializable("location", locationModel);
                message.setData(data);
                message.what = 1021;
                mHander.sendMessage(message);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                LocationModel locationModel = new LocationModel();
                locationModel.setCity(location.getCity());
                locationModel.setProvince(location.getProvince());
                EventBus.getDefault().post(location);
                Message message = new Message();
                Bundle data = new Bundle();
                data.putSerializable("location", locationModel);
                message.setData(data);
                message.what = 1021;
                mHander.sendMessage(message);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                LocationModel locationModel = new LocationModel();
                locationModel.setCity(location.getCity());
                locationModel.setProvince(location.getProvince());
                EventBus.getDefault().post(location);
                Message message = new Message();
                Bundle data = new Bundle();
                data.putSerializable("location", locationModel);
                message.setData(data);
                message.what = 1021;
                mHander.sendMessage(message);
            }
            mLocationClient.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView.
        EventBus.getDefault().unregister(this);
        // Still null if the fragment is destroyed before onActivityCreated has run.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
    }
}
