/*
 * Keeps a private copy of the queue plus the current index, drives one MediaPlayer through it, and
 * publishes metadata and playback state to the session after each change. Session callbacks and
 * player completion all move through playSong. On the first play, playSong also activates the
 * session and arms the sleep timer, and it queues a play count on TaskRunner for every song. Queue
 * saves and play counts are written off the caller's thread, while the sleep timer is posted to a
 * main-looper handler.
 */
package app.playback;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.TaskRunner;
import app.cache.CacheProvider;
import app.cache.LineListProvider;
import app.music.model.Song;
import app.settings.DeviceUtils;
import app.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the queue with a MediaPlayer and answers the media session's callbacks. It remembers the
 * queue when the remembered playlist is enabled, counts each play and runs the sleep timer.
 */
public class PlaybackManager extends MediaSession.Callback
        implements MediaPlayer.OnCompletionListener {

    public final Context context;
    public final MediaSession session;
    public final MediaPlayer player = new MediaPlayer();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pauses exactly as a session pause does, so the published state becomes PAUSED when the timer
     * fires.
     */
    public final Runnable sleepTimer = this::onPause;
    public List<Song> queue = new ArrayList<>();
    /**
     * The queue position of the song last started; next, previous and completion all step from it.
     */
    public int index;
    public boolean sleepTimerEnabled;

    public PlaybackManager(Context context, MediaSession session) {
        this.context = context;
        this.session = session;
        player.setOnCompletionListener(this);
        session.setCallback(this);
    }

    public void play(List<Song> songs, int position) {
        // Copies the list so later changes by the caller do not alter the queue; the save then
        // records this new queue.
        queue = new ArrayList<>(songs);
        saveQueue();
        playSong(position);
    }

    public void playSong(int position) {
        index = position;
        // position must lie inside the queue, otherwise get throws; index has already been updated
        // by then.
        Song song = queue.get(position);
        // reset returns the player to idle so setDataSource can be called again after the previous
        // song.
        player.reset();
        try {
            player.setDataSource(context, Uri.parse(song.contentUri));
            player.prepare();
        } catch (IOException e) {
            setState(PlaybackState.STATE_ERROR);
            return;
        }
        player.start();
        session.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, song.title)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, song.album)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, song.artist)
                .putLong(MediaMetadata.METADATA_KEY_DURATION, song.duration)
                .build());
        setState(PlaybackState.STATE_PLAYING);
        // Only the first successful play activates the session and starts the sleep timer; later
        // songs leave a running timer alone.
        if (!session.isActive()) {
            session.setActive(true);
            setSleepTimerEnabled(sleepTimerEnabled, true);
        }
        // The song is captured by the lambda; recordPlay runs on the TaskRunner thread after this
        // method returns, and RecordProvider's synchronized methods keep it apart from readers.
        TaskRunner.executeAsync(() -> CacheProvider.getRecordProvider().recordPlay(song));
    }

    @Override
    public void onPlay() {
        player.start();
        setState(PlaybackState.STATE_PLAYING);
    }

    @Override
    public void onPause() {
        player.pause();
        setState(PlaybackState.STATE_PAUSED);
    }

    @Override
    public void onSkipToNext() {
        // At the last song the skip does nothing, because the queue never wraps around.
        if (index + 1 < queue.size()) {
            playSong(index + 1);
        }
    }

    @Override
    public void onSkipToPrevious() {
        // At the first song the skip does nothing.
        if (index > 0) {
            playSong(index - 1);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last song the player stays where it ended, and STOPPED is published with its
        // current position.
        if (index + 1 < queue.size()) {
            playSong(index + 1);
        } else {
            setState(PlaybackState.STATE_STOPPED);
        }
    }

    /**
     * Sets whether the queue is remembered; with saveNow the current queue is saved at once.
     */
    public void setRememberPlaylistEnabled(boolean enabled, boolean saveNow) {
        // The flag lives on the shared LineListProvider, so anything reading isEnabled, including
        // saveQueue, sees it.
        CacheProvider.getLineListProvider().enabled = enabled;
        if (saveNow) {
            // saveQueue checks the flag that was just set, so disabling with saveNow writes
            // nothing.
            saveQueue();
        }
    }

    /**
     * While enabled and active, playback pauses after the set minutes. Each call starts the timer
     * anew; disabling it cancels it.
     */
    public void setSleepTimerEnabled(boolean enabled, boolean active) {
        sleepTimerEnabled = enabled;
        // Removing before posting keeps at most one pending pause on the handler.
        handler.removeCallbacks(sleepTimer);
        if (enabled && active) {
            // Minutes become milliseconds: 15 minutes gives 900,000 ms. A stored duration of 0
            // posts the pause with no delay.
            handler.postDelayed(sleepTimer, DeviceUtils.getSleepTimerDuration(context) * 60000L);
        }
    }

    public void release() {
        // Cancels a pending timer so it cannot pause the player after release.
        handler.removeCallbacks(sleepTimer);
        player.release();
    }

    private void saveQueue() {
        LineListProvider cache = CacheProvider.getLineListProvider();
        // The id list is built here from the current queue, and only the write goes to TaskRunner,
        // so a later play cannot change what this save writes.
        if (cache.isEnabled()) {
            StringBuilder ids = new StringBuilder();
            for (Song song : queue) {
                // One id per line in queue order; PMS.onPlaylistLoaded matches these ids as
                // strings.
                ids.append(song.id).append(System.lineSeparator());
            }
            TaskRunner.executeAsync(() ->
                    FileUtils.writeToFile(new File(cache.filePath), ids.toString(), false));
        }
    }

    private void setState(int state) {
        // Every state advertises the same five actions, with the position read from the player at
        // the moment of the call and a speed of 1.
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, player.getCurrentPosition(), 1f)
                .build());
    }
}
