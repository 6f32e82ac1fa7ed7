/*
 * Binds a BuyRecordFragment's single WebView field from its layout on construction. No click
 * handlers are involved, so unbind only nulls that field and the stored target.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class BuyRecordFragment_ViewBinding<T extends BuyRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BuyRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.fragment_buy_record_web, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
