/*
 * Runs once when the process starts: it keeps the application context in a static field for code
 * that has no Context of its own, initialises LitePal and starts a config service.
 */
package com.synero.strongim.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import net.synero.chatinsea.service.ConfigPullService;

import org.litepal.LitePal;

/**
 * 应用入口，保存全局Context
 */
public class BaseApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context, not this, so the static reference matches the process
        // lifetime.
        sContext = getApplicationContext();
        LitePal.initialize(this);
        // 海上模块发布供应所需的品类与地区配置
        startService(new Intent(this, ConfigPullService.class));
    }

    public static Context getContext() {
        return sContext;
    }
}
