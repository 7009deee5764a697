/*
 * Handles the result of preparing a recent playlist: on success it asks the service to play from
 * the given position, otherwise it shows a short message.
 */
package app.playback.tasks;

import android.widget.Toast;

import app.TaskRunner.ResultCallback;

import com.hardcodecoder.pulsemusic.R;
import com.hardcodecoder.pulsemusic.service.PMS;

public final class RecentPlaylistCallback implements ResultCallback<Boolean> {

    public final PMS service;
    public final int position;

    @Override
    public final void onResult(Boolean result) {
        // A null result counts as failure, same as false; on success playRecent is posted to the
        // service handler rather than called directly.
        if (result != null && result) {
            service.handler.post(() -> service.playRecent(position));
        } else {
            Toast.makeText(service, service.getString(R.string.message_empty_recent),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public RecentPlaylistCallback(PMS service, int position) {
        this.service = service;
        this.position = position;
    }
}
