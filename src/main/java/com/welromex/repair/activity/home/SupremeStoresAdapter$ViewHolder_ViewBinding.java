/*
 * Fills the four view fields of a SupremeStoresAdapter.ViewHolder from its row view, and clears
 * them again on unbind. The constructor fails with the quoted field description if an id is
 * missing from source or points to a view of the wrong class.
 */
package com.welromex.repair.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welromex.repair.R;

public class SupremeStoresAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SupremeStoresAdapter.ViewHolder target;

  @UiThread
  public SupremeStoresAdapter$ViewHolder_ViewBinding(SupremeStoresAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distanceView'", TextView.class);
    target.tagsLayout = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tagsLayout'", LinearLayout.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SupremeStoresAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding may be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.distanceView = null;
    target.tagsLayout = null;
    target.addressView = null;
  }
}
