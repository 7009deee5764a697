/*
 * Drives the PMS playback service under Robolectric against a seeded MediaStore and checks what it
 * plays, stores and shows. Each test resets the shared caches, adds songs through Device, then
 * starts the service through start, which also waits out background work with Device.settle.
 * Preferences are written either before start, so the service reads them when it is created, or
 * while it runs, so that its handling of changes is tested. The checks read the service's fields
 * and the caches and files it fills.
 */
package com.hardcodecoder.pulsemusic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.session.MediaController;
import android.os.Looper;
import android.view.KeyEvent;

import app.cache.CacheProvider;
import app.controller.ControllerProvider;
import app.music.model.PlayStat;
import app.music.model.Song;
import app.music.query.SongCache;
import app.utils.FileUtils;

import com.hardcodecoder.pulsemusic.R;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PMSTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The caches and providers are static, so clearing them keeps one test's songs and
        // providers out of the next; a fresh, empty MediaStore is then registered.
        SongCache.clearAll();
        CacheProvider.lineListProvider = null;
        CacheProvider.recordProvider = null;
        CacheProvider.entryProvider = null;
        Device.installMediaStore();
    }

    private void addSongs(int count) {
        for (int i = 1; i <= count; i++) {
            // Song i gets date i * 100, so Song 10 is the newest and Song 1 the oldest, and its
            // row id is also i in the fresh table; each lasts 600,000 ms, ten minutes, so no song
            // ends during the tests' waits.
            Device.addSong(app, "Song " + i, "Album", 1, "Artist", i * 100L, 600_000, "Music/");
        }
    }

    private SharedPreferences preferences(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private PMS start(Intent intent) throws InterruptedException {
        // Start id 1 marks the first start, and later direct onStartCommand calls use 2 and 3;
        // settle lets what the service handed to TaskRunner and the main looper finish before the
        // caller checks.
        PMS service = Robolectric.buildService(PMS.class, intent).create().startCommand(0, 1).get();
        Device.settle();
        return service;
    }

    private PMS playContinue(int action) throws InterruptedException {
        return start(new Intent(app, PMS.class).setAction(PMS.ACTION_PLAY_CONTINUE)
                .putExtra(PMS.KEY_BLUETOOTH_AUTO_PLAY, action));
    }

    private static List<String> titles(PMS service) {
        List<String> titles = new ArrayList<>();
        for (Song song : service.playbackManager.queue) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void startConnectsControllerAndAppliesSettings() throws InterruptedException {
        preferences("GeneralSettings").edit().putBoolean("RememberPreviousPlaylist", true).commit();
        preferences("Widgets").edit().putBoolean("WidgetEnabled", true).commit();
        AtomicReference<MediaController> ready = new AtomicReference<>();
        // The listener is added before start so it sees the controller the service connects, and
        // removed after, because ControllerProvider is one shared instance that outlives the test.
        ControllerProvider.ControllerListener listener = ready::set;
        ControllerProvider.getInstance().listeners.add(listener);
        PMS service = start(null);
        ControllerProvider.getInstance().listeners.remove(listener);

        assertSame(service.controllerProvider.mediaController, ready.get());
        assertEquals(service.mediaSession.getSessionToken(), ready.get().getSessionToken());
        assertTrue(CacheProvider.getLineListProvider().isEnabled());
        assertTrue(service.widgetEnabled);
        assertEquals(app.getFilesDir().getPath(), CacheProvider.basePath);
    }

    @Test
    public void mediaButtonsPauseAndPlay() throws InterruptedException {
        addSongs(10);
        PMS service = playContinue(0);
        assertTrue(service.playbackManager.player.isPlaying());

        Intent pause = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        // Called directly, as the system would with a media button intent; idling the main looper
        // then runs what the command posted there, before the check.
        service.onStartCommand(pause, 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.playbackManager.player.isPlaying());

        Intent play = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        service.onStartCommand(play, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.playbackManager.player.isPlaying());
    }

    @Test
    public void settingsChangesReachTheService() throws InterruptedException {
        addSongs(10);
        PMS service = playContinue(0);

        preferences("Audio").edit().putInt("SleepTimerDuration", 5).putBoolean("SleepTimer", true)
                .apply();
        // The sleep timer is set to 5 minutes: after 4 the ten-minute song still plays, and one
        // more minute reaches 5 and playback stops, which only the timer can cause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(service.playbackManager.player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(service.playbackManager.player.isPlaying());

        preferences("Widgets").edit().putBoolean("WidgetEnabled", true).apply();
        // No idling is needed here, so the widget setting reaches the service as soon as the
        // preference is applied.
        assertTrue(service.widgetEnabled);

        preferences("GeneralSettings").edit().putBoolean("RememberPreviousPlaylist", true).apply();
        Device.settle();
        // The file holds the queued songs' ids, 10 and 9, one per line; it is written on
        // TaskRunner, hence the settle before reading.
        assertEquals(List.of("10", "9"),
                FileUtils.readLines(new File(CacheProvider.getLineListProvider().filePath)));
    }

    @Test
    public void bluetoothAutoPlayPlaysTheRememberedPlaylist() throws InterruptedException {
        addSongs(10);
        preferences("GeneralSettings").edit().putInt("BluetoothAutoPlayAction", 6003).commit();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("refused while remembering is off", shadowOf(app).getNextStartedService());

        preferences("GeneralSettings").edit().putBoolean("RememberPreviousPlaylist", true).commit();
        // The ids 3, 7 and 1 pick the songs with those row ids, and the queue keeps the file's
        // order, not date order.
        FileUtils.writeToFile(new File(app.getFilesDir(), "playlist"), "3\n7\n1\n", false);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started service's intent, so it is replayed through start.
        PMS service = start(shadowOf(app).getNextStartedService());

        assertEquals(List.of("Song 3", "Song 7", "Song 1"), titles(service));
        assertTrue(service.playbackManager.player.isPlaying());
    }

    @Test
    public void playContinuePlaysTheRecentSongs() throws InterruptedException {
        addSongs(10);
        PMS service = playContinue(0);

        // Only the two newest songs, dates 1000 and 900, form the queue, newest first, and the
        // first is counted once in the play stats.
        assertEquals(List.of("Song 10", "Song 9"), titles(service));
        assertEquals(0, service.playbackManager.index);
        assertTrue(service.playbackManager.player.isPlaying());
        PlayStat counted = CacheProvider.getRecordProvider().getPlayStats().get(0);
        assertEquals(10, counted.songId);
        assertEquals(1, counted.playCount);
    }

    @Test
    public void playContinueWithTooFewSongsShowsTheEmptyRecentMessage() throws InterruptedException {
        addSongs(3);
        // With three songs there is no recent queue: the empty-recent toast shows and the queue
        // stays empty.
        PMS service = playContinue(0);

        assertEquals(app.getString(R.string.message_empty_recent), ShadowToast.getTextOfLatestToast());
        assertTrue(service.playbackManager.queue.isEmpty());
    }
}
