/*
 * Each call opens the private GeneralSettings file again and reads one key, giving false or 0 when
 * the key is unset.
 */
package app.music.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the library settings from the GeneralSettings preference file.
 */
public final class DeviceUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
    }

    /**
     * True picks the art embedded in the audio file, false MediaStore's album art.
     */
    public static boolean isAlbumArtEnabled(Context context) {
        return preferences(context).getBoolean("AlbumArt", false);
    }

    /**
     * The minimum track length in seconds.
     */
    public static int getMinTrackLength(Context context) {
        // Unset reads as 0, meaning no minimum. LibraryTest stores 30 and expects a 30,000 ms
        // track to be kept and a 29,999 ms one to be left out.
        return preferences(context).getInt("MinTrackLength", 0);
    }
}
