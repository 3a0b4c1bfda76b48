/*
 * Runs once when the process starts, before any activity, so every later Utils.getApp() call in
 * the app has an application to return.
 */
package cn.lanlelio.pixaloop;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Hands the application to utilcode, whose helpers and the app's preferences run on it.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
