/*
 * Wires WantBuyActivity's annotated fields and its click handler to views found under a given
 * root. The constructor looks up each required view by id and casts it into the matching target
 * field. The four clickable views get a DebouncingOnClickListener that forwards to target.onClick,
 * and those views are kept in the view2131624189-style fields. unbind undoes all of this and
 * throws if it is called a second time.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class WantBuyActivity_ViewBinding<T extends WantBuyActivity> implements Unbinder {
  /**
   * Set to null by unbind; unbind uses that null as its "already cleared" flag.
   */
  protected T target;

  private View view2131624189;

  private View view2131624193;

  private View view2131624182;

  private View view2131624186;

  @UiThread
  public WantBuyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails immediately if the id is missing or has the wrong type. The quoted string
    // names the field in that failure message.
    target.mEt_Count = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_count, "field 'mEt_Count'", EditText.class);
    target.mEt_SinglePrice = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_single_price, "field 'mEt_SinglePrice'", TextView.class);
    target.mEt_Days = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_days, "field 'mEt_Days'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_code, "field 'mEt_Code'", EditText.class);
    target.mCb_Agree = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_agree, "field 'mCb_Agree'", CheckBox.class);
    target.mTv_Price = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_price, "field 'mTv_Price'", TextView.class);
    // The get-code view is looked up once, then used both as the mTv_GetCode field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.activity_want_buy_phone_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_want_buy_phone_getcode, "field 'mTv_GetCode'", TextView.class);
    view2131624189 = view;
    // The debouncing listener filters rapid repeated clicks before calling onClick, which then
    // switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTv_Protocol = Utils.findRequiredViewAsType(source, R.id.activity_want_buy_protocol, "field 'mTv_Protocol'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_want_buy_btn, "field 'mTv_Submit' and method 'onClick'");
    target.mTv_Submit = Utils.castView(view, R.id.activity_want_buy_btn, "field 'mTv_Submit'", TextView.class);
    view2131624193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and tip views get no field, only the click handler. They are still stored so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.activity_want_buy_back, "method 'onClick'");
    view2131624182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_want_buy_single_price_tip, "method 'onClick'");
    view2131624186 = view;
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
    // A second call to unbind ends here with an exception, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Count = null;
    target.mEt_SinglePrice = null;
    target.mEt_Days = null;
    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mCb_Agree = null;
    target.mTv_Price = null;
    target.mTv_GetCode = null;
    target.mTv_Protocol = null;
    target.mTv_Submit = null;

    // Removing the listeners drops the views' references back to the activity. Clearing the stored
    // views does the same for this binding.
    view2131624189.setOnClickListener(null);
    view2131624189 = null;
    view2131624193.setOnClickListener(null);
    view2131624193 = null;
    view2131624182.setOnClickListener(null);
    view2131624182 = null;
    view2131624186.setOnClickListener(null);
    view2131624186 = null;

    this.target = null;
  }
}
