/*
 * Unlike Android's MediaStore, query ignores the uri and always reads the one audio table, update
 * and delete change nothing and return 0, and getType returns null.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Android's MediaStore provider, which Robolectric lacks. Registered for authority
 * "media", it keeps the audio files' columns in an SQLite table and runs the query it is given.
 * Each song it takes in becomes playable by Robolectric's MediaPlayer for its duration, and
 * opening a uri reads the file of that path under the provider's cache folder (album art).
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, album TEXT,"
                + " album_id INTEGER, artist TEXT, disc_number INTEGER, cd_track_number INTEGER,"
                + " track INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER,"
                + " _data TEXT, volume_name TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri song = ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.toString()),
                new ShadowMediaPlayer.MediaInfo(values.getAsInteger("duration"), 0));
        return song;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getPath()),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
