/*
 * query() is a template method. It first has the subclass load its excluded folders, then asks
 * MediaStore's external audio table for the projection SongMapper picks for the running SDK. The
 * selection and arguments come from the subclass, built from the constructor's values. Rows for
 * which matchesId reports true are dropped, the rest are mapped by SongMapper, and the list is
 * sorted only when a sort order was given.
 */
package app.music.query;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import app.music.model.Song;
import app.music.util.MusicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries MediaStore for the songs; subclasses shape the selection and leave out excluded songs.
 */
public abstract class BaseSongQuery {
  public final Context context;
  public final SortOrder sortOrder;
  public final String selection;
  public final String[] selectionArgs;

  public BaseSongQuery(
      Context context,
      SortOrder sortOrder,
      String selection,
      String[] selectionArgs) {
    this.context = context;
    this.sortOrder = sortOrder;
    this.selection = selection;
    this.selectionArgs = selectionArgs;
  }

  public abstract String buildSelection(Context context, String selection);

  public abstract String[] buildSelectionArgs(Context context, String[] selectionArgs);

  public abstract boolean matchesId(int id);

  public abstract void loadExcludedFolders(Context context);

  public List<Song> query() {
    // Runs before the cursor is opened, so the subclass's exclusions are loaded in time for the
    // row loop.
    loadExcludedFolders(context);
    int androidVersion = Build.VERSION.SDK_INT;
    List<Song> songs = new ArrayList<>();
    try (Cursor cursor = context.getContentResolver().query(
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        SongMapper.getProjection(androidVersion),
        buildSelection(context, selection),
        buildSelectionArgs(context, selectionArgs),
        null)) {
      // A null cursor makes the loop read nothing, and an empty list is returned. Column 0 is read
      // as the id, so SongMapper's projection must list the id first.
      while (cursor != null && cursor.moveToNext()) {
        int id = cursor.getInt(0);
        // True means the id is excluded; only non-matching rows become songs.
        if (!matchesId(id)) {
          songs.add(SongMapper.readSong(cursor, id, androidVersion));
        }
      }
    }
    if (sortOrder != null) {
      MusicUtils.sortSongs(songs, sortOrder);
    }
    return songs;
  }
}
