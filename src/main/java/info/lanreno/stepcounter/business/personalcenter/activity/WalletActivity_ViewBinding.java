/*
 * Connects a WalletActivity to its layout. The list and the balance text are stored on the target,
 * and the back view and the get-money view both forward clicks to the target's onClick. unbind
 * clears those fields and listeners, then refuses to run again.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class WalletActivity_ViewBinding<T extends WalletActivity> implements Unbinder {
  protected T target;

  /**
   * Held only for unbind; unlike the two bound fields, these views are not stored on the target.
   */
  private View view2131165392;
  private View view2131165394;

  @UiThread
  public WalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.activity_wallet_list, "field 'mListView'", ListView.class);
    target.mTv_Money = Utils.findRequiredViewAsType(source, R.id.activity_wallet_balance_layout_text, "field 'mTv_Money'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_wallet_back, "method 'onClick'");
    view2131165392 = view;
    // A DebouncingOnClickListener ignores a second tap that arrives before the main thread's next
    // pass, so one quick double press reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_wallet_balance_layout_get_money, "method 'onClick'");
    view2131165394 = view;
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
    // this.target is nulled only at the very end, after every listener is removed, so this check
    // catches any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mTv_Money = null;

    view2131165392.setOnClickListener(null);
    view2131165392 = null;
    view2131165394.setOnClickListener(null);
    view2131165394 = null;

    this.target = null;
  }
}
