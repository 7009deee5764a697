/*
 * Appends the text plus the platform line separator to the file at the provider's filePath, but
 * only while the provider reports itself enabled.
 */
package app.cache;

import app.utils.FileUtils;

import java.io.File;

public final class FileAppendTask implements Runnable {
    public final LineListProvider cache;
    public final String text;

    @Override
    public final void run() {
        if (cache.isEnabled()) {
            FileUtils.writeToFile(new File(cache.filePath), text + System.lineSeparator(), true);
        }
    }

    public FileAppendTask(LineListProvider cache, String text) {
        this.cache = cache;
        this.text = text;
    }
}
