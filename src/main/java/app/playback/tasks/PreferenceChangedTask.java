/*
 * Reacts to one changed preference key by re-reading the matching setting and pushing it into the
 * service. Keys not listed are ignored, and a null key makes the string switch throw
 * NullPointerException.
 */
package app.playback.tasks;

import app.settings.DeviceUtils;

import com.hardcodecoder.pulsemusic.service.PMS;

public final class PreferenceChangedTask implements Runnable {

    public final PMS service;
    public final String key;

    @Override
    public final void run() {
        switch (key) {
            // Both timer keys re-read the whole sleep timer setting; the second argument passes
            // whether the session is currently active.
            case "SleepTimer":
            case "SleepTimerDuration":
                boolean timer = DeviceUtils.isSleepTimerEnabled(service);
                service.playbackManager.setSleepTimerEnabled(timer,
                        service.mediaSession.isActive());
                break;
            case "WidgetEnabled":
                service.widgetEnabled = DeviceUtils.isWidgetEnabled(service);
                break;
            case "RememberPreviousPlaylist":
                boolean rememberPrevious = DeviceUtils.isRememberPlaylistEnabled(service);
                // Here true is passed, while the initial setup in MediaSessionSetupTask passes
                // false for the same setting.
                service.playbackManager.setRememberPlaylistEnabled(rememberPrevious, true);
                break;
        }
    }

    public PreferenceChangedTask(PMS service, String key) {
        this.service = service;
        this.key = key;
    }
}
