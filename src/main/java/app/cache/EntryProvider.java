/*
 * Points at the excluded_folders file under basePath and reads it whole on every call; the handler
 * argument is not kept.
 */
package app.cache;

import android.os.Handler;

import app.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The excluded folders: a file under basePath with one folder a line.
 */
public class EntryProvider {

    public final File file;

    public EntryProvider(String basePath, Handler handler) {
        this.file = new File(basePath, "excluded_folders");
    }

    /**
     * Returns null when no folder is excluded.
     */
    public List<String> getExcludedFolders() {
        // Reads from disk each time; the result is null whenever FileUtils.readLines cannot read
        // the file, including when it does not exist.
        return FileUtils.readLines(file);
    }
}
