/*
 * Singleton holding a countdown Observable. interval emits 0, 1, 2 and so on once per second,
 * starting immediately; take keeps 31 items and map turns them into 30 down to 0, so it completes
 * after 30 seconds. The Observable is cold, so each subscriber gets its own countdown from 30.
 */
package com.welromex.repair.util;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SendSmsCodeTimer {
    private static final long TIME_INTERVAL = 30;
    private Observable<Long> timer;
    private static SendSmsCodeTimer instance;
    private static final byte[] LOCK = new byte[0];

    public static SendSmsCodeTimer getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SendSmsCodeTimer();
                }
            }
        }
        return instance;
    }

    private SendSmsCodeTimer() {
        //每秒发出一次剩余秒数
        timer =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(TIME_INTERVAL + 1)
                        .map(aLong -> TIME_INTERVAL - aLong); // 倒计时逻辑
    }

    public Observable<Long> register() {
        return timer;
    }
}
