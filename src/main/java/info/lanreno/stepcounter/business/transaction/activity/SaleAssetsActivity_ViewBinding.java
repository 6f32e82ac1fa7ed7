/*
 * Connects SaleAssetsActivity's annotated fields and click handler to its layout; ButterKnife.bind
 * creates this class for the activity. The constructor looks up each view by id, throwing if a
 * required one is absent, fills eight fields and gives four views a debouncing listener that
 * forwards to target.onClick. The four click views are kept in fields so that unbind can remove
 * their listeners. unbind then clears every field and the target, and a second call throws.
 */
package info.lanreno.stepcounter.business.transaction.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class SaleAssetsActivity_ViewBinding<T extends SaleAssetsActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View phoneGetCodeView;

  private View btnView;

  private View backView;

  private View forgetView;

  @UiThread
  public SaleAssetsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEt_Count = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_count, "field 'mEt_Count'", EditText.class);
    target.mEt_pwd = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_pwd, "field 'mEt_pwd'", EditText.class);
    target.mEt_Phone = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_phone, "field 'mEt_Phone'", EditText.class);
    target.mEt_Code = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_code, "field 'mEt_Code'", EditText.class);
    target.mTv_Price = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_price, "field 'mTv_Price'", TextView.class);
    // The code button is both a field and a click source, so it is found once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.activity_sale_assets_phone_getcode, "field 'mTv_GetCode' and method 'onClick'");
    target.mTv_GetCode = Utils.castView(view, R.id.activity_sale_assets_phone_getcode, "field 'mTv_GetCode'", TextView.class);
    phoneGetCodeView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
    // after a click, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTv_AvailableCount = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_available_count, "field 'mTv_AvailableCount'", TextView.class);
    target.mTv_LeftCount = Utils.findRequiredViewAsType(source, R.id.activity_sale_assets_left_count, "field 'mTv_LeftCount'", TextView.class);
    // The sell, back and forget views are click sources only, so just their listeners are set and
    // the views kept.
    view = Utils.findRequiredView(source, R.id.activity_sale_assets_btn, "method 'onClick'");
    btnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_sale_assets_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_sale_assets_forget, "method 'onClick'");
    forgetView = view;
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
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt_Count = null;
    target.mEt_pwd = null;
    target.mEt_Phone = null;
    target.mEt_Code = null;
    target.mTv_Price = null;
    target.mTv_GetCode = null;
    target.mTv_AvailableCount = null;
    target.mTv_LeftCount = null;

    // Removing the listeners drops their references to target before the views are released.
    phoneGetCodeView.setOnClickListener(null);
    phoneGetCodeView = null;
    btnView.setOnClickListener(null);
    btnView = null;
    backView.setOnClickListener(null);
    backView = null;
    forgetView.setOnClickListener(null);
    forgetView = null;

    this.target = null;
  }
}
