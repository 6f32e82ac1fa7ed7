package info.lanreno.stepcounter.business.common.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import info.lanreno.common.utils.SharedPrefsUtils;
import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.PageRouter;
import info.lanreno.stepcounter.business.common.view.ShareView;
import info.lanreno.stepcounter.components.UserComponents;
import info.lanreno.stepcounter.model.ShareInfoModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;
import info.lanreno.stepcounter.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewFragment extends Fragment {

    /**
     * These are the Intent extra keys; PageRouter.goWebview sets URL, TYPE and TITLE with them.
     */
    public static final String URL = "URL";
    public static final String TYPE = "Type";
    public static final String TITLE = "Title";
    public static final String SHARE= "Share";
    @BindView(R.id.common_webview_fragment_webview)
    WebView mWebView;
    @BindView(R.id.common_webview_fragment_header1)
    RelativeLayout mHeader1;
    @BindView(R.id.common_webview_fragment_header2)
    RelativeLayout mHeader2;
    @BindView(R.id.common_webview_fragment_center_text)
    TextView mHeader2_Text;
    @BindView(R.id.common_webview_fragment_share2)
    ImageView mTv_Share2;

    View mRoot;
    String mUrl;
    String mTitle;
    int mType;
    int mShare;
    /**
     * Extra request headers are filled in onActivityCreated and sent only with the initial loadUrl
     * call. Pages opened later through shouldOverrideUrlLoading get none.
     */
    Map<String,String> mHeaders=new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.common_webview_fragment, container, false);
        // ButterKnife.bind runs CommonWebViewFragment_ViewBinding, which fills the @BindView
        // fields and wires the click handlers.
        ButterKnife.bind(this, mRoot);
        return mRoot;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Extras come from the host Activity's Intent. Type defaults to 1 and Share to 0 when they
        // are absent.
        mUrl = getActivity().getIntent().getStringExtra(URL);
        mTitle = getActivity().getIntent().getStringExtra(TITLE);
        mType = getActivity().getIntent().getIntExtra(TYPE, 1);
        mShare = getActivity().getIntent().getIntExtra(SHARE,0);

        // Type 1 shows the first header. Any other value, such as the 2 from PageRouter.goWebview,
        // shows the second header and sets its text when a title is present.
        if (mType == 1) {
            mHeader1.setVisibility(View.VISIBLE);
            mHeader2.setVisibility(View.GONE);
        } else {
            mHeader1.setVisibility(View.GONE);
            mHeader2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mTitle)) {
                mHeader2_Text.setText(mTitle);
            }
        }

        // Only the value 1 reveals the share button; otherwise the button keeps the layout's
        // visibility.
        if(mShare==1){
            mTv_Share2.setVisibility(View.VISIBLE);
        }
        mWebView = (WebView) mRoot.findViewById(R.id.common_webview_fragment_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The share button's injected code needs script enabled, and it calls the bridge by the
        // name "host".
        mWebView.addJavascriptInterface(new JsInteration(), "host");

        mHeaders.put("userId",UserComponents.getUserInfo().getUid());
        mHeaders.put("usertoken",UserComponents.getUserInfo().getToken());
        // Runs before loading so that the cookie is already set when the first request goes out.
        synCookies(mUrl);

        if (!TextUtils.isEmpty(mUrl)) {
            // Appends userId with "&" when the URL already has a query and with "?" otherwise. For
            // uid 42, "page?a=1" becomes "page?a=1&userId=42" and "page" becomes "page?userId=42".
            mWebView.loadUrl(mUrl + (mUrl.contains("?") ? "&" : "?") + "userId=" + UserComponents.getUserInfo().getUid(),mHeaders);
        } else {
            // With no URL extra, a fixed page is loaded instead, still with the headers.
            mWebView.loadUrl("http://daily.zhihu.com/story/8940265",mHeaders);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text becomes a toast, and returning true keeps the WebView from
                // showing its own dialog.
                ToastUtils.showMessage(getActivity(), message, false);
                // The page's script waits until the alert is answered.
                result.confirm();
                return true;
            }


        });
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 劫持跳转的网页
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                //提交报告后记录标记并关闭页面
                if (url.startsWith("jsbridge://submitPager") || url.startsWith("jsbridge://submitPaper")) {
                    // Both spellings, submitPager and submitPaper, are accepted. isAdded guards
                    // getActivity, which returns null once the fragment is detached.
                    if (isAdded()) {
                        SharedPrefsUtils.setBooleanPreference(getActivity(), "IsReport", true);
                        getActivity().finish();
                    }
                } else if (url.startsWith("jsbridge://doAction/buyCarbon/")) {
                    String val = url.replace("jsbridge://doAction/buyCarbon/", "");
                    if (val.split("/").length == 3) {
                        String id = val.split("/")[0];
                        String price = val.split("/")[1];
                        String rest = val.split("/")[2];
                        TransactionsBaseModel model = new TransactionsBaseModel();
                        model.setOrderno(id);

                        model.setPrice(Float.parseFloat(price));

                        model.setRest(Float.parseFloat(rest));
                        if (model != null) {
                            PageRouter.getPageRouter().goSaleAssets(getActivity(), model);
                        }
                    }

                } else {
                    // Any other URL loads in this same WebView without the custom headers. Because
                    // true is returned for every URL, the WebView never navigates on its own.
                    webView.loadUrl(url);

                }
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
    }

    @OnClick({R.id.common_webview_fragment_back2, R.id.common_webview_fragment_share2})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.common_webview_fragment_back2:
                if (isAdded()) {
                    getActivity().finish();
                }
                break;
            case R.id.common_webview_fragment_share2:
                // The injected script collects the image, title, desc and url meta tags into JSON
                // and passes the result to host.getShareInfo. If a tag is absent, getAttribute on
                // null throws. The catch block then alerts the error, which onJsAlert shows as a
                // toast.
                mWebView.loadUrl("javascript:" +
                        "try{" +
                        " host.getShareInfo(JSON.stringify({" +
                        "\"image\":document.querySelector('meta[name=\"image\"]').getAttribute('content')," +
                        "\"title\":document.querySelector('meta[name=\"title\"]').getAttribute('content')," +
                        "\"desc\":document.querySelector('meta[name=\"desc\"]').getAttribute('content')," +
                        "\"url\":document.querySelector('meta[name=\"url\"]').getAttribute('content')" +
                        "}))}catch(err){alert(err)}" +
                        ";");

                break;

            default:
                break;

        }
    }

    /**
     * Sets a userId=<uid> cookie for a fixed host, and also for url when url is non-empty.
     * createInstance must run before CookieSyncManager.getInstance, which otherwise throws. flush
     * persists the cookies on API 21 and above, and sync covers older releases.
     */
    private void synCookies(String url) {

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("app.example", String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        if (!TextUtils.isEmpty(url)) {
            cookieManager.setCookie(url, String.format("userId=%s", UserComponents.getUserInfo().getUid()));
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
        CookieSyncManager.getInstance().sync();
    }

    public class JsInteration {

        @JavascriptInterface
        public void toastMessage(String message) {
            ToastUtils.showMessage(getActivity(), message);

        }

        @JavascriptInterface
        public void getShareInfo(String message) {

            Gson gson = new Gson();
            // The JSON must hold the image, title, desc and url fields that the share button's
            // script builds. These fill the ShareAction that ShareView shows anchored on mRoot.
            ShareInfoModel shareInfoModel = gson.fromJson(message, ShareInfoModel.class);
            ShareAction shareAction = new ShareAction(getActivity()).
                    withTitle(shareInfoModel.getTitle()).
                    withText(shareInfoModel.getDesc()).
                    withTargetUrl(shareInfoModel.getUrl()).
                    withMedia(new UMImage(getActivity(), shareInfoModel.getImage()));
            ShareView shareView = new ShareView(getActivity(), shareAction);
            shareView.show(mRoot);

        }

        @JavascriptInterface
        public void share(String image, String title, String desc, String url) {
            // Opens the share SDK's panel restricted to the four platforms in setDisplayList and
            // reports the outcome in a toast. A success uses one message with the flag true; an
            // error or cancel uses its own message with the flag false.
            new ShareAction(getActivity()).
                    withTitle(title).
                    withText(desc).
                    withTargetUrl(url).
                    withMedia(new UMImage(getActivity(), image)).
                    setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showMessage(getContext(), "\u5206\u4eab\u6210\u529f", true);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtils.showMessage(getContext(), "\u5206\u4eab\u5931\u8d25", false);
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.showMessage(getContext(), "\u53d6\u6d88\u5206\u4eab", false);

                        }
                    })
                    .open();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the result to UMShareAPI so the share SDK receives results from screens it
        // launched.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}
