/*
 * Binds TransactionsWebViewFragment's WebView and empty-state layout to its fields and sends
 * clicks on the buy view to target.onClick. unbind nulls both fields, removes the listener and
 * drops target, throwing on a second call.
 */
package info.lanreno.stepcounter.business.transaction.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class TransactionsWebViewFragment_ViewBinding<T extends TransactionsWebViewFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear the listener on the buy view, which has no field on target.
   */
  private View view2131165573;

  @UiThread
  public TransactionsWebViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.transactions_fragment_web, "field 'mWebView'", WebView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.transactions_fragment_empty, "field 'mEmpty'", RelativeLayout.class);
    // Bound for its click alone, so no type check is done on it; a missing id makes the
    // constructor throw.
    view = Utils.findRequiredView(source, R.id.transactions_fragment_buy, "method 'onClick'");
    view2131165573 = view;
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

    target.mWebView = null;
    target.mEmpty = null;

    view2131165573.setOnClickListener(null);
    view2131165573 = null;

    this.target = null;
  }
}
