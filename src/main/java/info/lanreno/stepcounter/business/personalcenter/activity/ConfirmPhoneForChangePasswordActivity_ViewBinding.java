/*
 * ButterKnife binding for ConfirmPhoneForChangePasswordActivity. The constructor fills the
 * activity's code and phone inputs and its get-code button from the source view tree. It sends
 * clicks on the get-code, back and submit views to the activity's one onClick, which tells them
 * apart by view id. unbind clears the fields, detaches the listeners and must run exactly once.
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

public class ConfirmPhoneForChangePasswordActivity_ViewBinding<T extends ConfirmPhoneForChangePasswordActivity> implements Unbinder {
  protected T target;

  private View view2131165348;
  private View view2131165345;
  private View view2131165349;

  @UiThread
  public ConfirmPhoneForChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If the layout lacks the id, the lookup throws with this field name in its message, so a
    // missing view fails at bind time instead of when it is first used.
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_confirm_phone_for_change_password_code, "field 'mEt_Code'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_confirm_phone_for_change_password_phone, "field 'mEt_Phone'", EditText.class);
    // A single lookup serves the mTv_GetCode field and the click handler; castView checks that it
    // is a TextView before assigning it.
    view = Utils.findRequiredView(source, R.id.activity_confirm_phone_for_change_password_phone_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_confirm_phone_for_change_password_phone_getcode, "field 'mTv_GetCode'", TextView.class);
    view2131165348 = view;
    // The listener holds the final target until unbind removes it; the debouncing drops a repeat
    // tap that arrives before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_confirm_phone_for_change_password_back, "method 'onClick'");
    view2131165345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_confirm_phone_for_change_password_btn, "method 'onClick'");
    view2131165349 = view;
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
    // A second unbind throws here instead of on the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Code = null;
    target.mEt_Phone = null;
    target.mTv_GetCode = null;

    // Removing the listeners releases their reference to the activity, and nulling the fields
    // releases the views.
    view2131165348.setOnClickListener(null);
    view2131165348 = null;
    view2131165345.setOnClickListener(null);
    view2131165345 = null;
    view2131165349.setOnClickListener(null);
    view2131165349 = null;

    // Set last, so later calls hit the guard above.
    this.target = null;
  }
}
