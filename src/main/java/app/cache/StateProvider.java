/*
 * Takes a base path and handler and keeps neither, so it has no state.
 */
package app.cache;

import android.os.Handler;

public class StateProvider {

    public StateProvider(String basePath, Handler handler) {
    }
}
