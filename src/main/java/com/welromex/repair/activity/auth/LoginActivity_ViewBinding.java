/*
 * Finds LoginActivity's views by id under a root view and stores them in the activity's fields,
 * then routes clicks on the close view to onCloseClick. unbind undoes this by clearing every field
 * and detaching that click listener. It works only once per binding; a second call throws.
 */
package com.welromex.repair.activity.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.repair.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Keeps the close view found in the constructor, so unbind can detach its click listener later.
   */
  private View view2131230800;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the activity's decor view as the search root, so every id below must exist somewhere in
    // its window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent or the view has
    // another type.
    target.validCodeImageView = Utils.findRequiredViewAsType(source, R.id.valid_code_img,
        "field 'validCodeImageView'", ImageView.class);
    target.validCodeView = Utils.findRequiredViewAsType(source, R.id.valid_code,
        "field 'validCodeView'", EditText.class);
    target.phoneNumView = Utils.findRequiredViewAsType(source, R.id.phone_num,
        "field 'phoneNumView'", EditText.class);
    target.agreeProtocolView = Utils.findRequiredViewAsType(source, R.id.agree_protocol,
        "field 'agreeProtocolView'", CheckBox.class);
    target.agreeProtocolTextView = Utils.findRequiredViewAsType(source, R.id.agree_protocol_tv,
        "field 'agreeProtocolTextView'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next, "field 'nextButton'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view2131230800 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onCloseClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any later unbind call throw instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.validCodeImageView = null;
    target.validCodeView = null;
    target.phoneNumView = null;
    target.agreeProtocolView = null;
    target.agreeProtocolTextView = null;
    target.nextButton = null;
    target.scrollView = null;

    // Removing the listener stops the close view from keeping the activity reachable through the
    // anonymous class.
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
