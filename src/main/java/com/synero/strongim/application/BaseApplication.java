package com.synero.strongim.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局Context
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
