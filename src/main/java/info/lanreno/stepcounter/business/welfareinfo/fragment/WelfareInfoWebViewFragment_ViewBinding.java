/*
 * Binds WelfareInfoWebViewFragment's empty-state layout and WebView to its fields and forwards
 * clicks on the navigation icon to target.onClick. unbind clears these in turn and throws if the
 * bindings were already cleared.
 */
package info.lanreno.stepcounter.business.welfareinfo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class WelfareInfoWebViewFragment_ViewBinding<T extends WelfareInfoWebViewFragment> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach the navigation icon's listener; the icon has no field on target.
   */
  private View view2131165586;

  @UiThread
  public WelfareInfoWebViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_empty, "field 'mEmpty'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.common_webview_fragment_webview, "field 'mWebView'", WebView.class);
    // The icon id must exist in the fragment's view. Without it, findRequiredView throws before
    // the listener is set, and the two fields above stay assigned.
    view = Utils.findRequiredView(source, R.id.navigation_item_icon, "method 'onClick'");
    view2131165586 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmpty = null;
    target.mWebView = null;

    view2131165586.setOnClickListener(null);
    view2131165586 = null;

    this.target = null;
  }
}
