/*
 * Connects MineFragment to its inflated layout. The constructor looks up the two text views into
 * the fragment's fields and gives six entries a click listener, each calling the matching fragment
 * method. References to those six views are kept so that unbind can detach the listeners later.
 * unbind clears the fragment's fields and the listeners, and works only once per binding.
 */
package com.welromex.repair.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.repair.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View view2131230803;

  private View view2131230857;

  private View view2131230946;

  private View view2131231030;

  private View view2131230804;

  private View view2131230856;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view is not a TextView, so a layout change shows up at bind time.
    target.loginView = Utils.findRequiredViewAsType(source, R.id.login_register, "field 'loginView'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'phoneView'", TextView.class);
    // The local view variable is reused for each entry, and the kept field is what unbind needs
    // later.
    view = Utils.findRequiredView(source, R.id.config, "method 'onConfigClick'");
    view2131230803 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedbackClick'");
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_order, "method 'onMyOrderClick'");
    view2131230946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.service, "method 'onServiceFlowClick'");
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceFlowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us, "method 'onContactUsClick'");
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "method 'onFaqClick'");
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call to unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginView = null;
    target.phoneView = null;

    // Removing the listeners drops the anonymous classes that capture the fragment, so the views
    // no longer refer to it.
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131230946.setOnClickListener(null);
    view2131230946 = null;
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
  }
}
