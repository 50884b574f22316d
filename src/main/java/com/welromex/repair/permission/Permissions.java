/*
 * Static entry point: with returns the permission fragment hosted by the given activity or
 * fragment, creating it when absent.
 */
package com.welromex.repair.permission;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

public class Permissions {

    public static IPermissionSupport with(AppCompatActivity activity) {
        return PermissionHelper.getSupport(activity);
    }

    public static IPermissionSupport with(Fragment fragment) {
        return PermissionHelper.getSupport(fragment);
    }
}
