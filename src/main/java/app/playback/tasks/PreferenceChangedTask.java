package app.playback.tasks;

import app.settings.DeviceUtils;

import com.hardcodecoder.pulsemusic.service.PMS;

public final class PreferenceChangedTask implements Runnable {

    public final PMS service;
    public final String key;

    @Override
    public final void run() {
        PMS s = service;
        // Keys not listed here are ignored. Both sleep-timer keys share one update, which passes
        // whether the session is currently active.
        switch (key) {
            case "SleepTimer":
            case "SleepTimerDuration":
                boolean timer = DeviceUtils.isSleepTimerEnabled(s);
                s.playbackManager.setSleepTimerEnabled(timer, s.mediaSession.isActive());
                break;
            case "WidgetEnabled":
                s.widgetEnabled = DeviceUtils.isWidgetEnabled(s);
                break;
            case "RememberPreviousPlaylist":
                boolean rememberPrevious = DeviceUtils.isRememberPlaylistEnabled(s);
                // Unlike at setup, the second argument here is true.
                s.playbackManager.setRememberPlaylistEnabled(rememberPrevious, true);
                break;
        }
    }

    public PreferenceChangedTask(PMS service, String key) {
        this.service = service;
        this.key = key;
    }
}
