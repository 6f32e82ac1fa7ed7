/*
 * Attaches a LoginFragment to its layout. The phone and code inputs and the send-code view are
 * stored on the target. Five views forward clicks to the target's single onClick: the send-code
 * view, the login button and three third-party login views. unbind nulls the three fields, removes
 * the five listeners and then rejects any further call.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these fields keeps one clicked view only so that unbind can remove its listener.
   */
  private View view2131165477;
  private View view2131165478;
  private View view2131165479;
  private View view2131165480;
  private View view2131165481;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The send-code view is both a field and a click source, so one lookup feeds both, and the
    // error text names both uses.
    view = Utils.findRequiredView(source, R.id.login_fragment_phone_code_btn, "field 'mTV_Code_Btn' and method 'onClick'");
    target.mTV_Code_Btn = Utils.castView(view, R.id.login_fragment_phone_code_btn, "field 'mTV_Code_Btn'", TextView.class);
    view2131165477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These lookups run after the first listener is set, so if an input is missing, construction
    // throws with that listener already attached.
    target.mET_Phone = Utils.findRequiredViewAsType(source, R.id.login_fragment_phone, "field 'mET_Phone'", EditText.class);
    target.mET_Code = Utils.findRequiredViewAsType(source, R.id.login_fragment_code, "field 'mET_Code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_fragment_btn, "method 'onClick'");
    view2131165478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three third-party views each get their own listener but the same onClick, which must
    // branch on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.login_fragment_third_login_weixin, "method 'onClick'");
    view2131165479 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_third_login_qq, "method 'onClick'");
    view2131165480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_third_login_weibo, "method 'onClick'");
    view2131165481 = view;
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
    // A repeated unbind throws here, since this.target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTV_Code_Btn = null;
    target.mET_Phone = null;
    target.mET_Code = null;

    view2131165477.setOnClickListener(null);
    view2131165477 = null;
    view2131165478.setOnClickListener(null);
    view2131165478 = null;
    view2131165479.setOnClickListener(null);
    view2131165479 = null;
    view2131165480.setOnClickListener(null);
    view2131165480 = null;
    view2131165481.setOnClickListener(null);
    view2131165481 = null;

    this.target = null;
  }
}
