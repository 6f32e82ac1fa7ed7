/*
 * Connects BindBankCardActivity's annotated fields and its click handler to views in the inflated
 * layout. The constructor looks up each view by id, casts it to the field's type and stores it on
 * the target. For the three clickable ids it installs a debouncing listener that forwards the view
 * to target.onClick, which switches on the id. unbind() undoes this: it nulls the fields, removes
 * the listeners and drops the target. It must come after the constructor and run only once.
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

public class BindBankCardActivity_ViewBinding<T extends BindBankCardActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove the click listeners.
   */
  private View viewGetCode;
  private View viewBack;
  private View viewBtn;

  @UiThread
  public BindBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEt_Cardid = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_card_cardid, "field 'mEt_Cardid'", EditText.class);
    target.mEt_Name = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_card_name, "field 'mEt_Name'", EditText.class);
    target.mEt_Numid = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_card_num_id, "field 'mEt_Numid'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_card_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_card_code, "field 'mEt_Code'", EditText.class);
    target.mEt_BankName = Utils.findRequiredViewAsType(source, R.id.activity_bind_bank_name, "field 'mEt_BankName'", EditText.class);
    // The get-code view is both a field and a click target, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.activity_bind_bank_card_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_bind_bank_card_getcode, "field 'mTv_GetCode'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_bind_bank_card_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_bind_bank_card_btn, "method 'onClick'");
    viewBtn = view;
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
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Cardid = null;
    target.mEt_Name = null;
    target.mEt_Numid = null;
    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mEt_BankName = null;
    target.mTv_GetCode = null;

    // Removing the listeners ends their references to the activity, so the views no longer call it
    // after unbinding.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBtn.setOnClickListener(null);
    viewBtn = null;

    this.target = null;
  }
}
