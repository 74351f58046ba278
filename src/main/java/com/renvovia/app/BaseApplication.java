package com.renvovia.app;

import android.app.Application;

public class BaseApplication extends Application {
    /**
     * The running application, set as soon as it is created.
     */
    public static BaseApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
