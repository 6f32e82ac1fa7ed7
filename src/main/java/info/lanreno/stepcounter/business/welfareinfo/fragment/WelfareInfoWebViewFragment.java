/*
 * A fragment that shows a web page in a WebView and sends each navigation inside it to a new
 * CommonActivity screen instead of loading it in place. onCreateView inflates and binds the views,
 * and onActivityCreated then configures the WebView and starts the load. onActivityCreated also
 * installs a client that intercepts links and shows the empty placeholder when loading fails. A
 * toolbar icon opens a second page whose address carries the logged-in user's id.
 */
package info.lanreno.stepcounter.business.welfareinfo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import info.lanreno.stepcounter.R;
import info.lanreno.stepcounter.business.common.activity.CommonActivity;
import info.lanreno.stepcounter.components.UserComponents;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 福利资讯
 */
public class WelfareInfoWebViewFragment extends Fragment {

    /**
     * Error placeholder, hidden while the page loads and shown by onReceivedError in place of the
     * WebView.
     */
    @BindView(R.id.common_webview_fragment_empty)
    RelativeLayout mEmpty;
    @BindView(R.id.common_webview_fragment_webview)
    WebView mWebView;
    View mRoot;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in mRoot so that onActivityCreated can look up views after onCreateView has
        // returned.
        mRoot = inflater.inflate(R.layout.welfare_info_fragment,container,false);
        ButterKnife.bind(this,mRoot);
        return mRoot;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the view tree and the ButterKnife bindings already exist.
        mWebView = (WebView) mRoot.findViewById(R.id.common_webview_fragment_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://www.walkreward.example/app/articles");
        mWebView.setWebChromeClient(new WebChromeClient());
        mEmpty.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String encodedUrl) {
                String url = null;
                try {
                    url = URLDecoder.decode(encodedUrl, "UTF-8");
                    url = url.replace("jsbridge://doAction/", "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("FlagType", 3);//跳转H5
                intent.putExtra("Title", "");
                intent.putExtra("URL", url);
                intent.putExtra("Type", 2);
                intent.putExtra("Share", 1);
                startActivity(intent);
                // Returning true stops the WebView from loading the URL itself, so the page stays
                // put while the link opens in its own screen.
                return true;
            }

            // The four-argument error callback: on any load error it hides the WebView and shows
            // the placeholder.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mEmpty.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

        });
    }
    @OnClick({R.id.navigation_item_icon})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.navigation_item_icon:
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("FlagType", 3);//跳转H5
                intent.putExtra("Type", 2);
                // The user's uid is appended as a userId query parameter, so
                // UserComponents.getUserInfo() must return a user whenever the icon is tapped.
                intent.putExtra("URL", "https://www.walkreward.example/app/user/favorite" + String.format("?userId=%s",UserComponents.getUserInfo().getUid()));
                intent.putExtra("Title", "我的收藏");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
