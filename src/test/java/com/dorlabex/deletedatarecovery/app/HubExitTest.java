/*
 * Follows navigation between the splash, hub and exit screens. The first test walks from the
 * splash to the hub and checks that each hub button starts its screen and that the privacy link
 * comes from the app-list server. It then goes back to the exit screen, whose Yes path finishes
 * exit, hub and splash in turn as RESULT_OK is passed up the chain of for-result starts. Other
 * tests check the rate dialog's remind and rate choices across exit screens that share
 * preferences, that an immediate No shows no rate dialog, and the My Creation gallery.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorlabex.deletedatarecovery.app.Appcontent.ScanActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppBackupActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.AudioMainActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.contact.DeletedContactsActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.VideoMainActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.ExitActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.FirstSplashActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.MyCreationActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.SecondSplashActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.mixedup.deletedfilerecover.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import server.AppListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HubExitTest extends AppTest {

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward, so delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hubOpensEveryScreenAndExitClosesHubAndSplash() throws Exception {
        // The server's actual port is read back and passed to pointAppAt, which also empties the
        // app's shared lists.
        AppListServer server = new AppListServer(Paths.get("stubs/server/apps.tsv"), 0);
        SplashTest.pointAppAt(server.port());
        FirstSplashActivity splash = Robolectric.buildActivity(FirstSplashActivity.class).setup().get();
        splash.findViewById(R.id.iv_get_start).performClick();
        // The splash starts the hub for a result, so the hub's intent is kept in order to hand the
        // result back later.
        Intent toHub = shadowOf(splash).getNextStartedActivityForResult().intent;
        SecondSplashActivity hub = Robolectric.buildActivity(SecondSplashActivity.class, toHub).setup().get();
        int[] controls = {R.id.btn_images, R.id.btn_audio, R.id.btn_video, R.id.btn_contacts, R.id.btn_apps, R.id.btn_creation};
        Class<?>[] screens = {ScanActivity.class, AudioMainActivity.class, VideoMainActivity.class, DeletedContactsActivity.class,
                AppBackupActivity.class, MyCreationActivity.class};
        // Buttons and screens are paired by index: six buttons, six screens, in matching order.
        for (int i = 0; i < controls.length; i++) {
            hub.findViewById(controls[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        // The privacy link arrives from the server only once the app sees a network, so the wait
        // polls until the static link is filled.
        SplashTest.setOnline(true);
        waitUntil(() -> !AppConfig.privacyLink.isEmpty());
        hub.findViewById(R.id.btn_privacy).performClick();
        assertEquals("https://example.com/privacy", shadowOf(hub).getNextStartedActivity().getDataString());

        hub.onBackPressed();
        Intent toExit = shadowOf(hub).getNextStartedActivityForResult().intent;
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, toExit).setup().get();
        SplashTest.setOnline(true);
        // The exit screen's tiles also come from the server: five tiles laid out in three columns.
        waitUntil(() -> SplashTest.tiles(exit).getChildCount() == 5);
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) exit.findViewById(R.id.rvApplist)).getLayoutManager()).getSpanCount());
        View panel = exit.findViewById(R.id.exit_dialog);
        assertEquals(View.GONE, panel.getVisibility());
        exit.onBackPressed();
        // Back on the exit screen shows the confirm panel instead of leaving.
        assertEquals(View.VISIBLE, panel.getVisibility());
        exit.findViewById(R.id.txtMoreApps).performClick();
        assertEquals("https://example.com/more-apps", shadowOf(exit).getNextStartedActivity().getDataString());

        exit.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        thanks.findViewById(R.id.tvExit).performClick();
        assertTrue(exit.isFinishing());
        // Results are passed back by hand. Exit finishes with RESULT_OK, the hub receives that for
        // the exit intent and finishes with RESULT_OK itself, and then the splash receives it and
        // finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        shadowOf(hub).receiveResult(toExit, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        shadowOf(splash).receiveResult(toHub, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
        server.stop();
    }

    @Test
    public void rateDialogComesBackUntilRated() {
        ExitActivity first = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The rate dialog appears after a delay, and one second of looper time is enough for it.
        idleFor(1);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Love " + first.getString(R.string.app_name) + " ?", ((TextView) rate.findViewById(R.id.appname)).getText().toString());
        rate.findViewById(R.id.rate_remind).performClick();
        assertFalse(rate.isShowing());

        // A second exit screen shows a new rate dialog, because remind-me stored no rating.
        Robolectric.buildActivity(ExitActivity.class).setup();
        idleFor(1);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != rate && again.isShowing());
        again.findViewById(R.id.rate_now).performClick();
        // Rating sets isRated in the default preferences, which every exit screen reads.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("isRated", false));

        ExitActivity rated = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // The store intent was started by the earlier rate click, and is read from the
        // application's queue of started activities.
        assertEquals("market://details?id=" + rated.getPackageName(), shadowOf(app()).getNextStartedActivity().getDataString());
        idleFor(1);
        // With isRated set, no new dialog is created, so the latest dialog is still the earlier
        // one.
        assertTrue(ShadowDialog.getLatestDialog() == again);
        rated.findViewById(R.id.txtNo).performClick();
        assertTrue(rated.isFinishing());
    }

    @Test
    public void noTappedAtOnceShowsNoRateDialog() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // No, tapped before the delay ends, finishes the screen, and the pending rate dialog must
        // then never be created.
        exit.findViewById(R.id.txtNo).performClick();
        idleFor(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void myCreationShowsOnlyImagesOverOneKilobyte() throws Exception {
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noimage).getVisibility());
        // Two seconds of looper time let the loading dialog close.
        idleFor(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File folder = new File(ext, app().getString(R.string.app_name));
        folder.mkdirs();
        for (String name : new String[]{"a.jpg", "b.png", "c.jpeg", "small.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // small.jpg is exactly 1024 bytes and the others are 2048. Only files larger than
                // 1 KB are shown, so three of the four appear.
                out.write(new byte[name.startsWith("small") ? 1024 : 2048]);
            }
        }
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.noimage).getVisibility());
        RecyclerView grid = activity.findViewById(R.id.rv_mycreation);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // c.jpeg, written last, comes first, and a.jpg, written first, comes third: the list runs
        // in the reverse of both creation order and name order.
        assertEquals(new File(folder, "c.jpeg").getPath(), MyCreationActivity.imagePaths.get(0));
        assertEquals(new File(folder, "a.jpg").getPath(), MyCreationActivity.imagePaths.get(2));

        activity.findViewById(R.id.txtcreatenew).performClick();
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
