package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.TaskRunner;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device around the app under Robolectric: its MediaStore with the songs that
 * its media scanner found, and the passing of time for the app's threads.
 */
public final class Device {

    /**
     * Registers an empty MediaStore stand-in.
     */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Adds a song on the primary volume, in the folder relativePath, as the media scanner does.
     */
    public static Uri addSong(Context context, String title, String album, long albumId,
            String artist, long dateModified, int durationMillis, String relativePath) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("artist", artist);
        values.put("date_added", dateModified);
        values.put("date_modified", dateModified);
        values.put("duration", durationMillis);
        values.put("volume_name", "external_primary");
        values.put("relative_path", relativePath);
        values.put("_data", "/storage/emulated/0/" + relativePath + title + ".mp3");
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values);
    }

    /**
     * Lets TaskRunner's thread finish what it was handed, then runs what that posted to the main
     * looper, until neither has work left.
     */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            CountDownLatch done = new CountDownLatch(1);
            TaskRunner.executeAsync(done::countDown);
            done.await(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
