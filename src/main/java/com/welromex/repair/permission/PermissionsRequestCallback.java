/*
 * Receives one Permission per answered permission; the order and length may differ from the
 * request.
 */
package com.welromex.repair.permission;

public interface PermissionsRequestCallback {

    void callback(Permission[] permissions);//多个权限的返回结果是Permission类的数组
}
