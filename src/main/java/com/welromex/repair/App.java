/*
 * Runs at each process start. Image loading and the map lookup are set up synchronously, then the
 * chat service starts with a callback that records its outcome in a subject. Screens reach that
 * subject through the Application object, and because it replays its latest value they learn the
 * result whether they subscribe before or after the callback fires.
 */
package com.welromex.repair;

import android.app.Application;

import com.welromex.repair.common.map.MapHelper;
import com.welromex.repair.util.ImageUtils;
import com.meiqia.meiqiasdk.util.MQConfig;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Sets up Fresco, the map-app lookup and the chat service, and publishes whether the chat service
 * started.
 */
public class App extends Application {

    /**
     * Holds no value until the chat callback runs; after that each new subscriber gets the latest
     * true or false at once.
     */
    private final BehaviorSubject<Boolean> mqInitStatusSubject = BehaviorSubject.create();

    @Override
    public void onCreate() {
        super.onCreate();
        ImageUtils.initializeFresco(this);
        MapHelper.INSTANCE.init(this);
        MQConfig.init(this, new MQConfig.OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                mqInitStatusSubject.onNext(true);
            }

            @Override
            public void onFailure(int code, String message) {
                mqInitStatusSubject.onNext(false);
            }
        });
    }

    public BehaviorSubject<Boolean> getMqInitStatusSubject() {
        return mqInitStatusSubject;
    }
}
