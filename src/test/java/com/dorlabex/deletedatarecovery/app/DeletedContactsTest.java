/*
 * Exercises the deleted-contacts screen against a stub contacts provider seeded with four raw
 * contacts: three flagged deleted and one not. The screen is opened as a user would reach it,
 * through the hub's contacts button, after READ_CONTACTS has been granted or denied. The tests
 * check the loading dialog, the names listed, restoring one or all contacts by clearing their
 * deleted flag in the provider, search filtering, leaving at once, and the toast shown on refusal.
 */
package com.dorlabex.deletedatarecovery.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlabex.deletedatarecovery.app.Appcontent.contact.DeletedContactsActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.SecondSplashActivity;
import com.mixedup.deletedfilerecover.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeletedContactsTest extends AppTest {

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        // The second value of each row is the deleted flag. Only rows with 1 are expected in the
        // list, and in insertion order, not alphabetical order.
        String[][] rows = {{"Anna", "1"}, {"Dan", "1"}, {"Bob", "1"}, {"Zed", "0"}};
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("display_name", row[0]);
            values.put("deleted", row[1]);
            values.put("data1", row[0] + "@example.com");
            app().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        }
    }

    /**
     * The permission is set before the hub starts, so the contacts screen sees that state when it
     * is created. The intent comes from the hub's own click.
     */
    private Activity open(boolean granted) {
        if (granted) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        }
        SecondSplashActivity hub = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        hub.findViewById(R.id.btn_contacts).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        return Robolectric.buildActivity(DeletedContactsActivity.class, intent).setup().get();
    }

    private static List<String> shown(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lvDeletedContacts)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView gets no recycled view and no parent, so a fresh row is built for each
            // position and its name field is read. The adapter's count and order alone decide the
            // result.
            names.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static int deletedCount(Activity activity) {
        // Counts the rows still flagged deleted by querying the provider directly, whatever the
        // screen shows.
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, null, "deleted=1", null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void listRestoreOneThenRestoreAll() throws Exception {
        Activity activity = open(true);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // The loading dialog is the first one shown, and it must close within two seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("Anna", "Dan", "Bob"), shown(activity));

        ListView list = activity.findViewById(R.id.lvDeletedContacts);
        // Clicks position 1, the second row listed. That row leaves the list, and the provider's
        // deleted count drops from 3 to 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("Restored Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Anna", "Bob"), shown(activity));
        assertEquals(2, deletedCount(activity));

        // Restore-all clears the two flags that remain. The empty list then shows the no-contact
        // text, and the search field is disabled.
        activity.findViewById(R.id.linrestore).performClick();
        assertEquals(0, deletedCount(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvshow).getVisibility());
        assertEquals(activity.getString(R.string.no_contact), ((TextView) activity.findViewById(R.id.tvshow)).getText().toString());
        assertFalse(activity.findViewById(R.id.etSearch).isEnabled());

        // Refresh reloads from the provider, which now has no deleted rows.
        activity.findViewById(R.id.li_refresh).performClick();
        assertTrue(shown(activity).isEmpty());
        activity.findViewById(R.id.li_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAtOnceClosesTheLoadingDialog() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<DeletedContactsActivity> screen = Robolectric.buildActivity(DeletedContactsActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed right after setup, before the loading delay passes, and the
        // dialog must still be closed, not left showing.
        screen.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }

    @Test
    public void typingFiltersAndClearingShowsAll() {
        Activity activity = open(true);
        EditText search = activity.findViewById(R.id.etSearch);
        // Matching ignores case: "AN" keeps the two names that contain "an", and clearing the text
        // brings back all three.
        search.setText("AN");
        assertEquals(Arrays.asList("Anna", "Dan"), shown(activity));
        search.setText("");
        assertEquals(Arrays.asList("Anna", "Dan", "Bob"), shown(activity));
    }

    @Test
    public void refusedPermissionShowsToast() {
        Activity activity = open(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        // The denied result is delivered by hand, with the request's own code and permissions, as
        // the framework would deliver it after a refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Until you grant the permission, we cannot display contacts", ShadowToast.getTextOfLatestToast());
    }
}
