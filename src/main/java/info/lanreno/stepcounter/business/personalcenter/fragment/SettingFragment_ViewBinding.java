/*
 * Binds a SettingFragment to its layout. The name, phone, mail and location inputs, the avatar
 * image, and the gender radio buttons with their group become target fields. Six views forward
 * taps to the target's onClick: the location input, the avatar, the back view, the send-code view,
 * the submit button and the logout view. The location input and the avatar therefore serve both as
 * fields and as click sources. unbind clears all eight fields and six listeners, and a second call
 * throws.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.common.view.NetImageView;
import info.lanreno.stepcounter.R;

public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these six fields holds one clicked view solely so that unbind can detach its listener.
   */
  private View view2131165559;
  private View view2131165533;
  private View view2131165551;
  private View view2131165557;
  private View view2131165560;
  private View view2131165561;

  @UiThread
  public SettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The class argument shows these mTv_ fields are EditText; a view of another type at any of
    // these ids makes the lookup throw.
    target.mTv_Name = Utils.findRequiredViewAsType(source, R.id.setting_fragment_name, "field 'mTv_Name'", EditText.class);
    target.mTv_Phone = Utils.findRequiredViewAsType(source, R.id.setting_fragment_phone, "field 'mTv_Phone'", EditText.class);
    target.mTv_Mail = Utils.findRequiredViewAsType(source, R.id.setting_fragment_email, "field 'mTv_Mail'", EditText.class);
    // The location input takes a click listener as well as text, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.setting_fragment_location, "field 'mTv_Location' and method 'onClick'");
    target.mTv_Location = Utils.castView(view, R.id.setting_fragment_location, "field 'mTv_Location'", EditText.class);
    view2131165559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as NetImageView; if the view at this id is of another class, castView throws.
    view = Utils.findRequiredView(source, R.id.personal_center_fragment_avatar, "field 'mIv_Avatar' and method 'onClick'");
    target.mIv_Avatar = Utils.castView(view, R.id.personal_center_fragment_avatar, "field 'mIv_Avatar'", NetImageView.class);
    view2131165533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRB_Man = Utils.findRequiredViewAsType(source, R.id.setting_fragment_sex_layout_man, "field 'mRB_Man'", RadioButton.class);
    target.mRB_Woman = Utils.findRequiredViewAsType(source, R.id.setting_fragment_sex_layout_woman, "field 'mRB_Woman'", RadioButton.class);
    target.mRG_Sex = Utils.findRequiredViewAsType(source, R.id.setting_fragment_sex_layout, "field 'mRG_Sex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.setting_fragment_back, "method 'onClick'");
    view2131165551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The send-code view is only a click source here and, unlike the other clickable fields, is
    // not stored on the target.
    view = Utils.findRequiredView(source, R.id.setting_fragment_phone_code_btn, "method 'onClick'");
    view2131165557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_fragment_btn, "method 'onClick'");
    view2131165560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Logout, submit, back, send-code, location and avatar all end in the same onClick, which must
    // branch on the clicked view's id.
    view = Utils.findRequiredView(source, R.id.setting_fragment_logout, "method 'onClick'");
    view2131165561 = view;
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
    // A second unbind throws here, because the first one nulled this.target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTv_Name = null;
    target.mTv_Phone = null;
    target.mTv_Mail = null;
    target.mTv_Location = null;
    target.mIv_Avatar = null;
    target.mRB_Man = null;
    target.mRB_Woman = null;
    target.mRG_Sex = null;

    // Each listener is removed before its reference is dropped, because after that this binding
    // can no longer reach the view.
    view2131165559.setOnClickListener(null);
    view2131165559 = null;
    view2131165533.setOnClickListener(null);
    view2131165533 = null;
    view2131165551.setOnClickListener(null);
    view2131165551 = null;
    view2131165557.setOnClickListener(null);
    view2131165557 = null;
    view2131165560.setOnClickListener(null);
    view2131165560 = null;
    view2131165561.setOnClickListener(null);
    view2131165561 = null;

    this.target = null;
  }
}
