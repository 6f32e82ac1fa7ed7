package info.lanreno.stepcounter.business.transaction.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

/**
 * Connects TransactionsFragment to its views. The constructor looks up three required views by id
 * and stores them in the fragment's fields, then routes buy-button clicks to onClick through a
 * debouncing listener. unbind undoes this and clears target, so a second call throws
 * IllegalStateException.
 */
public class TransactionsFragment_ViewBinding<T extends TransactionsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View buyView;

  @UiThread
  public TransactionsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing view, or one of another type, fails here rather than surfacing later as a null
    // field.
    target.mRG_Order = Utils.findRequiredViewAsType(source, R.id.transactions_fragment_radio, "field 'mRG_Order'", RadioGroup.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.transactions_fragment_list, "field 'mListView'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.transactions_fragment_refresh, "field 'mRefresh'", WaveSwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.transactions_fragment_buy, "method 'onClick'");
    buyView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRG_Order = null;
    target.mListView = null;
    target.mRefresh = null;

    // Removing the listener drops its reference to the fragment.
    buyView.setOnClickListener(null);
    buyView = null;

    this.target = null;
  }
}
