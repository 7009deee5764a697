/*
 * Passes a loaded playlist, unchanged and possibly null, to the service's onPlaylistLoaded.
 */
package app.playback.tasks;

import app.TaskRunner.ResultCallback;

import com.hardcodecoder.pulsemusic.service.PMS;

import java.util.List;

public final class PlaylistLoadedCallback implements ResultCallback<List> {

    public final PMS service;

    @Override
    public final void onResult(List list) {
        service.onPlaylistLoaded(list);
    }

    public PlaylistLoadedCallback(PMS service) {
        this.service = service;
    }
}
