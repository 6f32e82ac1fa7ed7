/*
 * Wires MainActivity's layout into its fields and its click handler. The constructor finds each
 * required view in source by resource id and stores it in the matching target field. For the four
 * bottom TextViews it also keeps the view in a private field and sends its clicks to
 * target.onClick. The ViewPager, RadioGroup and four RadioButtons are bound as fields only, with
 * no listener. unbind undoes all of this: it nulls every target field, detaches the four listeners
 * and drops target, and a second call throws because target is already null.
 */
package info.lanreno.stepcounter.business.step.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value afterwards marks the bindings as
   * released.
   */
  protected T target;

  /**
   * The four clickable bottom views, kept so unbind can remove the listeners it set; each holds
   * the same object as one of the mTv_ fields on target.
   */
  private View view2131165356;
  private View view2131165357;
  private View view2131165359;
  private View view2131165358;

  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the quoted text names the
    // field and method in that error; castView then fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.activity_main_bottom_step_action, "field 'mTv_StepAtion' and method 'onClick'");
    target.mTv_StepAtion = Utils.castView(view, R.id.activity_main_bottom_step_action, "field 'mTv_StepAtion'", TextView.class);
    view2131165356 = view;
    // Butterknife's debouncing listener drops a click that arrives before its posted re-enable
    // runs, so a quick double tap reaches onClick once. All four views share one handler, which
    // tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_bottom_welfare_info, "field 'mTv_WelfareInfo' and method 'onClick'");
    target.mTv_WelfareInfo = Utils.castView(view, R.id.activity_main_bottom_welfare_info, "field 'mTv_WelfareInfo'", TextView.class);
    view2131165357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_bottom_personal_center, "field 'mTv_PersonalCenter' and method 'onClick'");
    target.mTv_PersonalCenter = Utils.castView(view, R.id.activity_main_bottom_personal_center, "field 'mTv_PersonalCenter'", TextView.class);
    view2131165359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_bottom_transactions, "field 'mTv_Transactions' and method 'onClick'");
    target.mTv_Transactions = Utils.castView(view, R.id.activity_main_bottom_transactions, "field 'mTv_Transactions'", TextView.class);
    view2131165358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These six are bound without listeners; if any is missing from the layout or has another
    // type, the constructor throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_main_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioButton_PersonalCenter = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup_personal_center, "field 'mRadioButton_PersonalCenter'", RadioButton.class);
    target.mRadioButton_Transactions = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup_transactions, "field 'mRadioButton_Transactions'", RadioButton.class);
    target.mRadioButton_WelfareInfo = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup_welfare_info, "field 'mRadioButton_WelfareInfo'", RadioButton.class);
    target.mRadioButton_StepAtion = Utils.findRequiredViewAsType(source, R.id.activity_main_radiogroup_step_action, "field 'mRadioButton_StepAtion'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_StepAtion = null;
    target.mTv_WelfareInfo = null;
    target.mTv_PersonalCenter = null;
    target.mTv_Transactions = null;
    target.mViewPager = null;
    target.mRadioGroup = null;
    target.mRadioButton_PersonalCenter = null;
    target.mRadioButton_Transactions = null;
    target.mRadioButton_WelfareInfo = null;
    target.mRadioButton_StepAtion = null;

    // Removing each listener stops later clicks from reaching target.onClick, because the
    // anonymous listeners captured target when the constructor ran.
    view2131165356.setOnClickListener(null);
    view2131165356 = null;
    view2131165357.setOnClickListener(null);
    view2131165357 = null;
    view2131165359.setOnClickListener(null);
    view2131165359 = null;
    view2131165358.setOnClickListener(null);
    view2131165358 = null;

    this.target = null;
  }
}
