/*
 * Each getter opens the named private preference file again and reads one key, giving 0 or false
 * when it is unset. PMS.onDestroy unregisters its listener from these same three files.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the playback settings from the GeneralSettings, Audio and Widgets preference files.
 */
public final class DeviceUtils {

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reads any int key from GeneralSettings, giving 0 when it is absent.
     */
    public static int getInt(Context context, String key) {
        return preferences(context, "GeneralSettings").getInt(key, 0);
    }

    public static boolean isRememberPlaylistEnabled(Context context) {
        return preferences(context, "GeneralSettings").getBoolean("RememberPreviousPlaylist", false);
    }

    public static boolean isSleepTimerEnabled(Context context) {
        return preferences(context, "Audio").getBoolean("SleepTimer", false);
    }

    /**
     * The sleep timer's duration in minutes.
     */
    public static int getSleepTimerDuration(Context context) {
        // Unset reads as 0; PlaybackManager multiplies this value by 60000L to get its delay in
        // milliseconds.
        return preferences(context, "Audio").getInt("SleepTimerDuration", 0);
    }

    public static boolean isWidgetEnabled(Context context) {
        return preferences(context, "Widgets").getBoolean("WidgetEnabled", false);
    }
}
