/*
 * Receives one boolean that tells whether every permission passed to ensure was granted.
 */
package com.welromex.repair.permission;

public interface PermissionEnsureCallback {
    void callback(boolean granted);// 请求的权限是否都已获得
}
