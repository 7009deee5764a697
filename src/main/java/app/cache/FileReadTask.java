/*
 * Reads the provider's file as a list of lines on whatever thread runs this task, then posts the
 * result to the provider's handler, so the callback runs on that handler's thread.
 */
package app.cache;

import app.TaskRunner.ResultCallback;

import app.utils.FileUtils;

import java.io.File;
import java.util.List;

public final class FileReadTask implements Runnable {
    public final LineListProvider cache;
    public final ResultCallback callback;

    @Override
    public final void run() {
        File file = new File(cache.filePath);
        if (file.exists()) {
            List list = FileUtils.readLines(file);
            cache.handler.post(() -> callback.onResult(list));
        } else {
            // A missing file is reported as a null result rather than an empty list, so callbacks
            // must handle null.
            cache.handler.post(new NullCallbackTask(callback));
        }
    }

    public FileReadTask(LineListProvider cache, ResultCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }
}
