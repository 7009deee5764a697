/*
 * Plays through the whole queue, waiting out each song's duration on the main looper until the
 * player stops; it asserts nothing and only prints.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import app.music.model.Song;
import app.playback.PlaybackManager;

import com.hardcodecoder.pulsemusic.service.PMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric as a device would: ten songs in MediaStore, a Bluetooth device
 * connects, and the playback service that the auto-play starts plays the recent songs. Run it
 * with {@code mvn test -Dtest=Start}; it prints what the service plays.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Device.installMediaStore();
        for (int i = 1; i <= 10; i++) {
            Device.addSong(app, "Song " + i, "Album " + (i % 3), i % 3, "Artist " + (i % 2),
                    1_700_000_000L + i * 3600L, 180_000, "Music/");
        }
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        PMS service = Robolectric.buildService(PMS.class, started).create().startCommand(0, 1)
                .get();
        Device.settle();
        PlaybackManager playback = service.playbackManager;
        do {
            Song song = playback.queue.get(playback.index);
            System.out.println("Playing " + (playback.index + 1) + " of " + playback.queue.size()
                    + ": " + song.title + " - " + song.artist + " (" + song.album + ")");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(song.duration));
        } while (playback.player.isPlaying());
        System.out.println("Queue finished");
    }
}
