/*
 * ButterKnife binding for ModifyPhoneActivity: it stores the phone and code inputs and the code
 * button in the activity's fields, then sends clicks on the code button, the back view and the
 * submit view to the activity's single onClick, which separates them by view id. unbind reverses
 * this and may run only once.
 */
package info.lanreno.stepcounter.business.personalcenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import info.lanreno.stepcounter.R;

public class ModifyPhoneActivity_ViewBinding<T extends ModifyPhoneActivity> implements Unbinder {
  protected T target;

  private View view2131165477;
  private View view2131165470;
  private View view2131165478;

  @UiThread
  public ModifyPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookups throw, naming the field, when the id is absent from the layout that is bound.
    target.mET_Phone = Utils.findRequiredViewAsType(source, R.id.login_fragment_phone, "field 'mET_Phone'", EditText.class);
    target.mET_Code = Utils.findRequiredViewAsType(source, R.id.login_fragment_code, "field 'mET_Code'", EditText.class);
    // This view serves both as the mTV_Code_Btn field and as a click source; castView requires a
    // TextView.
    view = Utils.findRequiredView(source, R.id.login_fragment_phone_code_btn, "field 'mTV_Code_Btn' and method 'onClick'");
    target.mTV_Code_Btn = Utils.castView(view, R.id.login_fragment_phone_code_btn, "field 'mTV_Code_Btn'", TextView.class);
    view2131165477 = view;
    // The listener captures the final target; the debouncing ignores a second tap that arrives
    // before the first click is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_phone_activity_back, "method 'onClick'");
    view2131165470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_fragment_btn, "method 'onClick'");
    view2131165478 = view;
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
    // Calling unbind twice throws instead of failing on the cleared views; a subclass override
    // must call this method, because of @CallSuper.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mET_Phone = null;
    target.mET_Code = null;
    target.mTV_Code_Btn = null;

    // Detaching each listener drops its reference to the activity before the view field is nulled.
    view2131165477.setOnClickListener(null);
    view2131165477 = null;
    view2131165470.setOnClickListener(null);
    view2131165470 = null;
    view2131165478.setOnClickListener(null);
    view2131165478 = null;

    this.target = null;
  }
}
