/*
 * Every caller shares one static single-thread executor, so tasks from any class queue behind each
 * other and never overlap; ResultCallback is how a task hands back a typed result.
 */
package app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks one after another on a single thread.
 */
public final class TaskRunner {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void executeAsync(Runnable task) {
        executor.execute(task);
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
