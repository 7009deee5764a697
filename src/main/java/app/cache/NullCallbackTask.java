/*
 * Runnable that hands a null result to its callback, so that result can be posted to a Handler, as
 * FileReadTask does for a missing file.
 */
package app.cache;

import app.TaskRunner.ResultCallback;

public final class NullCallbackTask implements Runnable {
    public final ResultCallback callback;

    @Override
    public final void run() {
        callback.onResult(null);
    }

    public NullCallbackTask(ResultCallback callback) {
        this.callback = callback;
    }
}
