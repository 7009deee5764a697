/*
 * Runnable that hands Boolean.TRUE to its callback when run, so a success result can be posted to
 * a Handler as a task.
 */
package app.cache;

import app.TaskRunner.ResultCallback;

public final class TrueCallbackTask implements Runnable {
    public final ResultCallback callback;

    @Override
    public final void run() {
        callback.onResult(Boolean.TRUE);
    }

    public TrueCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }
}
