/*
 * Process-wide singleton that turns LocationManager updates into an RxJava stream. Callers
 * subscribe through register and then call startLocate. That checks the fine location permission
 * through the fragment and, when it is granted and GPS or network is enabled, starts updates that
 * the listener pushes into the shared PublishSubject; stopLocate ends them. A PublishSubject
 * replays nothing, so only subscribers present when a fix arrives see it.
 */
package com.welromex.repair.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.welromex.repair.R;
import com.welromex.repair.exception.CommonException;
import com.welromex.repair.permission.Permissions;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class LocationUtil {

    private LocationManager locationManager;
    private LocationListener locationListener;//定位服务的回调接口，只有当其它组件通过调用
    // LocationManagerService.requestLocationUpdates()，LocationManagerService
    // .requestSingleUpdate() 方法注册后，LocationManagerService 才会回调该接口返回新的位置。
    //当不需要时，可通过调用LocationManagerService.removeUpdates（）方法移除该接口。
    //定位结果
    private PublishSubject<Location> subject;

    private Context context;
    private static LocationUtil instance;//单例
    /**
     * An empty array used only as the monitor while the instance is created.
     */
    private static final byte[] LOCK = new byte[0];//锁

    //单例模式
    public static LocationUtil getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    // Keeps the application context of the first caller, so no activity is held;
                    // later callers' contexts are ignored.
                    instance = new LocationUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LocationUtil(Context context) {
        this.context = context;

        locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);//获取位置管理器
        subject = PublishSubject.create();//请求结果的订阅得到的结果
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                Log.d("xx", "onLocationChanged->" + location);
                // Each fix from the chosen provider goes to all current subscribers; status and
                // provider changes are ignored.
                subject.onNext(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
    }

    /**
     * Every caller gets the same subject, and once it has errored it stays terminated, so a caller
     * needs a new instance from getInstance.
     */
    public Observable<Location> register() {
        return subject;
    }

    @SuppressLint("MissingPermission")//权限在下方确认后才请求定位
    public void startLocate(Fragment fragment) {
        //确定位置权限已经获取
        Permissions.with(fragment)
                .ensure(Manifest.permission.ACCESS_FINE_LOCATION, granted -> {

                    // Runs later on the main thread, after the permission answer, or as a posted
                    // callback when the permission was already granted.
                    if (granted) {//若已经获取了 则反馈位置信息  AC_COARSE_LOCATION->获取GSM位置    AC_FINE_LOCATION->获取GPS位置
                        String provider = getProvider();
                        if (TextUtils.isEmpty(provider)) {//没有可用的定位方式
                            subject.onError(new CommonException(
                                    context.getString(R.string.please_check_network_gps)));
                            // onError ends the subject for good, so the singleton is dropped and
                            // the next getInstance starts with a new subject.
                            instance = null;
                            return;
                        }
                        //参数:使用定位方式(GPS/网络) 时间间隔(毫秒) 距离间隔(米) 定位监听器
                        locationManager.requestLocationUpdates(provider, 1000, 100, locationListener);
                    } else {
                        subject.onError(new CommonException(
                                context.getString(R.string.please_check_network_gps)));
                        instance = null;
                    }
                });
    }

    private String getProvider() {
        String provider = null;
        //返回当前已启用的位置提供者的名称列表
        List<String> providers = locationManager.getProviders(true);
        if (providers != null && !providers.isEmpty()) {
            // GPS is preferred over the network provider; if neither is enabled, for example when
            // only the passive provider is on, null comes back.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        return provider;
    }

    public void stopLocate() {
        // Stops updates while the subject stays open, so the same instance can start locating
        // again.
        locationManager.removeUpdates(locationListener);
    }
}
