/*
 * A lazily created, process-wide singleton, built on the first getInstance call under the class
 * lock. It exposes the media controller, a holder for its transport controls, the
 * ControllerListener list and a main-looper handler as public fields. Callers set and read these
 * fields directly.
 */
package app.controller;

import android.media.session.MediaController;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares the playback service's media controller with the listeners that wait for it.
 */
public class ControllerProvider {

    private static ControllerProvider instance;

    public MediaController mediaController;
    public final ControlsHolder controlsHolder = new ControlsHolder();
    /**
     * CopyOnWriteArrayList lets listeners be added or removed while another thread is iterating
     * the list.
     */
    public final List<ControllerListener> listeners = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ControllerProvider getInstance() {
        if (instance == null) {
            instance = new ControllerProvider();
        }
        return instance;
    }

    public static class ControlsHolder {
        public MediaController.TransportControls transportControls;
    }

    public interface ControllerListener {
        void onControllerReady(MediaController controller);
    }
}
