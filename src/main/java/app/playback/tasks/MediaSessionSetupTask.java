package app.playback.tasks;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.session.MediaController;

import android.support.v4.media.session.MediaButtonReceiver;

import app.controller.ControllerProvider;
import app.controller.MediaSessionHelper;
import app.settings.DeviceUtils;

import com.hardcodecoder.pulsemusic.service.PMS;

import java.util.List;

/**
 * Connects the media session to the shared ControllerProvider, applies the stored settings, and
 * then starts listening for settings changes.
 */
public final class MediaSessionSetupTask implements Runnable {

    public final PMS service;

    @Override
    public final void run() {
        PMS s = service;

        ControllerProvider playback = s.controllerProvider = ControllerProvider.getInstance();
        // The controller and its transport controls are stored before listeners hear
        // onControllerReady, so a listener that uses them finds them set.
        MediaController controller = s.mediaSession.getController();
        playback.mediaController = controller;
        playback.controlsHolder.transportControls = controller.getTransportControls();

        List<ControllerProvider.ControllerListener> list = playback.listeners;
        if (list != null) {
            for (ControllerProvider.ControllerListener listener : list) {
                // Each listener is notified through the provider's handler, not on this thread.
                playback.handler.post(() -> listener.onControllerReady(controller));
            }
        }

        Intent mediaEvent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaEvent.setClass(s.getApplicationContext(), MediaButtonReceiver.class);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(s, 0, mediaEvent, 0);
        s.mediaSession.setMediaButtonReceiver(mediaPendingIntent);

        s.sessionHelper = new MediaSessionHelper(s, s.mediaSession.getController(), s);
        boolean rememberPrevious = DeviceUtils.isRememberPlaylistEnabled(s);
        // Setup passes false as the second argument. The preference-change path passes true or the
        // session's active state instead.
        s.playbackManager.setRememberPlaylistEnabled(rememberPrevious, false);
        boolean sleepTimerEnabled = DeviceUtils.isSleepTimerEnabled(s);
        s.playbackManager.setSleepTimerEnabled(sleepTimerEnabled, false);
        s.widgetEnabled = DeviceUtils.isWidgetEnabled(s);

        // Listeners are registered only after the initial values are read. Later edits to these
        // three files reach the service as callbacks.
        SharedPreferences preferences = s.getSharedPreferences("GeneralSettings",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(s);
        preferences = s.getSharedPreferences("Audio",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(s);

        preferences = s.getSharedPreferences("Widgets",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(s);
    }

    public MediaSessionSetupTask(PMS service) {
        this.service = service;
    }
}
