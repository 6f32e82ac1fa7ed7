/*
 * Connects a SetDealPasswordActivity to its layout. The constructor looks up the four EditText
 * fields and the get-code TextView in source and stores them on the target. It then routes clicks
 * on the get-code view, the back view and the button to the target's single onClick. unbind
 * reverses each step, clearing the target's fields and the three listeners, and may run only once
 * per binding.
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

public class SetDealPasswordActivity_ViewBinding<T extends SetDealPasswordActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a sign that it already
   * ran.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener; the same view is also held in target.mTv_GetCode.
   */
  private View view2131165386;
  private View view2131165383;
  private View view2131165364;

  @UiThread
  public SetDealPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_set_deal_password_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_set_deal_password_code, "field 'mEt_Code'", EditText.class);
    target.mEt_Pwd = Utils.findRequiredViewAsType(source, R.id.activity_set_deal_password_pwd, "field 'mEt_Pwd'", EditText.class);
    target.mEt_Pwd_Repeat = Utils.findRequiredViewAsType(source, R.id.activity_set_deal_password_pwd_again, "field 'mEt_Pwd_Repeat'", EditText.class);
    // One lookup serves both the field and the click binding, and the description string names
    // both, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.activity_set_deal_password_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_set_deal_password_getcode, "field 'mTv_GetCode'", TextView.class);
    view2131165386 = view;
    // All three listeners call the same onClick, so the target must tell them apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_set_deal_password_back, "method 'onClick'");
    view2131165383 = view;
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
    // A second unbind fails here instead of calling setOnClickListener on fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mEt_Pwd = null;
    target.mEt_Pwd_Repeat = null;
    target.mTv_GetCode = null;

    view2131165386.setOnClickListener(null);
    view2131165386 = null;
    view2131165383.setOnClickListener(null);
    view2131165383 = null;
    view2131165364.setOnClickListener(null);
    view2131165364 = null;

    this.target = null;
  }
}
