/*
 * Connects SystemConfigActivity to its layout by filling versionView and logoutView and sending
 * clicks on the about entry to onAboutClick. unbind reverses this, once.
 */
package com.welromex.repair.activity.sysconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.repair.R;

public class SystemConfigActivity_ViewBinding implements Unbinder {
  private SystemConfigActivity target;

  private View view2131230726;

  @UiThread
  public SystemConfigActivity_ViewBinding(SystemConfigActivity target) {
    // Used when binding an activity, with the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SystemConfigActivity_ViewBinding(final SystemConfigActivity target, View source) {
    this.target = target;

    View view;
    target.versionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'versionView'", TextView.class);
    target.logoutView = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logoutView'", Button.class);
    view = Utils.findRequiredView(source, R.id.about, "method 'onAboutClick'");
    view2131230726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemConfigActivity target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionView = null;
    target.logoutView = null;

    // Detaching the listener releases the inner class that holds the activity, so the view no
    // longer keeps it alive.
    view2131230726.setOnClickListener(null);
    view2131230726 = null;
  }
}
