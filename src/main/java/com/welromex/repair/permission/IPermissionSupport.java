/*
 * Contract for runtime permissions: ensure reports a single yes or no for all given permissions,
 * while request reports each permission's own Permission result through a callback.
 */
package com.welromex.repair.permission;

public interface IPermissionSupport {
    //--暴露判断多个权限是否已经获取到的方法
    void ensure(String[] permissions, PermissionEnsureCallback callback);
    //--暴露判断单个权限是否已经获取到的方法
    void ensure(String permission, PermissionEnsureCallback callback);

    //--暴露请求多个权限结果的方法
    void request(String[] permissions, PermissionsRequestCallback callback);
    //--暴露请求单个权限结果的方法
    void request(String permission, PermissionRequestCallback callback);
}
