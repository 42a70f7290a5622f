package com.dorlabex.deletedatarecovery.app.Appcontent;

import android.support.e.a_2;
import android.support.e.b;

public class App extends b {

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the base class setup is done first.
        a_2.a(App.this);
    }
}
