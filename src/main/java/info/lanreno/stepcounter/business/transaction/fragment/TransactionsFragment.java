/*
 * Shows the trade list natively and lets the user reorder or refresh it. onCreateView inflates the
 * layout, binds views, wires listeners and requests the first page with sort 1. Each sort radio
 * button sets mType to 1, 2 or 3 and resets mPage to 1; pull-to-refresh also reloads page 1 under
 * the current sort. getData runs the request on an IO thread, delivers results on the main thread,
 * and on code 0 replaces the adapter's whole list. Tapping a row's sale view opens the sale screen
 * for that row's model, and the buy button opens the want-buy screen.
 */
package info.lanreno.stepcounter.business.transaction.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.bugly.crashreport.CrashReport;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.transaction.adapter.TransactionsAdapter;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.List;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionsFragment extends Fragment {

    @BindView(R.id.transactions_fragment_radio)
    RadioGroup mRG_Order;
    @BindView(R.id.transactions_fragment_list)
    ListView mListView;
    @BindView(R.id.transactions_fragment_refresh)
    WaveSwipeRefreshLayout mRefresh;

    LinearLayout mRoot;

    TransactionsAdapter mAdapter;
    /**
     * Last list received; the same reference is handed to the adapter.
     */
    List<TransactionsBaseModel> mList;

    /**
     * Page and sort key are shared by the listeners and getData; every listener shown sets the
     * page back to 1.
     */
    private int mPage = 1;
    private int mType = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.transactions_fragment, container, false);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this, mRoot);
        initView();
        getData(mPage, mType);
        return mRoot;
    }

    private void initView(){
        // Checking the price button before the listener is registered keeps this change from
        // firing a second request alongside the one in onCreateView.
        mRG_Order.check(R.id.transactions_fragment_radio_price);
        mRG_Order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Sort keys follow the buttons: price is 1, time is 2 and count is 3; other ids
                // are ignored.
                switch (checkedId){
                    case R.id.transactions_fragment_radio_price:
                        mPage = 1;
                        mType = 1;
                        getData(mPage, mType);
                        break;
                    case R.id.transactions_fragment_radio_time:
                        mPage = 1;
                        mType = 2;
                        getData(mPage, mType);
                        break;
                    case R.id.transactions_fragment_radio_count:
                        mPage = 1;
                        mType = 3;
                        getData(mPage, mType);
                        break;
                }
            }
        });
        mAdapter = new TransactionsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.setmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the model set in getView; a view that was never filled has no tag and
                // is ignored.
                TransactionsBaseModel model = (TransactionsBaseModel) v.getTag();
                if(model != null){
                    PageRouter.getPageRouter().goSaleAssets(getActivity(), model);
                }
            }
        });
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.primary_bg_color));
        mRefresh.setWaveColor(getResources().getColor(R.color.colorPrimary));
        mRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh keeps the chosen sort and starts again from page 1.
                mPage = 1;
                getData(mPage, mType);
            }
        });
    }

    @OnClick({R.id.transactions_fragment_buy})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.transactions_fragment_buy:
                PageRouter.getPageRouter().goWantBuy(getActivity());
                break;
            default:
                break;
        }
    }

    private void getData(int page, int sort){
        // A service proxy is created for every call, and page and sort are sent as text fields in
        // one request string.
        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        String data = RequestComponent.init()
                .put("page", page + "")
                .put("sort", sort + "")
                .build();
        service.getDeal(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<List<TransactionsBaseModel>>>() {
                    @Override
                    public void onCompleted() {
                        System.out.println("onCompleted");
                        // Completion and error each end the stream, so each one stops the refresh
                        // spinner.
                        if (mRefresh.isRefreshing()) {
                            mRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception is sent to the crash reporter, then shown in a toast.
                        CrashReport.postCatchedException(e);
                        e.printStackTrace();
                        if (mRefresh.isRefreshing()) {
                            mRefresh.setRefreshing(false);
                        }
                        ToastUtils.showMessage(getActivity(), "服务器错误-" + e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BaseModel<List<TransactionsBaseModel>> result) {
                        if(result != null) {
                            // Code 0 means success and replaces the whole list; other codes show
                            // the server's message and leave the list unchanged.
                            if (result.getCode() == 0) {
                                mList = result.getResult();
                                mAdapter.setList(mList);
                            } else {
                                ToastUtils.showMessage(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            ToastUtils.showMessage(getActivity(), "服务器返回错误-null,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
