/*
 * Headless fragment that runs runtime permission requests and routes each system answer back to
 * the callback of the call that asked. request checks every permission first. When nothing is
 * missing, it answers through a main-thread post. Otherwise it asks the system only for the
 * missing ones under a fresh request code and parks the callback and the already-granted results
 * in SparseArrays keyed by that code. onRequestPermissionsResult looks both up by that code and
 * merges them, and the ensure and single-permission forms wrap the array form of request.
 */
package com.welromex.repair.permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionFragment extends Fragment implements IPermissionSupport {

    //请求码生成器
    private final AtomicInteger requestCodeGenerator = new AtomicInteger(2184);
    //存放回调的数组  键为请求码，值为回调
    private final SparseArray<PermissionsRequestCallback> requestCallback = new SparseArray<>();
    //存放请求前已授权的权限  键为请求码
    private final SparseArray<List<Permission>> hasCache = new SparseArray<>();

    /**
     * Main-thread handler, so that the answer without a dialog also reaches the callback
     * asynchronously, after request has returned, as a dialog answer does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //请求权限的结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //requestCode为请求是存入的并返回
        PermissionsRequestCallback callback = requestCallback.get(requestCode);
        // Only codes issued by request have a callback here, so an unknown code, or a second
        // delivery after removal, does nothing.
        if (callback != null) {
            requestCallback.remove(requestCode);//把这个键值对删除

            List<Permission> cache = hasCache.get(requestCode);//请求前已授权的权限
            int cacheSize = cache == null ? 0 : cache.size();

            int resultSize = permissions.length;
            // Freshly answered permissions come first, then the already-granted ones: asking for
            // A, B and C with A already granted yields B, C, A in that order.
            Permission[] results = new Permission[resultSize + cacheSize];

            //这里只是把所有的权限组装起来返回
            for (int i = 0; i < resultSize; i++) {
                results[i] = new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            for (int i = 0; i < cacheSize; i++) {
                results[i + resultSize] = cache.get(i);
            }
            callback.callback(results);
        }
    }

    @Override
    public void request(String[] permissions, PermissionsRequestCallback callback) {
        // Each call takes a distinct code, so several requests in flight keep their callbacks
        // apart.
        int requestCode = requestCodeGenerator.getAndIncrement();//生成请求码
        requestCallback.put(requestCode, callback);

        List<String> permissionList = new ArrayList<>();//需要未被授权的权限队列
        List<Permission> permissionResults = new ArrayList<>();//已经授权的权限队列

        //循环请求的权限看是否已经被授权 若没有被授权 则加入permissionList
        for (String permission : permissions) {
            // The check goes through getActivity, so the fragment must already be attached;
            // PermissionHelper runs executePendingTransactions before handing it out.
            boolean granted = selfPermissionGranted(permission);
            //版本号大于6.0才需要获取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !granted) {
                permissionList.add(permission);//没有被授权
            } else {
                permissionResults.add(new Permission(permission, granted));//已经被授权
            }
        }

        // 请求的权限组都已经被允许
        if (permissionList.size() == 0) {
            // This branch also covers an empty permissions array, which is answered with an empty
            // result array.
            handler.post(() -> {
                Permission[] results = toPermissionArray(permissionResults);
                callback.callback(results);
            });
        } else if (permissionResults.size() > 0) {
            // Kept under the request code until the system answer arrives, then appended to it.
            hasCache.put(requestCode, permissionResults);
            requestPermissions(toStringArray(permissionList), requestCode);
        } else {
            // Nothing was granted beforehand, so the original array holds the same permissions as
            // the missing list.
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void request(String permission, PermissionRequestCallback callback) {
        // Single-permission form. A request the system cancels comes back with no results, and
        // then the permission counts as not granted.
        request(new String[]{permission}, permissions -> callback.callback(
                permissions.length > 0 ? permissions[0] : new Permission(permission, false)));
    }

    @Override
    public void ensure(String[] permissions, PermissionEnsureCallback callback) {
        // An empty array yields success true, since no entry can fail. A request the system
        // cancels returns fewer results than were asked for, and that is no success.
        request(permissions, results -> {//--**results** 指请求的权限结果数组
            // Result order differs from request order, which is harmless because only the count
            // and the grant flags are checked; asking for three with one already granted and a
            // cancelled dialog gives one result, so false.
            boolean success = results.length == permissions.length;
            for (Permission p : results) {
                if (!p.isGranted()) {//--判断请求的这批权限是否都已经通过
                    success = false;// 还存在无权限的应用权限
                    break;
                }
            }
            callback.callback(success);
        });
    }

    @Override
    public void ensure(String permission, PermissionEnsureCallback callback) {
        // The single-permission request already turns a cancelled request into a not-granted
        // Permission, so p always holds a value here.
        request(permission, p -> callback.callback(p.isGranted()));
    }

    /**
     * 查看权限是否获得
     */
    public boolean selfPermissionGranted(String permission) {
        // 判断Activity是否已经赋予特定的权限。若返回（PERMISSION_GRANTED）说明已经有该权限，返回（PERMISSION_DENIED）表明没有该权限。
        return PermissionChecker.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * List=>数组
     */
    private Permission[] toPermissionArray(List<Permission> permissions) {
        Permission[] permissionsResult = new Permission[permissions.size()];
        int i = 0;
        for (Permission r : permissions) {
            permissionsResult[i] = r;
            i++;
        }
        return permissionsResult;
    }

    /**
     * 把权限数据加入到字符串数组里
     */
    private String[] toStringArray(List<String> permissions) {
        String[] permissionStrings = new String[permissions.size()];
        int i = 0;
        for (String permission : permissions) {
            permissionStrings[i] = permission;
            i++;
        }
        return permissionStrings;
    }
}
