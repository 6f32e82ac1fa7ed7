/*
 * Shows the trade list as a web page and bridges that page to native screens. initView exposes
 * JsInteration to page script as host, enables JavaScript, and prepares user id and token headers
 * and a userId cookie. It then loads the list page, and onResume reloads it on each resume. The
 * WebViewClient routes every navigation: jsbridge URLs either finish the activity or open the sale
 * screen, https pages on the app's own domain load in place, and anything else goes to an outside
 * app. A load error swaps the web view for an empty placeholder until an in-domain page loads
 * again.
 */
package info.lanreno.stepcounter.business.transaction.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.BuildConfig;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.view.ShareView;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.ShareInfoModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class TransactionsWebViewFragment extends Fragment {

    @BindView(R.id.transactions_fragment_web)
    WebView mWebView;
    @BindView(R.id.transactions_fragment_empty)
    RelativeLayout mEmpty;

    LinearLayout mRoot;

    private int mPage = 1;
    private int mType = 1;

    /**
     * These extra headers are passed only to the first loadUrl call.
     */
    Map<String, String> mHeaders = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = (LinearLayout) inflater.inflate(R.layout.transactions_web_fragment, container, false);
        // Binding comes first, since initView reads the bound views.
        ButterKnife.bind(this, mRoot);
        initView();
        return mRoot;
    }

    private void initView(){
        // Page script reaches this object as host, and only its methods marked JavascriptInterface
        // are callable.
        mWebView.addJavascriptInterface(new JsInteration(), "host");
        mWebView.getSettings().setJavaScriptEnabled(true);
        try {
            // Mixed-content mode is set only above SDK 19; any exception is printed and setup
            // continues.
            if (Build.VERSION.SDK_INT > 19) {
                // 允许Https页面加载Http资源
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled only in debug builds.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }
        mHeaders.put("userId", UserComponents.getUserInfo().getUid());
        mHeaders.put("usertoken", UserComponents.getUserInfo().getToken());
        // Cookies are written before the load so that the first request already carries userId.
        synCookies("https://app.carbon-trade.example/trade-list?page=1&sort=1");
        mWebView.loadUrl("https://app.carbon-trade.example/trade-list?page=1&sort=1" + "&userId=" + UserComponents.getUserInfo().getUid() + "&token=" + UserComponents.getUserInfo().getToken(), mHeaders);
        mWebView.setWebChromeClient(new WebChromeClient(){
        });
        // With caching off, each load and each reload in onResume fetches the list fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);
        // 设置Web视图
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // isAdded guards getActivity: the preference is written and the activity closed
                // only while the fragment is attached.
                if (url.startsWith("jsbridge://submitPager") || url.startsWith("jsbridge://submitPaper")) {
                    if(isAdded()){
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "IsReport", true);
                        getActivity().finish();
                    }
                } else if (url.startsWith("jsbridge://doAction/buyCarbon/")) {
                    // The rest of the path must be three segments, id/price/rest; for A1/12.5/3
                    // the model gets order A1, price 12.5 and rest 3. Any other segment count is
                    // ignored, and a non-numeric price or rest makes parseFloat throw
                    // NumberFormatException.
                    String val = url.replace("jsbridge://doAction/buyCarbon/", "");
                    if(val.split("/").length == 3){
                        String id = val.split("/")[0];
                        String price = val.split("/")[1];
                        String rest = val.split("/")[2];
                        TransactionsBaseModel model = new TransactionsBaseModel();
                        model.setOrderno(id);
                        model.setPrice(Float.parseFloat(price));
                        model.setRest(Float.parseFloat(rest));
                        if(model != null){
                            PageRouter.getPageRouter().goSaleAssets(getActivity(), model);
                        }
                    }
                }else if (isAppPage(url)) {
                    // An in-domain page hides the placeholder again and loads inside this WebView.
                    mEmpty.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                } else {
                    try {
                        // Any other URL is handed to whatever app handles ACTION_VIEW. NEW_TASK
                        // allows starting from a context that may not be an activity, and when no
                        // handler exists the trace is just printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own; only
                // the branches above load pages.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On error the placeholder replaces the web view; only the in-domain branch above
                // shows the web view again.
                mEmpty.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after the load in initView.
        mWebView.reload();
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

    private boolean isAppPage(String url) {
        // Accepts only https with a host equal to the app domain or ending in a dot plus that
        // domain, compared without regard to case. http links, hosts that share only a suffix
        // without the dot, and URLs with no host all return false.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase("carbon-trade.example")
                || host.toLowerCase().endsWith(".carbon-trade.example"));
    }

    private void synCookies(String url) {
        // createInstance must run before CookieSyncManager.getInstance is used below.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The userId cookie is set both for the bare domain and for the exact page URL.
        cookieManager.setCookie("carbon-trade.example", String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        cookieManager.setCookie(url, String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        // flush persists cookies on Lollipop and later, while sync covers older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page script calls these methods on a WebView background thread, not the main thread.
     */
    public class JsInteration {

        @JavascriptInterface
        public void toastMessage(String message) {
            ToastUtils.showMessage(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void saleAssets(String json) {
            Gson gson = new Gson();
            // Gson returns null for null or empty JSON, and in that case nothing opens.
            TransactionsBaseModel model = gson.fromJson(json, TransactionsBaseModel.class);
            if(model != null){
                PageRouter.getPageRouter().goSaleAssets(getActivity(), model);
            }
        }
        @JavascriptInterface
        public void getShareInfo(String json){
            Gson gson = new Gson();
            ShareInfoModel shareInfoModel = gson.fromJson(json, ShareInfoModel.class);
            // Builds a share action from the JSON fields and shows it in a ShareView anchored on
            // the root layout.
            ShareAction shareAction = new ShareAction(getActivity())
                    .withTitle(shareInfoModel.getTitle())
                    .withText(shareInfoModel.getDesc())
                    .withTargetUrl(shareInfoModel.getUrl())
                    .withMedia(new UMImage(getActivity(), shareInfoModel.getImage()));
            ShareView shareView = new ShareView(getActivity(), shareAction);
            shareView.show(mRoot);
        }
        @JavascriptInterface
        public void share(String img, String title, String txt, String url){
            // Opens the share board limited to four platforms, and each outcome of the share is
            // reported in a toast.
            new ShareAction(getActivity())
                    .withTitle(title)
                    .withText(txt)
                    .withTargetUrl(url)
                    .withMedia(new UMImage(getActivity(), img))
                    .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // 分享成功
                            ToastUtils.showMessage(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // 分享失败
                            ToastUtils.showMessage(getContext(), "分享失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // 取消分享
                            ToastUtils.showMessage(getContext(), "取消分享", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .open();
        }

    }
}
