/*
 * Connects PersonalCenterFragment to its layout. The constructor looks up each annotated view in
 * the inflated root, stores it in the fragment's matching field, and gives the six clickable views
 * listeners that forward to the fragment's onClick. It keeps its own reference to each clickable
 * view, so unbind() can still detach the listeners after it has nulled the fragment's fields. The
 * constructor runs first, and unbind() may run only once.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class PersonalCenterFragment_ViewBinding<T extends PersonalCenterFragment> implements Unbinder {
    /**
     * The fragment being bound. It is null after unbind(), which is how a second unbind() is
     * detected.
     */
    protected T target;

    /**
     * Each of these fields holds one clickable view so that unbind() can remove its listener. The
     * avatar is held here as well as in mAvatar.
     */
    private View view2131624416;
    private View view2131624415;
    private View view2131624427;
    private View view2131624429;
    private View view2131624428;
    private View view2131624431;

    @UiThread
    public PersonalCenterFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source, so a layout lacking any of
        // these views fails at bind time rather than at first use. The avatar is both a field and
        // a click target, so it is found once and then cast for the field.
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.personal_center_fragment_avatar, "field 'mAvatar'", ImageView.class);
        view2131624416 = view;
        // DebouncingOnClickListener ignores further clicks until a runnable posted after the first
        // click has run on the main thread, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that are only updated and never clicked are found and cast in a single step.
        target.mTv_Name = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_name, "field 'mTv_Name'", TextView.class);
        target.mTv_Asset = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_action_asset, "field 'mTv_Asset'", TextView.class);
        target.mTv_Wallet = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_action_wallet, "field 'mTv_Wallet'", TextView.class);
        target.mTv_Lv = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_lv, "field 'mTv_Lv'", TextView.class);
        target.mTv_LvPlus = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_lv1, "field 'mTv_LvPlus'", TextView.class);
        target.mTv_ProgressbarAllNum = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_progressbar_all_num, "field 'mTv_ProgressbarAllNum'", TextView.class);
        target.mTv_ProgressbarPercentNum = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_progressbar_percent_num, "field 'mTv_ProgressbarPercentNum'", TextView.class);
        target.mTv_ProgressbarAll = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_progressbar_all, "field 'mTv_ProgressbarAll'", TextView.class);
        target.mTv_ProgressbarPercent = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_progressbar_percent, "field 'mTv_ProgressbarPercent'", TextView.class);
        target.mTv_Location = Utils.findRequiredViewAsType(source, R.id.personal_center_fragment_location, "field 'mTv_Location'", TextView.class);
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_setting, "method 'onClick'");
        view2131624415 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_action_carbon, "method 'onClick'");
        view2131624427 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_action_asset_lay, "method 'onClick'");
        view2131624429 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_action_gold, "method 'onClick'");
        view2131624428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_center_fragment_action_wallet_lay, "method 'onClick'");
        view2131624431 = view;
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
        // A cleared target means unbind() has already run, and a second call is an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mAvatar = null;
        target.mTv_Name = null;
        target.mTv_Asset = null;
        target.mTv_Wallet = null;
        target.mTv_Lv = null;
        target.mTv_LvPlus = null;
        target.mTv_ProgressbarAllNum = null;
        target.mTv_ProgressbarPercentNum = null;
        target.mTv_ProgressbarAll = null;
        target.mTv_ProgressbarPercent = null;
        target.mTv_Location = null;

        // The listeners are removed through the held views because the fragment's fields were just
        // set to null.
        view2131624416.setOnClickListener(null);
        view2131624416 = null;
        view2131624415.setOnClickListener(null);
        view2131624415 = null;
        view2131624427.setOnClickListener(null);
        view2131624427 = null;
        view2131624429.setOnClickListener(null);
        view2131624429 = null;
        view2131624428.setOnClickListener(null);
        view2131624428 = null;
        view2131624431.setOnClickListener(null);
        view2131624431 = null;

        this.target = null;
    }
}
