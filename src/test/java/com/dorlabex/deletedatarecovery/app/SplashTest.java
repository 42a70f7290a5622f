/*
 * Tests the first splash screen against a local app-list server. Before each test a server is
 * started on stubs/server/apps.tsv, and AppConfig's static URLs and lists are reset to point at
 * it. Helpers switch connectivity by broadcasting CONNECTIVITY_ACTION, and lay out the tile list
 * at a fixed size so that its children exist. The tests cover tiles fetched online and then shown
 * offline from the cached JSON, a server that is down, the one-time token post, and closing when
 * storage permission is refused.
 */
package com.dorlabex.deletedatarecovery.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlabex.deletedatarecovery.app.SplashExit.activities.FirstSplashActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.mixedup.deletedfilerecover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import server.AppListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTest {
    private AppListServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppListServer(Paths.get("stubs/server/apps.tsv"), 0);
        pointAppAt(server.port());
    }

    /** A new process: the app's shared lists start empty, and the settings point at the server. */
    static void pointAppAt(int port) {
        AppConfig.baseUrl = "http://localhost:" + port;
        AppConfig.tokenUrl = AppConfig.baseUrl + "/token";
        // Fresh lists mean that tiles from an earlier test are not counted again.
        AppConfig.apps = new ArrayList<>();
        AppConfig.savedApps = new ArrayList<>();
        AppConfig.tileIndex = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline clears the active network first. Going online only broadcasts, relying on
        // the network the Robolectric shadow reports by default.
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the looper delivers the broadcast to the app's receiver straight away.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The tiles as laid out on a 1080 x 1920 screen. */
    static RecyclerView tiles(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvApplist);
        // RecyclerView creates child views only during layout. Measuring and laying out here makes
        // getChildCount and getChildAt reflect the adapter.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String name(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listOnlineThenCachedOffline() throws Exception {
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        setOnline(true);
        // Waits for the fetch: five rows from the server, in four columns.
        waitUntil(() -> tiles(splash).getAdapter() != null && tiles(splash).getChildCount() == 5);
        RecyclerView list = tiles(splash);
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Photo Editor", name(list, 0));
        assertEquals(Arrays.asList(R.mipmap.applist1_bg_1, R.mipmap.applist1_bg_2, R.mipmap.applist1_bg_3,
                R.mipmap.applist1_bg_4, R.mipmap.applist1_bg_5), AppConfig.tileBackgrounds);
        // The fifth tile's background is built from the fifth resource in tileBackgrounds.
        assertEquals(R.mipmap.applist1_bg_5, shadowOf(list.getChildAt(4).getBackground()).getCreatedFromResId());
        waitUntil(() -> ((ImageView) tiles(splash).getChildAt(1).findViewById(R.id.image)).getDrawable() != null);
        // The fetched JSON is saved under splash_json, and the offline start below shows tiles
        // from it.
        assertTrue(AppConfig.getPref(splash, "splash_json").contains("\"QR Scanner\""));

        list.getChildAt(1).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Clicking a tile opens its link with ACTION_VIEW.
        assertEquals("https://example.com/apps/video-maker", open.getDataString());

        server.stop();
        // The server is stopped and the statics are reset, so the next splash can show tiles only
        // from the cached JSON.
        pointAppAt(server.port());
        FirstSplashActivity offline = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        setOnline(false);
        assertEquals(5, tiles(offline).getChildCount());
        assertEquals("QR Scanner", name(tiles(offline), 4));
    }

    @Test
    public void serverDownShowsNothing() throws Exception {
        server.stop();
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        setOnline(true);
        waitUntil(() -> tiles(splash).getAdapter() != null);
        // A short real pause gives a failing request time to finish. There must still be no tiles,
        // and the splash stays open.
        Thread.sleep(200);
        assertEquals(0, tiles(splash).getChildCount());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstOnlineStartPostsTheTokenOnce() throws Exception {
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // Setup alone triggers the token post. Afterwards the token flag is true in the
        // package-named preferences, and gm is stored as 1.
        waitUntil(() -> splash.getSharedPreferences(splash.getPackageName(), 0).getBoolean("token", false));
        assertEquals(1, server.tokenPosts);
        assertEquals("1", AppConfig.getPref(splash, "gm"));
        Robolectric.buildActivity(FirstSplashActivity.class).setup();
        // A second splash that shares the same preferences must not post again, so the count stays
        // at 1.
        Thread.sleep(300);
        assertEquals(1, server.tokenPosts);
    }

    @Test
    public void refusedStoragePermissionClosesSplash() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        FirstSplashActivity granted = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // The splash asks for storage permission with request code 111.
        assertEquals(111, shadowOf(granted).getLastRequestedPermission().requestCode);
        granted.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());

        FirstSplashActivity refused = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        // One denied entry closes the splash, even though the other entry is granted.
        refused.onRequestPermissionsResult(111, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage"));
    }
}
