/*
 * Binds SalesInfoDetailActivity's list, empty view and header by id, and routes clicks on the back
 * button to its onClick. The constructor fills the fields and attaches the listener; unbind clears
 * both again and can run only once.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class SalesInfoDetailActivity_ViewBinding<T extends SalesInfoDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it attached.
   */
  private View backView;

  @UiThread
  public SalesInfoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is missing from source; the quoted text names the
    // field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.activity_sales_info_detail_list, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.activity_sales_info_detail_empty, "field 'mEmptyView'", RelativeLayout.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.list_title, "field 'mHeaderView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_sales_info_detail_back, "method 'onClick'");
    backView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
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
    // target is set to null at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mEmptyView = null;
    target.mHeaderView = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
