/*
 * Forwards a media button key event from an incoming intent to the controller of the service's
 * media session.
 */
package app.playback.tasks;

import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import com.hardcodecoder.pulsemusic.service.PMS;

public final class MediaButtonTask implements Runnable {

    public final PMS service;
    public final Intent intent;

    @Override
    public final void run() {
        MediaSession mediaSession = service.mediaSession;
        // The framework session is wrapped as a compat session to reach a MediaControllerCompat;
        // without a session nothing is dispatched.
        MediaSessionCompat mediaCompat = mediaSession == null ? null :
                MediaSessionCompat.fromMediaSession(service, mediaSession);

        // Only intents with the media button action and a key event extra are handled; a null
        // intent or any other intent is ignored without error.
        if (mediaCompat != null && intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) &&
                intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            MediaControllerCompat controller = mediaCompat.getController();
            controller.dispatchMediaButtonEvent(keyEvent);
        }
    }

    public MediaButtonTask(PMS service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }
}
