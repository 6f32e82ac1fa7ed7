/*
 * Shows the signed-in user's carbon-asset total and a list of their carbon-asset log entries, and
 * offers back and share buttons. onCreateView inflates the layout and binds views, then
 * onActivityCreated runs init, which sets up the list and, only for a signed-in user, writes the
 * total and starts one background request for the log. The reply is handled on the main thread,
 * where it fills the adapter or shows a message. onDestroyView ends that request and unbinds the
 * views, so a later view goes through the same steps again.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.view.ShareView;
import info.lanreno.stepcounter.business.personalcenter.adapter.CarbonAssetAdapter;
import info.lanreno.stepcounter.components.DividerItemDecoration;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.config.Constant;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.CarbonAssetLogModel;
import info.lanreno.stepcounter.model.CarbonAssetLogResponesModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.IStepService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarbonAssetFragmant extends Fragment {
    @BindView(R.id.carbon_asset_fragmant_fragment_text_layout_num)
    TextView mTv_Asset;
    @BindView(R.id.carbon_asset_fragmant_fragment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.carbon_asset_fragmant_fragment_list_empty)
    TextView mTv_ListEmptyLayout;
    /**
     * Created in init and filled only from a successful reply; the load-more hook it holds does
     * nothing, so the list never grows past the first reply.
     */
    CarbonAssetAdapter mAdapter;
    /**
     * Kept because the share popup is shown anchored to it.
     */
    View mRoot;
    List<CarbonAssetLogModel> mLog;
    /**
     * Stays null when the user is not signed in, which is why onDestroyView checks it before
     * unsubscribing.
     */
    Subscription mSubscription;
    Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.carbon_asset_fragmant_fragment, container, false);

        // The binder is kept so onDestroyView can release the views; the views must be bound here,
        // before init in onActivityCreated uses them.
        mUnbinder = ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because init needs the hosting activity for the
        // layout manager, adapter, divider and toasts.
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CarbonAssetAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmLoadMore(new CarbonAssetAdapter.ILoadMore() {
            @Override
            public void loadMore() {
            }
        });
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        IStepService stepService = RetrofitTUtils.getRetrofit().create(IStepService.class);

        // When no user is signed in, nothing is requested and the total text is left as the layout
        // set it.
        if (UserComponents.isLogin()) {
            float allData_Asset = UserComponents.getUserInfo().getCcers_traffic();
            // A total of exactly 0 gives "0kg" without going through the shared decimal format;
            // any other value is formatted by Constant.DecimalFormat before the "kg" suffix is
            // added.
            mTv_Asset.setText("" + (allData_Asset == 0 ? "0" : Constant.DecimalFormat.format(allData_Asset)) + "kg");

            // The request asks for at most 300 entries in a single call; there is no further
            // paging.
            String data = RequestComponent.init()
                    .put("userId", UserComponents.getUserInfo().getUid())
                    .put("limit", "300")
                    .put("from", "")
                    .build();
            // The network work runs on an io thread, while the reply is delivered on the main
            // thread because its callbacks change views and the adapter.
            mSubscription = stepService.getCarbonAssetLog(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseModel<CarbonAssetLogResponesModel>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is reported to the crash service and printed, then a short
                            // toast is shown; the list and empty view are left unchanged.
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                            ToastUtils.showMessage(getActivity(), "数据获取失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseModel<CarbonAssetLogResponesModel> carbonAssetLogModelBaseModel) {
                            if (carbonAssetLogModelBaseModel != null) {
                                // Code 0 is the only case that loads data. One other specific code
                                // shows a toast and signs the user out, and any other code shows
                                // the server's message.
                                if (carbonAssetLogModelBaseModel.getCode() == 0) {
                                    mLog = carbonAssetLogModelBaseModel.getResult().getLogs();
                                    mAdapter.setData(mLog);
                                    // The empty-list text is hidden only when at least one entry
                                    // came back; a reply of zero entries shows it.
                                    if(mLog.size() != 0){
                                        mTv_ListEmptyLayout.setVisibility(View.GONE);
                                    }else{
                                        mTv_ListEmptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (carbonAssetLogModelBaseModel.getCode() == 210011) {
                                    ToastUtils.showMessage(getActivity(), "您的帐号在另一台设备上登录了", Toast.LENGTH_SHORT).show();
                                    UserComponents.logout(getActivity());
                                } else {
                                    mTv_ListEmptyLayout.setVisibility(View.VISIBLE);
                                    ToastUtils.showMessage(getActivity(), carbonAssetLogModelBaseModel.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                mTv_ListEmptyLayout.setVisibility(View.VISIBLE);
                                ToastUtils.showMessage(getActivity(), "数据获取错误-null,请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }

    /**
     * The request made with this view ends with it, and its bindings are cleared; a view made again
     * binds and asks anew.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Unbinding comes after unsubscribing, so a late reply cannot reach views that have
        // already been released.
        mUnbinder.unbind();
    }

    @OnClick({R.id.carbon_asset_fragmant_fragment_back, R.id.carbon_asset_fragmant_fragment_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.carbon_asset_fragmant_fragment_back:
                // Back closes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.carbon_asset_fragmant_fragment_share:


                // The share link carries the user's id and today's date formatted with
                // Constant.DateformatDate, so links shared on different days differ.
                ShareAction shareAction =
                        new ShareAction(getActivity())
                                .withTitle("积碳大户成绩单")
                                .withText("传说中的碳汇大户，就是我，快来积攒你的碳减排量吧")
                                .withTargetUrl("https://www.stepapp.example/app/carbon/asset/log/" +
                                        String.format("?userId=%s&date=%s",
                                                UserComponents.getUserInfo().getUid(),
                                                Constant.DateformatDate.format(new Date())));
                // TextUtils.isEmpty is true for both null and "", and in either case the bundled
                // default image is shared instead of the avatar address.
                if (TextUtils.isEmpty(UserComponents.getUserInfo().getAvatar())) {
                    shareAction.withMedia(new UMImage(getActivity(), R.drawable.icon_default_mem));
                } else {
                    shareAction.withMedia(new UMImage(getActivity(), UserComponents.getUserInfo().getAvatar()));
                }
                // A new popup is built on each tap and is shown over this fragment's root view.
                ShareView mShareView = new ShareView(getActivity(), shareAction);
                mShareView.show(mRoot);
                break;
        }
    }
}
