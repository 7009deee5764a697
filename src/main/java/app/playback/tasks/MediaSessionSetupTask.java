/*
 * Wires a newly created media session into the rest of the app. It points the shared
 * ControllerProvider at the session's controller and transport controls, tells waiting listeners
 * the controller is ready, routes media button broadcasts to MediaButtonReceiver, builds the
 * session helper, applies stored settings to the playback manager, and finally subscribes the
 * service to three preference files. service.mediaSession must already exist when this runs, since
 * its controller is read first.
 */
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

public final class MediaSessionSetupTask implements Runnable {

    public final PMS service;

    @Override
    public final void run() {
        // The singleton is stored on the service as well as used locally, so both see the same
        // provider.
        ControllerProvider provider = service.controllerProvider = ControllerProvider.getInstance();
        MediaController controller = service.mediaSession.getController();
        provider.mediaController = controller;
        provider.controlsHolder.transportControls = controller.getTransportControls();

        List<ControllerProvider.ControllerListener> list = provider.listeners;
        // A null listener list is skipped; otherwise each listener gets the same controller,
        // delivered on the provider's handler thread instead of the thread running this task.
        if (list != null) {
            for (ControllerProvider.ControllerListener listener : list) {
                provider.handler.post(() -> listener.onControllerReady(controller));
            }
        }

        Intent mediaEvent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaEvent.setClass(service.getApplicationContext(), MediaButtonReceiver.class);
        // Request code 0 and no flags; the intent targets MediaButtonReceiver explicitly, so the
        // broadcast reaches that class.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(service, 0, mediaEvent, 0);
        service.mediaSession.setMediaButtonReceiver(mediaPendingIntent);

        service.sessionHelper = new MediaSessionHelper(service,
                service.mediaSession.getController(), service);
        // Stored settings are applied here once; later changes arrive through the preference
        // listeners registered below.
        boolean rememberPrevious = DeviceUtils.isRememberPlaylistEnabled(service);
        service.playbackManager.setRememberPlaylistEnabled(rememberPrevious, false);
        boolean sleepTimerEnabled = DeviceUtils.isSleepTimerEnabled(service);
        service.playbackManager.setSleepTimerEnabled(sleepTimerEnabled, false);
        service.widgetEnabled = DeviceUtils.isWidgetEnabled(service);

        // Each preference file keeps its own listener list, so the service registers separately on
        // GeneralSettings, Audio and Widgets to hear changes in all three.
        SharedPreferences preferences = service.getSharedPreferences("GeneralSettings",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(service);
        preferences = service.getSharedPreferences("Audio",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(service);

        preferences = service.getSharedPreferences("Widgets",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(service);
    }

    public MediaSessionSetupTask(PMS service) {
        this.service = service;
    }
}
