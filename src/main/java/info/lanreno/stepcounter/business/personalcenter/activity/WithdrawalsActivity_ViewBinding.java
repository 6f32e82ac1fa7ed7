/*
 * Connects WithdrawalsActivity's annotated fields and its onClick handler to the views under a
 * given root. The constructor looks up eight views, casts each one to its field's type, and wires
 * four clickable views to target.onClick through debouncing listeners. Each listener view is kept
 * in a field so that unbind can detach it. unbind clears the fields and listeners and can succeed
 * once. A second call throws IllegalStateException.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class WithdrawalsActivity_ViewBinding<T extends WithdrawalsActivity> implements Unbinder {
  /**
   * Cleared by unbind. A null target marks the bindings as already released.
   */
  protected T target;

  /**
   * Views holding the click listeners, kept only so that unbind can remove those listeners.
   */
  private View view2131624196;

  private View view2131624207;

  private View view2131624203;

  private View view2131624205;

  @UiThread
  public WithdrawalsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and appears in the failure message if the view is missing or
    // has another type.
    target.mEt_Money = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_money, "field 'mEt_Money'", EditText.class);
    target.mEt_pwd = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_pwd, "field 'mEt_pwd'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_code, "field 'mEt_Code'", EditText.class);
    target.mTv_Bank = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_bank, "field 'mTv_Bank'", TextView.class);
    target.mTv_Name = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_name, "field 'mTv_Name'", TextView.class);
    target.mTv_Card = Utils.findRequiredViewAsType(source, R.id.activity_withdrawals_card, "field 'mTv_Card'", TextView.class);
    // The code button is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.activity_withdrawals_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_withdrawals_getcode, "field 'mTv_GetCode'", TextView.class);
    view2131624205 = view;
    // Filters rapid repeated clicks and forwards the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_withdrawals_back, "method 'onClick'");
    view2131624196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_withdrawals_btn, "method 'onClick'");
    view2131624207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_withdrawals_forget, "method 'onClick'");
    view2131624203 = view;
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
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Money = null;
    target.mEt_pwd = null;
    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mTv_Bank = null;
    target.mTv_Name = null;
    target.mTv_Card = null;
    target.mTv_GetCode = null;

    // Removing the listeners means these views no longer reference the activity through them.
    view2131624205.setOnClickListener(null);
    view2131624205 = null;
    view2131624196.setOnClickListener(null);
    view2131624196 = null;
    view2131624207.setOnClickListener(null);
    view2131624207 = null;
    view2131624203.setOnClickListener(null);
    view2131624203 = null;

    this.target = null;
  }
}
