/*
 * Takes a base path and handler but keeps neither, so it holds no state.
 */
package app.cache;

import android.os.Handler;

public class DataProvider {

    public DataProvider(String basePath, Handler handler) {
    }
}
