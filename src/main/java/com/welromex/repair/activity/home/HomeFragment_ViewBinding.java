/*
 * Connects a HomeFragment to its inflated layout. The constructor looks up five required views by
 * id and stores them in the fragment's fields. It then gives eight more views debounced click
 * listeners that forward to the fragment's handler methods. Each clickable view is kept in a field
 * so that unbind can detach its listener again, and unbind clears everything it set.
 */
package com.welromex.repair.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.repair.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each view field below holds one clickable view found in the constructor, so unbind can reach
   * it and remove the listener it was given.
   */
  private View view7f080074;

  private View view7f08008a;

  private View view7f080096;

  private View view7f0800ac;

  private View view7f08012b;

  private View view7f080214;

  private View view7f08024b;

  private View view7f0802b7;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; only the per-id fields keep a lasting reference.
    View view;
    // findRequiredViewAsType fails with the quoted description if the id is absent from source or
    // the view has a different class, so a layout mismatch shows up at bind time rather than as a
    // later null field.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.hotFixView = Utils.findRequiredViewAsType(source, R.id.hot_fix, "field 'hotFixView'", RecyclerView.class);
    target.supremeStoresView = Utils.findRequiredViewAsType(source, R.id.supreme_stores, "field 'supremeStoresView'", RecyclerView.class);
    target.screenRepairView = Utils.findRequiredViewAsType(source, R.id.repair_screen, "field 'screenRepairView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.repair_phone, "method 'onRepairClick'");
    view7f08024b = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one; the
    // anonymous listener captures target, which is why unbind has to clear it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepairClick();
      }
    });
    // A second entry point to the same handler, so tapping repair_phone or more_phone has the same
    // effect.
    view = Utils.findRequiredView(source, R.id.more_phone, "method 'onRepairClick'");
    view7f080214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepairClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.find_store, "method 'onStoreQueryClick'");
    view7f08008a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreQueryClick();
      }
    });
    // Like find_store above, this view also routes to onStoreQueryClick.
    view = Utils.findRequiredView(source, R.id.more_supreme_hall, "method 'onStoreQueryClick'");
    view7f080096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStoreQueryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.order, "method 'onOneKeyOrderClick'");
    view7f080074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneKeyOrderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "method 'onScanClick'");
    view7f08012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.call_400, "method 'call'");
    view7f0800ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.online_service, "method 'onlineService'");
    view7f0802b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlineService();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.hotFixView = null;
    target.supremeStoresView = null;
    target.screenRepairView = null;
    target.swipeRefreshLayout = null;

    // Removing each listener drops that listener's captured reference to the fragment, and nulling
    // the field drops this binding's reference to the view.
    view7f08024b.setOnClickListener(null);
    view7f08024b = null;
    view7f080214.setOnClickListener(null);
    view7f080214 = null;
    view7f08008a.setOnClickListener(null);
    view7f08008a = null;
    view7f080096.setOnClickListener(null);
    view7f080096 = null;
    view7f080074.setOnClickListener(null);
    view7f080074 = null;
    view7f08012b.setOnClickListener(null);
    view7f08012b = null;
    view7f0800ac.setOnClickListener(null);
    view7f0800ac = null;
    view7f0802b7.setOnClickListener(null);
    view7f0802b7 = null;
  }
}
