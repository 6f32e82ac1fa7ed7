/*
 * Connects StepFragment's view fields and click handler to its inflated layout using ButterKnife.
 * The constructor looks up each required view in the source view, casts it onto the matching field
 * of the target, and sends clicks from four views (month, convertible asset, share and tip) to
 * target.onClick through debouncing listeners. unbind reverses this by clearing the fields and
 * removing those four listeners, and may be called only once per binding.
 */
package info.lanreno.stepcounter.business.step.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class StepFragment_ViewBinding<T extends StepFragment> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept so unbind can detach their listeners; the share and tip
   * views have no field on the fragment, so these are their only references.
   */
  private View view2131624358;

  private View view2131624384;

  private View view2131624357;

  private View view2131624364;

  @UiThread
  public StepFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using the description string
    // in the error message, so a layout without any of these views fails here at bind time rather
    // than later.
    view = Utils.findRequiredView(source, R.id.main_step_fragment_month, "field 'mTv_Mouth' and method 'onClick'");
    target.mTv_Mouth = Utils.castView(view, R.id.main_step_fragment_month, "field 'mTv_Mouth'", TextView.class);
    view2131624358 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType both requires the view and checks its type, failing with the field
    // name if the layout holds a different widget class.
    target.mCurrentStep = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_today_data_step, "field 'mCurrentStep'", TextView.class);
    target.mCurrentCarbon = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_today_data_carbon, "field 'mCurrentCarbon'", TextView.class);
    target.mCurrentMileage = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_mileage_num, "field 'mCurrentMileage'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTv_AllData_Mileage = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_all_data_cumulative_mileage_num, "field 'mTv_AllData_Mileage'", TextView.class);
    target.mTv_AllData_Arbon = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_all_data_cumulative_arbon_num, "field 'mTv_AllData_Arbon'", TextView.class);
    target.mTv_AllData_Asset = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_main_all_data_cumulative_asset_num, "field 'mTv_AllData_Asset'", TextView.class);
    target.mIv_Cloud_1 = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_cloud_1, "field 'mIv_Cloud_1'", ImageView.class);
    target.mIv_Cloud_2 = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_cloud_2, "field 'mIv_Cloud_2'", ImageView.class);
    target.mIv_Cloud_3 = Utils.findRequiredViewAsType(source, R.id.main_step_fragment_cloud_3, "field 'mIv_Cloud_3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main_step_fragment_main_possible_asset, "field 'mTv_ChangeAsset' and method 'onClick'");
    target.mTv_ChangeAsset = Utils.castView(view, R.id.main_step_fragment_main_possible_asset, "field 'mTv_ChangeAsset'", TextView.class);
    view2131624384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets a click handler; nothing on the fragment refers to it.
    view = Utils.findRequiredView(source, R.id.main_step_fragment_share, "method 'onClick'");
    view2131624357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_step_fragment_main_tip, "method 'onClick'");
    view2131624364 = view;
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
    // A second unbind, or an unbind after the target was released, throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields keeps it from holding views after its layout is destroyed.
    target.mTv_Mouth = null;
    target.mCurrentStep = null;
    target.mCurrentCarbon = null;
    target.mCurrentMileage = null;
    target.mRecyclerView = null;
    target.mTv_AllData_Mileage = null;
    target.mTv_AllData_Arbon = null;
    target.mTv_AllData_Asset = null;
    target.mIv_Cloud_1 = null;
    target.mIv_Cloud_2 = null;
    target.mIv_Cloud_3 = null;
    target.mTv_ChangeAsset = null;

    // Each listener is removed before the reference is dropped, so the views no longer call back
    // into the fragment.
    view2131624358.setOnClickListener(null);
    view2131624358 = null;
    view2131624384.setOnClickListener(null);
    view2131624384 = null;
    view2131624357.setOnClickListener(null);
    view2131624357 = null;
    view2131624364.setOnClickListener(null);
    view2131624364 = null;

    // Clearing target marks this binding as used up, which is what the check at the top of unbind
    // relies on.
    this.target = null;
  }
}
