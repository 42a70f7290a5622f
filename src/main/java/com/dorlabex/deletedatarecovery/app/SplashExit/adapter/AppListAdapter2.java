/*
 * Splash-screen variant that binds tiles exactly like AppListAdapter and then paints each tile's
 * background.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.adapter;

import android.content.Context;

import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;

import java.util.ArrayList;

/**
 * The splash screen's app tiles: as on the exit screen, each on the background that
 * FirstSplashActivity chose for its position in AppConfig.tileBackgrounds.
 */
public class AppListAdapter2 extends AppListAdapter {

    public AppListAdapter2(Context context, ArrayList<AppInfo> apps) {
        super(context, apps);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Indexed by adapter position, so tileBackgrounds must hold at least as many entries as
        // the list, or this throws IndexOutOfBoundsException.
        holder.itemView.setBackgroundResource(AppConfig.tileBackgrounds.get(position));
    }
}
