/*
 * Connects a PerfectUserInfoFragment to its layout. The avatar image, the name input, the two
 * gender radio buttons and their group are stored on the target. The avatar, the back view, the
 * avatar tip and the submit button forward clicks to the target's onClick, so the avatar image is
 * both a field and a click source. unbind clears the five fields, detaches the four listeners,
 * then drops the target, so a second call throws.
 */
package info.lanreno.stepcounter.business.personalcenter.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class PerfectUserInfoFragment_ViewBinding<T extends PerfectUserInfoFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the avatar view for unbind; the same view is also in target.mIv_Avatar, which unbind
   * clears separately.
   */
  private View view2131165525;
  private View view2131165524;
  private View view2131165526;
  private View view2131165531;

  @UiThread
  public PerfectUserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the avatar field and its click binding; castView then checks that the
    // view really is an ImageView.
    view = Utils.findRequiredView(source, R.id.perfect_user_info_fragment_avatar, "field 'mIv_Avatar' and method 'onClick'");
    target.mIv_Avatar = Utils.castView(view, R.id.perfect_user_info_fragment_avatar, "field 'mIv_Avatar'", ImageView.class);
    view2131165525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mET_Name = Utils.findRequiredViewAsType(source, R.id.perfect_user_info_fragment_name, "field 'mET_Name'", EditText.class);
    // The two buttons and their group are bound as separate fields; each must exist with the
    // stated type, or construction throws.
    target.mRB_Man = Utils.findRequiredViewAsType(source, R.id.perfect_user_info_fragment_sex_layout_man, "field 'mRB_Man'", RadioButton.class);
    target.mRB_Woman = Utils.findRequiredViewAsType(source, R.id.perfect_user_info_fragment_sex_layout_woman, "field 'mRB_Woman'", RadioButton.class);
    target.mRG_Gender = Utils.findRequiredViewAsType(source, R.id.perfect_user_info_fragment_sex_layout, "field 'mRG_Gender'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.perfect_user_info_fragment_back, "method 'onClick'");
    view2131165524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The avatar tip forwards to the same onClick as the avatar, and the target can tell the two
    // apart only by view id.
    view = Utils.findRequiredView(source, R.id.perfect_user_info_fragment_avatar_tip, "method 'onClick'");
    view2131165526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.perfect_user_info_fragment_btn, "method 'onClick'");
    view2131165531 = view;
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
    // A repeated unbind stops here, before touching views that the first call already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIv_Avatar = null;
    target.mET_Name = null;
    target.mRB_Man = null;
    target.mRB_Woman = null;
    target.mRG_Gender = null;

    // Each listener is cleared before its field is nulled, because the field is this binding's
    // only reference to the view.
    view2131165525.setOnClickListener(null);
    view2131165525 = null;
    view2131165524.setOnClickListener(null);
    view2131165524 = null;
    view2131165526.setOnClickListener(null);
    view2131165526 = null;
    view2131165531.setOnClickListener(null);
    view2131165531 = null;

    this.target = null;
  }
}
