/*
 * Shows the detail rows of one sale order passed in by the caller. onCreate reads the
 * SaleAssetsModel extra, attaches an empty adapter with the column header hidden, then requests
 * the order's sell list using the order id from getOid() and a limit of 300. A non-empty result
 * fills the list and shows the header. An empty result, another error code or a null response
 * shows the empty view instead, and code 210011 logs the user out.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.common.base.BaseActivity;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.personalcenter.adapter.SalesInfoDetailAdapter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.SaleAssetsDetailModel;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SalesInfoDetailActivity extends BaseActivity {
    /**
     * Order passed in under the extra "SaleAssetsModel"; initData reads its id, so the extra is
     * needed before the request is built.
     */
    private SaleAssetsModel mSaleAssetsModel;
    @BindView(R.id.activity_sales_info_detail_list)ListView mListView;
    @BindView(R.id.activity_sales_info_detail_empty)RelativeLayout mEmptyView;
    @BindView(R.id.list_title)LinearLayout mHeaderView;
    SalesInfoDetailAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_info_detail);
        ButterKnife.bind(this);
        // This has to run before initData, which builds the request from this model.
        mSaleAssetsModel = (SaleAssetsModel)getIntent().getSerializableExtra("SaleAssetsModel");
        initView();
        initData();
    }

    private void initView(){
        mAdapter=new SalesInfoDetailAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        // The header stays hidden until rows arrive, so the empty state never shows column titles.
        mHeaderView.setVisibility(View.GONE);
    }

    private void initData(){
        // Parameters are "orderno", the id of the order passed in, and "limit", passed as the
        // string "300".
        RetrofitTUtils.getRetrofit().create(ITransactionsService.class)
                .getorderselllist(RequestComponent.init()
                        .put("orderno",mSaleAssetsModel.getOid())
                        .put("limit","300")
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<List<SaleAssetsDetailModel>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Only toasts, with the exception text appended, and reports to Bugly; the
                    // list and the empty view are left unchanged.
                    @Override
                    public void onError(Throwable e) {
                        CrashReport.postCatchedException(e);
                        ToastUtils.showMessage("服务器出错,请重试"+e.toString(),false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseModel<List<SaleAssetsDetailModel>> response) {
                        // Four outcomes: code 0 with no rows shows the empty view; code 0 with
                        // rows fills the list and shows the header; 210011 logs out; any other
                        // code, or a null body, shows a message and the empty view.
                        if(response!=null){
                            if(response.getCode()==0){
                                if(response.getResult().size()==0){
                                    mHeaderView.setVisibility(View.GONE);
                                    mEmptyView.setVisibility(View.VISIBLE);
                                }else{
                                    mAdapter.setList(response.getResult());
                                    mHeaderView.setVisibility(View.VISIBLE);
                                    mEmptyView.setVisibility(View.GONE);
                                }
                            }else if(response.getCode()==210011){
                                ToastUtils.showMessage(mActivity,"您的帐号在另一台设备上登录了",false);
                                UserComponents.logout(mActivity);
                            }else {
                                // For other codes the server's own message is shown.
                                ToastUtils.showMessage(mActivity,response.getMessage());
                                mEmptyView.setVisibility(View.VISIBLE);
                                mHeaderView.setVisibility(View.GONE);
                            }
                        }else{
                            ToastUtils.showMessage(mActivity,"登录错误-null,请重试",false);
                            mEmptyView.setVisibility(View.VISIBLE);
                            mHeaderView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Only the back button is bound, so the default branch does nothing.
     */
    @OnClick(R.id.activity_sales_info_detail_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_sales_info_detail_back:
                finish();
                break;
            default:
                break;
        }
    }
}
