/*
 * Generated ButterKnife binder for EmptyFragment. It sets mTitle and mImage from the layout and
 * sends debounced clicks on the back view to target.onClick. unbind clears the fields and the
 * listener.
 */
package info.lanreno.stepcounter.business.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class EmptyFragment_ViewBinding<T extends EmptyFragment> implements Unbinder {
  protected T target;

  private View mBackView;

  @UiThread
  public EmptyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.empty_fragment_center_text, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.empty_fragment_image, "field 'mImage'", ImageView.class);
    // The back view has no field and is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.empty_fragment_back, "method 'onClick'");
    mBackView = view;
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
    // Throws on a second unbind, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mImage = null;

    mBackView.setOnClickListener(null);
    mBackView = null;

    this.target = null;
  }
}
