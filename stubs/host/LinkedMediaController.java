/*
 * Media button events go to the session recorded under the controller's token; with none recorded,
 * dispatchMediaButtonEvent returns false.
 */
package host;

import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the system's link from a MediaController to its MediaSession, which Robolectric
 * lacks: a shadow that hands a media button event to the session as the system does, so that the
 * session's callback handles it on its handler.
 */
@Implements(MediaController.class)
public class LinkedMediaController extends ShadowMediaController {

    @RealObject
    private MediaController controller;

    @Implementation
    protected boolean dispatchMediaButtonEvent(KeyEvent keyEvent) {
        MediaSession session = LinkedMediaSession.sessions.get(controller.getSessionToken());
        if (session == null) {
            return false;
        }
        ReflectionHelpers.callInstanceMethod(session, "dispatchMediaButton",
                ClassParameter.from(RemoteUserInfo.class, new RemoteUserInfo(
                        controller.getPackageName(), Process.myPid(), Process.myUid())),
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MEDIA_BUTTON)
                        .putExtra(Intent.EXTRA_KEY_EVENT, keyEvent)));
        return true;
    }
}
