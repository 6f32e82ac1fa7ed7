/*
 * Connects TransactionRecordActivity's fields and click handler to the views of its layout. The
 * constructor finds the pager, the tab layout and the back button in the source view, failing if a
 * required view is missing or has the wrong type. Back-button clicks go through a
 * DebouncingOnClickListener to target.onClick. unbind clears all of this and works only once: a
 * second call throws IllegalStateException.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class TransactionRecordActivity_ViewBinding<T extends TransactionRecordActivity> implements Unbinder {
    protected T target;
    private View backView;

    @UiThread
    public TransactionRecordActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_transaction_record_viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_transaction_record_tablayout, "field 'mTabLayout'", TabLayout.class);
        View view = Utils.findRequiredView(source, R.id.activity_transaction_record_back, "method 'onClick'");
        // Kept so that unbind can remove the listener from this view.
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mViewPager = null;
        target.mTabLayout = null;
        // Removing the listener stops clicks from reaching the target after the target reference
        // is cleared below.
        backView.setOnClickListener(null);
        backView = null;
        this.target = null;
    }
}
