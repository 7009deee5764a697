/*
 * Robolectric tests of the playlist cache. Before each test, the cached line list provider is
 * cleared and CacheProvider is pointed at the app files directory and a main-looper handler. This
 * makes every test get a fresh provider, and lets the tests check the singleton, appending, line
 * removal and delivery on the handler.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.utils.FileUtils;

import host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LineListProvider playlist;

    @Before
    public void setUp() {
        // Clearing the static provider makes the next getLineListProvider build one with this
        // test's basePath and handler; otherwise tests would share one.
        CacheProvider.lineListProvider = null;
        CacheProvider.basePath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        CacheProvider.handler = handler;
        playlist = CacheProvider.getLineListProvider();
    }

    private List<String> lines() {
        return FileUtils.readLines(new File(playlist.filePath));
    }

    @Test
    public void providerIsCreatedOnceWithBasePathAndHandler() {
        assertSame(playlist, CacheProvider.getLineListProvider());
        assertEquals(CacheProvider.basePath, new File(playlist.filePath).getParent());
        assertSame(handler, playlist.handler);
    }

    @Test
    public void appendAddsALineOnlyWhileEnabled() {
        new FileAppendTask(playlist, "1").run();
        // enabled starts false, so this append writes nothing and the file is not created.
        assertFalse(new File(playlist.filePath).exists());

        playlist.enabled = true;
        new FileAppendTask(playlist, "1").run();
        new FileAppendTask(playlist, "2").run();
        assertEquals(List.of("1", "2"), lines());
    }

    @Test
    public void removeLineTaskRemovesEveryLineEqualToTheTrimmedKey() throws InterruptedException {
        // Only lines exactly equal to "7" go, which are the second and fifth. " 7" stays because
        // it differs from the trimmed key, and both 4s remain.
        FileUtils.writeToFile(new File(playlist.filePath), "4\n7\n 7\n4\n7\n", false);
        new FileRemoveLineTask(playlist, " 7 ").run();
        // Settling is needed because the removal finishes on TaskRunner and the handler after
        // run() returns.
        Device.settle();
        assertEquals(List.of("4", " 7", "4"), lines());
    }

    @Test
    public void readTaskHandsNullForAMissingFileOnTheHandler() {
        Object[] result = {"not called"};
        new FileReadTask(playlist, list -> result[0] = list).run();
        // Nothing arrives until the main looper is idled, which shows the callback goes through
        // the handler.
        assertEquals("not called", result[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
    }
}
