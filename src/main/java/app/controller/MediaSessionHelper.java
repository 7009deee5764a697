/*
 * A plain holder built from the context, the session's controller and the PMS service. All three
 * fields are final, so they stay fixed once built; it has no behaviour of its own.
 */
package app.controller;

import android.content.Context;
import android.media.session.MediaController;

import com.hardcodecoder.pulsemusic.service.PMS;

/**
 * Holds what the media session setup hands on: the context, the session's controller and the
 * service.
 */
public class MediaSessionHelper {

    public final Context context;
    public final MediaController controller;
    public final PMS service;

    public MediaSessionHelper(Context context, MediaController controller, PMS service) {
        this.context = context;
        this.controller = controller;
        this.service = service;
    }
}
