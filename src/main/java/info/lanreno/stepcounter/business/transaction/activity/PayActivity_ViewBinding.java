/*
 * Binds PayActivity's three payment CheckBoxes to its fields and sends clicks on the back view and
 * the password button to target.onClick. unbind clears the fields, detaches both listeners and
 * drops target, and it throws if called a second time.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  /**
   * The two click-only views, held just so unbind can remove their listeners; unlike the
   * CheckBoxes, they have no field on target.
   */
  private View view2131165360;
  private View view2131165364;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mCB_Weixin = Utils.findRequiredViewAsType(source, R.id.activity_pay_weixin, "field 'mCB_Weixin'", CheckBox.class);
    target.mCB_Alipay = Utils.findRequiredViewAsType(source, R.id.activity_pay_alipay, "field 'mCB_Alipay'", CheckBox.class);
    target.mCB_Card = Utils.findRequiredViewAsType(source, R.id.activity_pay_card, "field 'mCB_Card'", CheckBox.class);
    // Only the method is bound here, so the view is never cast and any view type with this id is
    // accepted; a missing id still throws.
    view = Utils.findRequiredView(source, R.id.activity_pay_back, "method 'onClick'");
    view2131165360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_set_deal_password_btn, "method 'onClick'");
    view2131165364 = view;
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

    target.mCB_Weixin = null;
    target.mCB_Alipay = null;
    target.mCB_Card = null;

    view2131165360.setOnClickListener(null);
    view2131165360 = null;
    view2131165364.setOnClickListener(null);
    view2131165364 = null;

    this.target = null;
  }
}
