/*
 * ButterKnife binding for CertificationActivity. The constructor fills the activity's name,
 * card-number, phone and code inputs and its get-code button from the source view tree. It sends
 * clicks on the get-code, back and submit views to the activity's single onClick, which separates
 * them by view id. unbind clears the fields, detaches the listeners and may run only once.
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

public class CertificationActivity_ViewBinding<T extends CertificationActivity> implements Unbinder {
  protected T target;

  private View view2131165335;
  private View view2131165330;
  private View view2131165336;

  @UiThread
  public CertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // All four lookups throw, naming the field in the message, if the layout lacks the id, so the
    // activity never sees a null input after binding.
    target.mEt_Name = Utils.findRequiredViewAsType(source, R.id.activity_certification_name, "field 'mEt_Name'", EditText.class);
    target.mEt_CardNum = Utils.findRequiredViewAsType(source, R.id.activity_certification_card_id, "field 'mEt_CardNum'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_certification_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_certification_code, "field 'mEt_Code'", EditText.class);
    // The same view becomes both the mTv_GetCode field and a click source; castView fails if it is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.activity_certification_phone_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_certification_phone_getcode, "field 'mTv_GetCode'", TextView.class);
    view2131165335 = view;
    // The listener captures the final target, so it holds the activity until unbind removes it
    // from the view; its debouncing ignores a repeat click that comes before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_certification_back, "method 'onClick'");
    view2131165330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_certification_btn, "method 'onClick'");
    view2131165336 = view;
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
    // Guards against a double unbind; @CallSuper makes a subclass override call this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Name = null;
    target.mEt_CardNum = null;
    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mTv_GetCode = null;

    // Detaching the listeners releases their reference to the activity; each view field is then
    // nulled.
    view2131165335.setOnClickListener(null);
    view2131165335 = null;
    view2131165330.setOnClickListener(null);
    view2131165330 = null;
    view2131165336.setOnClickListener(null);
    view2131165336 = null;

    // Set last, so the guard above fires on any later call.
    this.target = null;
  }
}
