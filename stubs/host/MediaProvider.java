/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks: audio, video
 * and images tables with _data, _size and mime_type, on SQLite. Runs register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
package host;

import android.net.Uri;

public class MediaProvider extends SqliteProvider {
    @Override
    protected String[] schema() {
        String columns = " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT)";
        return new String[]{"CREATE TABLE audio" + columns, "CREATE TABLE video" + columns, "CREATE TABLE images" + columns};
    }

    /** content://media/external/audio/media names the audio table, and so on. */
    @Override
    protected String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
