/*
 * Shows the current user's sell-transaction records in a list. onCreateView inflates the layout,
 * binds the views, then runs initView and initData in that order. initView shows a loading GIF
 * over the list, starts a 3-second timer that hides it, and makes each row open an order web page.
 * initData requests the records on an IO thread and, on the main thread, fills the adapter or
 * shows the empty view. onDestroyView cancels the request.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.personalcenter.adapter.SalesRecordAdapter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 交易记录
 */
public class SalesRecordFragment extends Fragment {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.fragment_sales_record_list)
    ListView mListView;
    @BindView(R.id.loading_view)
    RelativeLayout mLoadingView;
    @BindView(R.id.loading_view_image)
    ImageView mLoadingImage;
    @BindView(R.id.fragment_sales_record_empty)
    RelativeLayout mEmptyView;

    RelativeLayout mRoot;

    /**
     * Any message, whatever its what value, hides the loading overlay, so the overlay ends on the
     * timer rather than when data arrives.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mLoadingView.setVisibility(View.GONE);
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    SalesRecordAdapter mAdapter;
    /**
     * Kept so onDestroyView can cancel the request.
     */
    Subscription mSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (RelativeLayout) inflater.inflate(R.layout.fragment_sales_record, container, false);
        // Binding must come before initView and initData, because both use the bound views.
        ButterKnife.bind(this, mRoot);
        initView();
        initData();
        return mRoot;
    }

    private void initView() {
        Glide.with(this).load(R.drawable.loading1).asGif().into(mLoadingImage);

        mAdapter = new SalesRecordAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The overlay hides 3000 ms after the view is made, whether the request has finished or
        // not.
        mHandler.sendEmptyMessageDelayed(1, 3000);

        mAdapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click relies on the view's tag holding that row's SaleAssetsModel; any other
                // tag type throws ClassCastException.
                SaleAssetsModel model = (SaleAssetsModel) v.getTag();
                // The order id comes from the clicked row and the user id from the signed-in user.
                String url = String.format("https://app.shop.example/order?orderId=%s&userId=%s",model.getOid(), UserComponents.getUserInfo().getUid());
                PageRouter.getPageRouter().goWebview(getActivity(), url, "订单详情");
            }
        });
    }

    private void initData() {
        ITransactionsService transactionsService = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        // The request body asks for a limit of 300 records.
        String data = RequestComponent.init()
                .put("limit", "300")
                .build();
        // The call runs on the IO scheduler, and its callbacks run on the main thread so they may
        // change views.
        mSubscription = transactionsService.getuserselldeal(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<List<SaleAssetsModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is reported to Bugly and shown as a toast with the exception
                        // text; the list and empty view stay as they were.
                        CrashReport.postCatchedException(e);
                        ToastUtils.showMessage("服务器出错,请重试" + e.toString(), false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<List<SaleAssetsModel>> saleAssetsBaseModel) {
                        if (saleAssetsBaseModel != null) {
                            // For code 0, an empty result shows the empty view; otherwise the rows
                            // go to the adapter and the empty view is hidden.
                            if (saleAssetsBaseModel.getCode() == 0) {
                                if (saleAssetsBaseModel.getResult().size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    mAdapter.setList(saleAssetsBaseModel.getResult());
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            } else if (saleAssetsBaseModel.getCode() == 210011) {
                                ToastUtils.showMessage(getActivity(), "您的帐号在另一台设备上登录了", false);
                                UserComponents.logout(getActivity());
                            } else
                                ToastUtils.showMessage(getActivity(), saleAssetsBaseModel.getMessage());
                        } else {
                            // A null body gets its own fixed error toast.
                            ToastUtils.showMessage(getActivity(), "登录错误-null,请重试", false);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request made with this view ends with it; a view made again asks anew.
        mSubscription.unsubscribe();
    }
}
