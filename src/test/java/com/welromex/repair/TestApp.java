package com.welromex.repair;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: Fresco's native loader has no library dir there. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
