/*
 * Records each MediaSession under its token as it is constructed, for LinkedMediaController to
 * find.
 */
package host;

import android.content.Context;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the system's session registry, which Robolectric lacks: a shadow that records each
 * MediaSession by its token, so that LinkedMediaController can reach it.
 */
@Implements(MediaSession.class)
public class LinkedMediaSession extends ShadowMediaSession {

    static final Map<MediaSession.Token, MediaSession> sessions = new ConcurrentHashMap<>();

    @RealObject
    private MediaSession session;

    @Override
    @Implementation
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        sessions.put(session.getSessionToken(), session);
    }
}
