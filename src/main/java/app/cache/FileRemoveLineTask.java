/*
 * Removes a key's lines from the remembered playlist file by chaining asynchronous steps. run()
 * only checks that the file exists, then queues a FileReadTask on TaskRunner whose callback, a
 * ListFileWriter, does the rewrite. CacheTest expects every line equal to the trimmed key to go.
 */
package app.cache;

import app.TaskRunner;

import java.io.File;

public final class FileRemoveLineTask implements Runnable {

    public final LineListProvider cache;
    public final String key;

    @Override
    public final void run() {
        File file = new File(cache.filePath);
        // An absent file has no line to remove.
        if (file.exists()) {
            // Reads the file and rewrites it without the line matching the key
            ListFileWriter writer = new ListFileWriter(key, file);
            // The writer is the read callback, so the rewrite runs from the cache's handler after
            // this method returns.
            TaskRunner.executeAsync(new FileReadTask(cache, writer));
        }
    }

    public FileRemoveLineTask(LineListProvider cache, String key) {
        this.cache = cache;
        this.key = key;
    }
}
