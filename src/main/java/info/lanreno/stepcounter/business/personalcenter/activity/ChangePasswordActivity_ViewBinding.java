/*
 * ButterKnife binding for ChangePasswordActivity: it puts the new-password and repeat inputs into
 * the activity's fields and sends clicks on the back and submit views to the activity's one
 * onClick, which separates them by view id. unbind reverses this exactly once.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
  protected T target;

  /**
   * The two click views are held so that unbind can detach their listeners; the inputs need no
   * such field, because no listener is set on them.
   */
  private View view2131165337;
  private View view2131165340;

  @UiThread
  public ChangePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEt_Pwd_Repeat = Utils.findRequiredViewAsType(source, R.id.activity_change_password_pwd2, "field 'mEt_Pwd_Repeat'", EditText.class);
    target.mEt_Pwd = Utils.findRequiredViewAsType(source, R.id.activity_change_password_pwd, "field 'mEt_Pwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_change_password_back, "method 'onClick'");
    view2131165337 = view;
    // The debouncing listener ignores a second tap that arrives before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_change_password_btn, "method 'onClick'");
    view2131165340 = view;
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
    // A repeat unbind throws instead of failing on cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Pwd_Repeat = null;
    target.mEt_Pwd = null;

    // Removing each listener drops its captured reference to the activity, so a view that outlives
    // the activity does not keep it alive.
    view2131165337.setOnClickListener(null);
    view2131165337 = null;
    view2131165340.setOnClickListener(null);
    view2131165340 = null;

    this.target = null;
  }
}
