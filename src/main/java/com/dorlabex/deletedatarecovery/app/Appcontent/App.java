/*
 * Application class that installs MultiDex in onCreate, so the app's code can load from more than
 * one dex file.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class App extends MultiDexApplication {

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(App.this);
    }
}
