/*
 * ButterKnife binding for BindPhoneActivity: the constructor finds the phone and code inputs and
 * the get-code button in the source view tree and stores them in the activity's fields. It sends
 * clicks on the get-code, back and submit views to the activity's one onClick, which tells them
 * apart by view id. unbind undoes both and may run only once.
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

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry click listeners, kept so that unbind can detach those listeners.
   */
  private View view2131165328;
  private View view2131165325;
  private View view2131165329;

  @UiThread
  public BindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, with this description in its message, when the layout lacks the id.
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_bind_phone_phone, "field 'mEt_Phone'", EditText.class);
    // One lookup serves both the field and the click handler; castView checks that the view is a
    // TextView.
    view = Utils.findRequiredView(source, R.id.activity_bind_phone_code_btn, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_bind_phone_code_btn, "field 'mTv_GetCode'", TextView.class);
    view2131165328 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_bind_phone_code, "field 'mEt_Code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_bind_phone_back, "method 'onClick'");
    view2131165325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_bind_phone_btn, "method 'onClick'");
    view2131165329 = view;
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
    // A second call throws here, before it can touch views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Phone = null;
    target.mTv_GetCode = null;
    target.mEt_Code = null;

    view2131165328.setOnClickListener(null);
    view2131165328 = null;
    view2131165325.setOnClickListener(null);
    view2131165325 = null;
    view2131165329.setOnClickListener(null);
    view2131165329 = null;

    this.target = null;
  }
}
