/*
 * Finds VerifyCodeConfirmActivity's views by id under a root view and stores them in the
 * activity's fields, then routes clicks on the back view to onBackClick. unbind clears those
 * fields and detaches the back listener. It is valid only once, because the target is cleared on
 * the first call.
 */
package com.welromex.repair.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.repair.R;

public class VerifyCodeConfirmActivity_ViewBinding implements Unbinder {
  private VerifyCodeConfirmActivity target;

  /**
   * Keeps the back view so unbind can remove its listener after the activity fields are cleared.
   */
  private View view2131230760;

  @UiThread
  public VerifyCodeConfirmActivity_ViewBinding(VerifyCodeConfirmActivity target) {
    // Searches the whole window from the decor view, so the layout set in onCreate must already be
    // in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyCodeConfirmActivity_ViewBinding(final VerifyCodeConfirmActivity target,
      View source) {
    this.target = target;

    View view;
    // This one uses no type check because the field is a plain View; the other lookups also fail
    // if the view has another type.
    target.validateCodeImgLayout = Utils.findRequiredView(source, R.id.valid_code_layout, "field 'validateCodeImgLayout'");
    target.validateCodeImageView = Utils.findRequiredViewAsType(source, R.id.valid_code_img, "field 'validateCodeImageView'", ImageView.class);
    target.imgValidateCodeView = Utils.findRequiredViewAsType(source, R.id.valid_code, "field 'imgValidateCodeView'", EditText.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.ok, "field 'okButton'", Button.class);
    target.validateCodeView = Utils.findRequiredViewAsType(source, R.id.validate_code, "field 'validateCodeView'", EditText.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.time_left, "field 'timerView'", TextView.class);
    target.phoneNumView = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
    view2131230760 = view;
    // The debouncing listener ignores rapid repeat taps, so back finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeConfirmActivity target = this.target;
    // A second unbind finds target null and throws rather than clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.validateCodeImgLayout = null;
    target.validateCodeImageView = null;
    target.imgValidateCodeView = null;
    target.okButton = null;
    target.validateCodeView = null;
    target.timerView = null;
    target.phoneNumView = null;
    target.scrollView = null;

    // Detaching the listener stops the back view from holding the activity through the anonymous
    // class.
    view2131230760.setOnClickListener(null);
    view2131230760 = null;
  }
}
