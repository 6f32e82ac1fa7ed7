/*
 * Binds SalesRecordFragment's four view fields. The constructor looks each view up by id in the
 * source view and fails if it is missing or has the wrong type. unbind nulls those fields and
 * drops the target.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class SalesRecordFragment_ViewBinding<T extends SalesRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SalesRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_sales_record_list, "field 'mListView'", ListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", RelativeLayout.class);
    target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loading_view_image, "field 'mLoadingImage'", ImageView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.fragment_sales_record_empty, "field 'mEmptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mLoadingView = null;
    target.mLoadingImage = null;
    target.mEmptyView = null;

    // Clearing target makes any later unbind fail at the check above.
    this.target = null;
  }
}
