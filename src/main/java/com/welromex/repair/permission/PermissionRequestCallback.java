/*
 * Receives the Permission result for a single requested permission, whether granted or denied.
 */
package com.welromex.repair.permission;

public interface PermissionRequestCallback {
    void callback(Permission permission);//每个权限的返回结果是一个**Permission**的实体类
}
