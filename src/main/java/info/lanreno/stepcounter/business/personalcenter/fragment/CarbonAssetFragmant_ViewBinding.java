/*
 * Connects a CarbonAssetFragmant to its layout. The asset count text, the RecyclerView and the
 * empty-list text are stored on the target, while the back and share views forward taps to the
 * target's onClick. unbind clears the three fields, removes both listeners and marks the binding
 * spent, after which another call throws.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class CarbonAssetFragmant_ViewBinding<T extends CarbonAssetFragmant> implements Unbinder {
  protected T target;

  private View view2131165424;
  private View view2131165425;

  @UiThread
  public CarbonAssetFragmant_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTv_Asset = Utils.findRequiredViewAsType(source, R.id.carbon_asset_fragmant_fragment_text_layout_num, "field 'mTv_Asset'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.carbon_asset_fragmant_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
    // Every lookup is required; if any of these ids is missing or has another view type,
    // construction throws before any click listener is set.
    target.mTv_ListEmptyLayout = Utils.findRequiredViewAsType(source, R.id.carbon_asset_fragmant_fragment_list_empty, "field 'mTv_ListEmptyLayout'", TextView.class);
    view = Utils.findRequiredView(source, R.id.carbon_asset_fragmant_fragment_back, "method 'onClick'");
    view2131165424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The share view shares onClick with the back view, so the target branches on the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.carbon_asset_fragmant_fragment_share, "method 'onClick'");
    view2131165425 = view;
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
    // Guards against a repeated unbind; the listeners below would otherwise be cleared on null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_Asset = null;
    target.mRecyclerView = null;
    target.mTv_ListEmptyLayout = null;

    view2131165424.setOnClickListener(null);
    view2131165424 = null;
    view2131165425.setOnClickListener(null);
    view2131165425 = null;

    this.target = null;
  }
}
