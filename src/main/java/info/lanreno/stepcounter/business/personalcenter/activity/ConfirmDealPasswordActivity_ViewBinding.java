/*
 * ButterKnife binding for ConfirmDealPasswordActivity: it stores the password input in the
 * activity's field and sends clicks on the back, confirm and forgot-password views to the
 * activity's single onClick, which tells them apart by view id. unbind clears the field and
 * listeners and may run only once.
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

public class ConfirmDealPasswordActivity_ViewBinding<T extends ConfirmDealPasswordActivity> implements Unbinder {
  protected T target;

  private View view2131165341;
  private View view2131165344;
  private View view2131165343;

  @UiThread
  public ConfirmDealPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws, naming mPayPwdEditText, when the id is missing from the layout or the
    // view is not of the requested class.
    target.mPayPwdEditText = Utils.findRequiredViewAsType(source, R.id.activity_confirm_deal_password_text, "field 'mPayPwdEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_confirm_deal_password_back, "method 'onClick'");
    view2131165341 = view;
    // The anonymous listener captures the final target; the debouncing lets through only the first
    // of two quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_confirm_deal_password_btn, "method 'onClick'");
    view2131165344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_confirm_deal_password_forget, "method 'onClick'");
    view2131165343 = view;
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
    // Throws on a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPayPwdEditText = null;

    // Each click view loses its listener before its field is nulled, which releases the listener's
    // hold on the activity.
    view2131165341.setOnClickListener(null);
    view2131165341 = null;
    view2131165344.setOnClickListener(null);
    view2131165344 = null;
    view2131165343.setOnClickListener(null);
    view2131165343 = null;

    // Set last, so the null check above catches any later unbind.
    this.target = null;
  }
}
