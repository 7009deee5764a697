/*
 * Keeps one lazily created instance of each of five providers, each built from the shared static
 * basePath and handler. Every getter is synchronized on the class, so concurrent first calls still
 * create a single instance.
 */
package app.cache;

import android.os.Handler;

public class CacheProvider {

    /**
     * basePath and handler must be assigned before the first getter call, because each provider
     * captures the values current at its creation; later changes do not reach providers already
     * built.
     */
    public static String basePath;
    public static Handler handler;
    public static DataProvider dataProvider;
    public static RecordProvider recordProvider;
    public static LineListProvider lineListProvider;
    public static EntryProvider entryProvider;
    public static StateProvider stateProvider;

    public static synchronized DataProvider getDataProvider() {
        if (dataProvider == null) {
            dataProvider = new DataProvider(basePath, handler);
        }
        return dataProvider;
    }

    public static synchronized RecordProvider getRecordProvider() {
        if (recordProvider == null) {
            recordProvider = new RecordProvider(basePath, handler);
        }
        return recordProvider;
    }

    public static synchronized LineListProvider getLineListProvider() {
        if (lineListProvider == null) {
            lineListProvider = new LineListProvider(basePath, handler);
        }
        return lineListProvider;
    }

    public static synchronized EntryProvider getEntryProvider() {
        if (entryProvider == null) {
            entryProvider = new EntryProvider(basePath, handler);
        }
        return entryProvider;
    }

    public static synchronized StateProvider getStateProvider() {
        if (stateProvider == null) {
            stateProvider = new StateProvider(basePath, handler);
        }
        return stateProvider;
    }
}
