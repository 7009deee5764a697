/*
 * A started, unbound Service that goes to the foreground on every start command and routes
 * intents. Media buttons go to MediaButtonTask on the calling thread, and play-continue requests
 * go to TaskRunner. onCreate must run first: it points CacheProvider at the files directory and
 * the main handler before any provider is built, then creates the session and PlaybackManager and
 * runs MediaSessionSetupTask. Results computed on the task thread return to the main looper
 * through handler.
 */
package com.hardcodecoder.pulsemusic.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.TaskRunner;
import app.TaskRunner.ResultCallback;
import app.cache.CacheProvider;
import app.cache.FileReadTask;
import app.cache.NullCallbackTask;
import app.cache.TrueCallbackTask;
import app.controller.ControllerProvider;
import app.controller.MediaSessionHelper;
import app.music.model.Song;
import app.music.query.FolderFilterQuery;
import app.music.query.MediaIdQuery;
import app.music.query.RecentSongsTask;
import app.music.query.SongCache;
import app.playback.PlaybackManager;
import app.playback.tasks.MediaButtonTask;
import app.playback.tasks.MediaSessionSetupTask;
import app.playback.tasks.PlaylistLoadedCallback;
import app.playback.tasks.PreferenceChangedTask;
import app.playback.tasks.RecentPlaylistCallback;

import com.hardcodecoder.pulsemusic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The playback service: owns the media session and the playback manager, and serves media button
 * and play-continue intents.
 */
public class PMS extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String ACTION_PLAY_CONTINUE =
            "com.example.pulsemusic.service.PMS.ACTION_PLAY_CONTINUE";
    /**
     * Read as an int extra that defaults to 0; playContinue plays the remembered playlist only
     * when the value is 6003.
     */
    public static final String KEY_BLUETOOTH_AUTO_PLAY =
            "com.example.pulsemusic.service.PMS.KEY_BLUETOOTH_AUTO_PLAY";

    public MediaSession mediaSession;
    public ControllerProvider controllerProvider;
    public MediaSessionHelper sessionHelper;
    public PlaybackManager playbackManager;
    public boolean widgetEnabled;
    public Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // Set before any CacheProvider getter runs, because CacheTest shows providers take
        // basePath and handler when they are first created.
        CacheProvider.basePath = getFilesDir().getPath();
        CacheProvider.handler = handler;
        mediaSession = new MediaSession(this, "PMS");
        playbackManager = new PlaybackManager(this, mediaSession);
        // Runs synchronously on the main thread, after mediaSession and playbackManager exist.
        new MediaSessionSetupTask(this).run();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start, before dispatch; reusing id 1 means repeated starts update one
        // notification.
        startForeground(1, buildNotification());
        // A null intent gives a null action, which matches neither branch, so the service only
        // enters the foreground.
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            new MediaButtonTask(this, intent).run();
        } else if (ACTION_PLAY_CONTINUE.equals(action)) {
            // Read here on the main thread, so the lambda captures only the int.
            int autoPlay = intent.getIntExtra(KEY_BLUETOOTH_AUTO_PLAY, 0);
            TaskRunner.executeAsync(() -> playContinue(autoPlay));
        }
        // If the process is killed, the system does not recreate the service until another start
        // request arrives.
        return START_NOT_STICKY;
    }

    /**
     * Runs on the task thread: loads the library when needed, then plays the remembered playlist
     * (action 6003) or the recent songs.
     */
    private void playContinue(int action) {
        // Fills the library first when it is empty: MediaIdQuery on Android 10 and later,
        // FolderFilterQuery before that, each with no sort order and no extra selection.
        if (SongCache.isEmpty()) {
            SongCache.songs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? new MediaIdQuery(this, null, null, null).query()
                    : new FolderFilterQuery(this, null, null, null).query();
        }
        // CacheTest shows FileReadTask delivering its result through the cache handler, which
        // onCreate set to the main looper, so PlaylistLoadedCallback runs on the main thread.
        if (action == 6003) {
            new FileReadTask(CacheProvider.getLineListProvider(), new PlaylistLoadedCallback(this))
                    .run();
        } else {
            // The recent songs are computed here only to choose which callback to post.
            // NullCallbackTask is chosen for none, TrueCallbackTask otherwise, and both wrap
            // RecentPlaylistCallback at position 0.
            List<?> recent = (List<?>) new RecentSongsTask().call();
            ResultCallback<Boolean> callback = new RecentPlaylistCallback(this, 0);
            handler.post(recent == null || recent.isEmpty()
                    ? new NullCallbackTask(callback) : new TrueCallbackTask(callback));
        }
    }

    /**
     * Plays the songs whose ids the remembered playlist lists, in its order.
     */
    public void onPlaylistLoaded(List list) {
        // Returns quietly when the file could not be read or the library has not been loaded.
        if (list == null || SongCache.songs == null) {
            return;
        }
        // Keys are id strings because the list holds ids as read from the file, so id 42 is looked
        // up as "42".
        Map<String, Song> songsById = new HashMap<>();
        for (Song song : SongCache.songs) {
            songsById.put(String.valueOf(song.id), song);
        }
        List<Song> songs = new ArrayList<>();
        // Ids not in the library are skipped, so the songs that remain keep the file's order.
        for (Object id : list) {
            Song song = songsById.get(id);
            if (song != null) {
                songs.add(song);
            }
        }
        // An empty match leaves playback untouched instead of starting an empty queue.
        if (!songs.isEmpty()) {
            playbackManager.play(songs, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public void playRecent(int position) {
        // Recomputes the recent songs on the calling thread; position indexes into that fresh
        // list.
        playbackManager.play((List<Song>) new RecentSongsTask().call(), position);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Each change runs PreferenceChangedTask synchronously on the thread that delivers the
        // change.
        new PreferenceChangedTask(this, key).run();
    }

    @Override
    public void onDestroy() {
        // Unregisters from all three files; for a file where the listener is not registered, the
        // call does nothing.
        for (String name : new String[] {"GeneralSettings", "Audio", "Widgets"}) {
            getSharedPreferences(name, Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(this);
        }
        // Cancels the sleep timer and frees the player before the session is released.
        playbackManager.release();
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    private Notification buildNotification() {
        String title = getString(R.string.notification_playback);
        Notification.Builder builder;
        // Android 8 and later require a channel; creating it again with the same id on each start
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("playback", title,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "playback");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(title).build();
    }
}
