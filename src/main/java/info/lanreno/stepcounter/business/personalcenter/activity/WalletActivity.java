/*
 * Shows the user's balance and a list of money-log entries, with a button that routes to
 * withdrawals. onCreate binds the views and calls initView. initView shows the stored user's
 * money, adds a header and a footer to the list, sets the adapter, and asks for up to 50 log
 * records if the network check passes. getdata posts that limit through
 * IAuthService.getusermoneylog on the io scheduler and passes a successful result to
 * WalletAdapter.setList on the main thread; failures show a toast and leave the list unchanged.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.personalcenter.adapter.WalletAdapter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.UserMoneyLogModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IAuthService;
import info.lanreno.stepcounter.utils.NetUtil;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 钱包
 */
public class WalletActivity extends BaseActivity {
    /**
     * SetDealPasswordActivity compares this value with its inherited mPageTo to open the wallet
     * after a trade password is set.
     */
    public static final int PageId = 0x1D4C2;
    @BindView(R.id.activity_wallet_list)
    ListView mListView;
    @BindView(R.id.activity_wallet_balance_layout_text)
    TextView mTv_Money;
    WalletAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Read from the locally stored user with a yuan-sign prefix; the log request does not
        // update it.
        mTv_Money.setText("￥" + UserComponents.getUserInfo().getMoney());
        mAdapter = new WalletAdapter(this);
        // The header and footer are added before setAdapter, an order that older ListView versions
        // require.
        mListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_wallet_list_header, null));
        mListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.activity_wallet_list_footer, null));
        mListView.setAdapter(mAdapter);
        // Without a network the list gets no log rows and no retry is made; the balance above is
        // still shown.
        if (!NetUtil.checkNetState()) {
            ToastUtils.showMessage("网络不给力，请检查网络设置", false);
            return;
        } else {
            getdata();
        }
    }

    @OnClick({R.id.activity_wallet_back,
            R.id.activity_wallet_balance_layout_get_money})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_wallet_back:
                finish();
                break;
            case R.id.activity_wallet_balance_layout_get_money:
                // Here return has the same effect as break, because nothing follows the switch.
                if (!NetUtil.checkNetState()) {
                    ToastUtils.showMessage("网络不给力，请检查网络设置", false);
                    return;
                }
                submit();
                break;
            default:
                break;
        }
    }


    private void submit() {
        // mActivity is inherited from BaseActivity and passed to the router as the starting
        // context.
        PageRouter.getPageRouter().withdrawals(mActivity);
    }

    private void getdata() {
        // Asks for at most 50 records; the limit is sent as a string value.
        String data = RequestComponent.init()
                .put("limit", "50")
                .build();

        IAuthService auth = RetrofitTUtils.getRetrofit().create(IAuthService.class);
        auth.getusermoneylog(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<List<UserMoneyLogModel>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<List<UserMoneyLogModel>> response) {
                        if (response != null) {
                            // Code 0 means success, and the result list goes straight to the
                            // adapter; any other code shows the server's message.
                            if (response.getCode() == 0) {
                                mAdapter.setList(response.getResult());
                            } else {
                                ToastUtils.showMessage(response.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回错误-null,请重试", false);
                        }
                    }
                });
    }
}
