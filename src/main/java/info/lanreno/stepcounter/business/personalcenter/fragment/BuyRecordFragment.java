/*
 * Shows the user's trade list as a web page in a WebView and turns page actions into app screens.
 * On view creation it binds the layout, enables JavaScript, and exposes a script object named
 * "host". It then sets a user-id cookie and loads the page with the user id and token in both the
 * query string and the request headers. Navigation is intercepted: jsbridge commands finish the
 * activity, open the agreement, start payment or open seller details, while links on the app's own
 * host load in place and other links go to the system. Payment first fetches the order through
 * RxJava and Retrofit, and the page reloads on every resume.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import info.lanreno.common.utils.LogUtils;
import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.business.common.view.ShareView;
import info.lanreno.stepcounter.business.personalcenter.activity.ConfirmDealPasswordActivity;
import info.lanreno.stepcounter.business.personalcenter.activity.SalesInfoDetailActivity;
import info.lanreno.stepcounter.business.transaction.activity.PayActivity;
import info.lanreno.stepcounter.components.RequestComponent;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.OrderRequest;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.model.ShareInfoModel;
import info.lanreno.stepcounter.requests.RetrofitTUtils;
import info.lanreno.stepcounter.requests.interfaces.ITransactionsService;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BuyRecordFragment extends Fragment {

    /**
     * Root layout, also used as the anchor for the share panel.
     */
    LinearLayout mRoot;
    @BindView(R.id.fragment_buy_record_web)
    WebView mWebView;
    /**
     * Sent only with the initial loadUrl; links followed later through webView.loadUrl(url) carry
     * no extra headers.
     */
    Map<String, String> mHeaders = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.fragment_buy_record, container, false);
        // Binding fills mWebView, so it must run before initView.
        ButterKnife.bind(this, mRoot);
        initView();
        return mRoot;
    }

    private void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Mixed-content mode needs API 21 or later; the try/catch keeps any failure of this call
        // from stopping the rest of setup.
        try {
            if (Build.VERSION.SDK_INT > 19) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        // Page script reaches JsInteration's @JavascriptInterface methods as window.host.
        mWebView.addJavascriptInterface(new JsInteration(), "host");

        // No caching, so every load fetches fresh trade data.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        mHeaders.put("userId", UserComponents.getUserInfo().getUid());
        mHeaders.put("usertoken", UserComponents.getUserInfo().getToken());
        // Cookies are set before loadUrl so the first request already carries the user id.
        synCookies("https://app.stepapp.example/user/trade-list");
        mWebView.loadUrl("https://app.stepapp.example/user/trade-list?userId=" + UserComponents.getUserInfo().getUid() + "&token=" + UserComponents.getUserInfo().getToken(), mHeaders);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.showMessage(getActivity(), message, Toast.LENGTH_SHORT).show();
                // The page's script waits until the alert is answered.
                result.confirm();
                // Returning true marks the alert as handled, so WebView shows no dialog of its own
                // and only the toast appears.
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Bridge commands are honoured only while the current page is on the app's https
                // host; from any other page they are swallowed by returning true.
                if (url.startsWith("jsbridge://") && !isAppUrl(webView.getUrl())) {
                    return true;
                }
                // Both spellings are accepted. The "IsReport" flag is saved before the hosting
                // activity closes.
                if (url.startsWith("jsbridge://submitPager") || url.startsWith("jsbridge://submitPaper")) {
                    // isAdded guards against getActivity() returning null after detach.
                    if (isAdded()) {
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "IsReport", true);
                        getActivity().finish();
                    }
                } else if (url.startsWith("jsbridge://doAction/showAgreement")) {
                    if (isAdded()) {
                        Intent intent = new Intent(getActivity(), CommonActivity.class);
                        intent.putExtra("FlagType", 3);
                        intent.putExtra("URL", "https://app.stepapp.example/protocol");
                        intent.putExtra("Type", 2);
                        startActivity(intent);
                    }
                } else if (url.startsWith("jsbridge://doAction/pay/")) {
                    // The order id is whatever follows the pay prefix, so a trailing "123" yields
                    // order id "123".
                    String orderId = url.replace("jsbridge://doAction/pay/", "");
                    // Not guarded here; order's response handler checks isAdded instead.
                    order(orderId);
                } else if (url.startsWith("jsbridge://doAction/seller/")) {
                    if (isAdded()) {
                        String orderId = url.replace("jsbridge://doAction/seller/", "");
                        SaleAssetsModel saleAssetsModel = new SaleAssetsModel();
                        saleAssetsModel.setOid(orderId);
                        Intent intent = new Intent(getActivity(), SalesInfoDetailActivity.class);
                        intent.putExtra("SaleAssetsModel", saleAssetsModel);
                        startActivity(intent);
                    }
                } else if (isAppUrl(url)) {
                    webView.loadUrl(url);
                } else if (isAdded()) {
                    // Other URLs go to an external app; if none can handle them, the exception is
                    // caught and nothing opens.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }

                // Always true, so WebView never navigates on its own and every load goes through
                // the branches above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the trade list when the user comes back, for example from the pay or seller
        // screens opened here.
        mWebView.reload();
    }

    /**
     * True only for the https scheme on exactly the app host, case-insensitively. Null or relative
     * URLs have no scheme and give false, as do http on the same host or any subdomain.
     */
    private static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "app.stepapp.example".equalsIgnoreCase(uri.getHost());
    }

    public class JsInteration {
        /**
         * 供JS调用，显示提示消息
         *
         * @param message 提示内容
         */
        @JavascriptInterface
        public void toastMessage(String message) {
            ToastUtils.showMessage(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Parses the page's JSON into a ShareInfoModel and shows a ShareView anchored on mRoot,
         * offering the default share targets.
         */
        @JavascriptInterface
        public void getShareInfo(String message) {
            Gson gson = new Gson();
            ShareInfoModel shareInfoModel = gson.fromJson(message, ShareInfoModel.class);
            //默认分享
            ShareAction shareAction = new ShareAction(getActivity()).withTitle(shareInfoModel.getTitle())
                    .withText(shareInfoModel.getDesc())
                    .withTargetUrl(shareInfoModel.getUrl())
                    .withMedia(new UMImage(getActivity(), shareInfoModel.getImage()));
            ShareView shareView = new ShareView(getActivity(), shareAction);
            shareView.show(mRoot);
        }

        /**
         * Opens the share panel limited to four platforms, and the callback toasts success,
         * failure or cancel.
         */
        @JavascriptInterface
        public void share(String image, String title, String desc, String url) {
            new ShareAction(getActivity()).withTitle(title)
                    .withText(desc)
                    .withTargetUrl(url)
                    .withMedia(new UMImage(getActivity(), image))
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showMessage(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.showMessage(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.showMessage(getContext(), "取消分享", Toast.LENGTH_SHORT).show();
                        }
                    }).open();
        }
    }

    /**
     * Sets the userId cookie for both the bare domain and the given URL. It flushes on Lollipop
     * and later, and syncs through the legacy manager, which needs createInstance before
     * getInstance.
     */
    private void synCookies(String url) {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("stepapp.example", String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        cookieManager.setCookie(url, String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Builds the request body with the order number, runs the call on an IO thread and delivers
     * the result on the main thread. Errors are only logged and reported to Bugly, with no message
     * shown to the user.
     */
    private void order(final String orderno) {
        ITransactionsService service = RetrofitTUtils.getRetrofit().create(ITransactionsService.class);
        String data = RequestComponent.init().put("orderno", orderno).build();
        service.getorder(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseModel<OrderRequest>>() {
                    @Override
                    public void onCompleted() {
                        LogUtils.d("IStepService", "ok");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                        LogUtils.d("IStepService", e.getMessage());
                    }

                    @Override
                    public void onNext(BaseModel<OrderRequest> orderRequestBaseModel) {
                        // The answer can arrive after the fragment is detached, when getActivity()
                        // is null.
                        if (!isAdded()) {
                            return;
                        }
                        if (orderRequestBaseModel != null) {
                            // Code 0 means success. user_pay 1 opens password confirmation and any
                            // other value opens the payment screen, both passing the order under
                            // the same extra key; a non-zero code toasts the server's message.
                            if (0 == orderRequestBaseModel.getCode()) {
                                if (orderRequestBaseModel.getResult().getUser_pay() == 1) {
                                    Intent intent = new Intent(getActivity(), ConfirmDealPasswordActivity.class);
                                    intent.putExtra("TransactionsBaseModel", orderRequestBaseModel.getResult().getOrder());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), PayActivity.class);
                                    intent.putExtra("TransactionsBaseModel", orderRequestBaseModel.getResult().getOrder());
                                    startActivity(intent);
                                }
                            } else {
                                ToastUtils.showMessage(orderRequestBaseModel.getMessage(), false);
                            }
                        } else {
                            ToastUtils.showMessage("服务器返回数据错误，请重试", false);
                        }

                    }
                });
    }
}
