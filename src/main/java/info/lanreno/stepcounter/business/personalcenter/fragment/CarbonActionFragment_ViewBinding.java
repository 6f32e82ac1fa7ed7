/*
 * Gives a CarbonActionFragment one click binding: its back view forwards taps to the target's
 * onClick. No view is stored on the target, so unbind only detaches the listener and drops the
 * target.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class CarbonActionFragment_ViewBinding<T extends CarbonActionFragment> implements Unbinder {
  protected T target;

  private View view2131165423;

  @UiThread
  public CarbonActionFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.carbon_action_fragment_back, "method 'onClick'");
    view2131165423 = view;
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
    // With no target fields to clear, the field is checked directly without a local copy; a
    // repeated unbind throws.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131165423.setOnClickListener(null);
    view2131165423 = null;

    this.target = null;
  }
}
