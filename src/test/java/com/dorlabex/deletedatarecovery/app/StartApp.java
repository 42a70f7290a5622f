/*
 * Runs one full start of the app against a local app-list server and records the screen. The
 * server starts first on a free port and stops in the finally block, so the port is freed even
 * when a step throws. Its port reaches SplashTest.pointAppAt before the activity is built. Online
 * is set only after launch. The view tree is printed and drawn only once tilesShown holds.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mixedup.deletedfilerecover.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import server.AppListServer;

/**
 * Starts the app in its host: serves stubs/server/apps.tsv through the app-list server stand-in,
 * builds the activity that the manifest's launcher intent names, sends the connectivity broadcast
 * as Android does, waits for the splash's tiles and prints what its screen shows (and draws it to
 * target/screen.png). Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts the launcher activity, resolved from the manifest as Android's launcher does. */
    static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // The first activity that answers a launcher intent in this package is taken; with none in
        // the manifest, get(0) throws IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, info.activityInfo.name);
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns; asSubclass throws ClassCastException if the named class is not an
        // Activity.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back; the data path is
        // relative to the working directory.
        AppListServer server = new AppListServer(Paths.get("stubs/server/apps.tsv"), 0);
        try {
            SplashTest.pointAppAt(server.port());
            Activity activity = launch();
            System.out.println("Started " + activity.getClass().getSimpleName() + " in " + activity.getApplication().getClass().getSimpleName());
            SplashTest.setOnline(true);
            View root = activity.getWindow().getDecorView();
            RecyclerView tiles = activity.findViewById(R.id.rvApplist);
            AppTest.waitUntil(() -> tilesShown(tiles));
            print(root, "");
            // The decor view's size comes from its last layout; a zero width or height makes
            // createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws
            // FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /** Whether every app of the list has its tile laid out, with its icon. */
    private static boolean tilesShown(RecyclerView tiles) {
        // RecyclerView holds children only for laid-out rows, so 3 children for an adapter of 5
        // items counts as not shown yet.
        if (tiles.getAdapter() == null || tiles.getChildCount() == 0 || tiles.getChildCount() < tiles.getAdapter().getItemCount()) {
            return false;
        }
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (((ImageView) tiles.getChildAt(i).findViewById(R.id.image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each level indents two more spaces, so a FrameLayout holding a TextView that reads Hi
        // prints FrameLayout, then two spaces and TextView "Hi".
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
