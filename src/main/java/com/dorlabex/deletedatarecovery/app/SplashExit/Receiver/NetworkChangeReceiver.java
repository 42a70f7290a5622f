/*
 * Forwards each received broadcast to the activity given to the constructor, calling the matching
 * handler on one of three splash or exit activities.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dorlabex.deletedatarecovery.app.SplashExit.activities.ExitActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.FirstSplashActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.SecondSplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context activity;
    /**
     * With this constructor activity stays null, and instanceof is false for null, so onReceive
     * does nothing.
     */
    public NetworkChangeReceiver(){}
    public NetworkChangeReceiver(Context activity){
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A Context of any other type falls through all three checks, and the broadcast is
        // ignored.
        if(activity instanceof FirstSplashActivity){
           ((FirstSplashActivity)activity).loadSplashContent();
        }
        else if(activity instanceof SecondSplashActivity){
            ((SecondSplashActivity)activity).onNetworkChanged();
        }
        else if(activity instanceof ExitActivity){
            ((ExitActivity)activity).onNetworkChanged();
        }
    }


}
