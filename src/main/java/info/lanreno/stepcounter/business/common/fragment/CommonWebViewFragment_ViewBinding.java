/*
 * Generated ButterKnife binder for CommonWebViewFragment. The constructor looks up each view by
 * id, assigns the fragment's fields and routes clicks on the share and back buttons to
 * target.onClick. unbind reverses this by clearing the fields and listeners, so the fragment stops
 * holding the views.
 */
package info.lanreno.stepcounter.business.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class CommonWebViewFragment_ViewBinding<T extends CommonWebViewFragment> implements Unbinder {
  protected T target;

  private View mShare2View;

  private View mBack2View;

  @UiThread
  public CommonWebViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_webview, "field 'mWebView'", WebView.class);
    target.mHeader1 = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_header1, "field 'mHeader1'", RelativeLayout.class);
    target.mHeader2 = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_header2, "field 'mHeader2'", RelativeLayout.class);
    target.mHeader2_Text = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_center_text, "field 'mHeader2_Text'", TextView.class);
    // The share icon is both a field and a click target. It is found once, cast, and kept in
    // mShare2View so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.common_webview_fragment_share2, "field 'mTv_Share2' and method 'onClick'");
    target.mTv_Share2 = Utils.castView(view, R.id.common_webview_fragment_share2, "field 'mTv_Share2'", ImageView.class);
    mShare2View = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a double tap runs
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field; it is kept only so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.common_webview_fragment_back2, "method 'onClick'");
    mBack2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mHeader1 = null;
    target.mHeader2 = null;
    target.mHeader2_Text = null;
    target.mTv_Share2 = null;

    mShare2View.setOnClickListener(null);
    mShare2View = null;
    mBack2View.setOnClickListener(null);
    mBack2View = null;

    this.target = null;
  }
}
