/*
 * Holds the playlist file's path under basePath and the handler it was given. enabled is volatile,
 * so a change written on one thread is seen by readers on any other.
 */
package app.cache;

import android.os.Handler;

import java.io.File;

/**
 * The remembered playlist: a file under basePath with one song id a line. Its enabled state
 * follows the remember-playlist setting.
 */
public class LineListProvider {

    public final String filePath;
    public final Handler handler;
    public volatile boolean enabled;

    public LineListProvider(String basePath, Handler handler) {
        this.filePath = new File(basePath, "playlist").getPath();
        this.handler = handler;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
