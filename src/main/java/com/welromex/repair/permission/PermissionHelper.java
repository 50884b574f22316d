/*
 * Finds or creates one permission fragment per FragmentManager, looked up by a fixed tag, so
 * repeated calls reuse it. An activity goes through its support manager and a fragment through its
 * child manager, so the result callbacks land on a fragment hosted by the caller.
 */
package com.welromex.repair.permission;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

class PermissionHelper {
    private static final String FRAGMENT_TAG = "permission_fragment";//tagName

    static IPermissionSupport getSupport(AppCompatActivity activity) {
        return getSupport(activity.getSupportFragmentManager());
    }

    static IPermissionSupport getSupport(Fragment fragment) {
        return getSupport(fragment.getChildFragmentManager());
    }

    /**
     * 获取用于请求权限的Fragment，不存在时创建并添加
     */
    static IPermissionSupport getSupport(FragmentManager manager) {

        //检测该Fragment(permissionFragment)是否存在  **为了获取检测权限的回调结果集**
        PermissionFragment permissionFragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        //若不存在
        if (permissionFragment == null) {
            //new一个该类
            permissionFragment = new PermissionFragment();
            //把该类加入到manager中
            manager.beginTransaction().add(permissionFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            //立即执行队列里的事务，使fragment马上被添加
            manager.executePendingTransactions();
        }
        // The fragment is attached by this point because executePendingTransactions ran the add at
        // once, and request relies on getActivity.
        return permissionFragment;
    }
}
