package app.music.query;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import app.music.model.Song;

/**
 * Provides functions used to map songs/metadata from the Android MediaStore (via a {@link Cursor})
 * into {@link Song} instance.
 */
public class SongMapper {
  public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

  /**
   * Column order here fixes the indices read in readSong, so both must change together.
   */
  @SuppressLint("InlinedApi")
  public static String[] getProjection(int androidVersion) {
    String[] audioColumns;
    // From R on, disc and track come as separate columns. Before R, TRACK packs both into one
    // number.
    if (androidVersion >= android.os.Build.VERSION_CODES.R) {
      audioColumns = new String[]{
          AudioColumns._ID,
          AudioColumns.TITLE,
          AudioColumns.ALBUM,
          AudioColumns.ALBUM_ID,
          AudioColumns.ARTIST,
          AudioColumns.DISC_NUMBER,
          AudioColumns.CD_TRACK_NUMBER,
          AudioColumns.DATE_ADDED,
          AudioColumns.DATE_MODIFIED,
          AudioColumns.DURATION,};
    } else {
      audioColumns = new String[]{
          AudioColumns._ID,
          AudioColumns.TITLE,
          AudioColumns.ALBUM,
          AudioColumns.ALBUM_ID,
          AudioColumns.ARTIST,
          AudioColumns.TRACK,
          AudioColumns.DATE_ADDED,
          AudioColumns.DATE_MODIFIED,
          AudioColumns.DURATION};
    }
    return audioColumns;
  }

  /**
   * Returns a {@link Song} instance given the cursor to the row describing the metadata of a song.
   *
   * @param songItem A {@link Cursor} whose current row contains the metadata of a song.
   * @param songId   The numeric ID of the song.
   * @return A newly constructed {@link Song} instance.
   */
  public static Song readSong(Cursor songItem, int songId, int androidVersion) {
    // Copy the song attributes from the cursor.

    String albumName;
    long albumId;
    String artistName;
    String trackName;
    int durationInMillis;

    long dateAdded;
    long dateModified;

    int[] discAndTrack;

    if (androidVersion >= android.os.Build.VERSION_CODES.R) {
      trackName = songItem.getString(1);
      albumName = songItem.getString(2);
      albumId = songItem.getLong(3);
      artistName = songItem.getString(4);
      discAndTrack = new int[2];
      discAndTrack[0] = songItem.getInt(5);
      discAndTrack[1] = songItem.getInt(6);
      dateAdded = songItem.getLong(7);
      dateModified = songItem.getLong(8);
      durationInMillis = songItem.getInt(9);
    } else {
      trackName = songItem.getString(1);
      albumName = songItem.getString(2);
      albumId = songItem.getLong(3);
      artistName = songItem.getString(4);
      int track = songItem.getInt(5);
      discAndTrack = new int[2];
      // TRACK encodes disc * 1000 + track, so 2005 gives disc 2, track 5, and 7 gives disc 0,
      // track 7.
      discAndTrack[0] = track / 1000;
      discAndTrack[1] = track % 1000;
      dateAdded = songItem.getLong(6);
      dateModified = songItem.getLong(7);
      durationInMillis = songItem.getInt(8);
    }

    String songUri =
        ContentUris.withAppendedId(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            songId)
            .toString();
    // The album art URI is built from albumId alone, whether or not art exists for it.
    String albumArtUri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId).toString();

    // Create a new Song instance with the metadata copied from the cursor.
    return new Song(songId, trackName, albumName == null ? "" : albumName, albumId, artistName == null ? "" : artistName, songUri, albumArtUri, dateAdded, dateModified, discAndTrack[0], discAndTrack[1], durationInMillis);
  }

  public static String getSortOrder(SortOrder.AlbumSortMode albumSortMode) {
    if (albumSortMode == null) {
      return null;
    }
    switch (albumSortMode) {
      case ALBUM_ASC:
        return AlbumColumns.ALBUM + " COLLATE NOCASE ASC";
      case ALBUM_DESC:
        return AlbumColumns.ALBUM + " COLLATE NOCASE DESC";
      case ARTIST_ASC:
        return AlbumColumns.ARTIST + " COLLATE NOCASE ASC";
      case ARTIST_DESC:
        return AlbumColumns.ARTIST + " COLLATE NOCASE DESC";
      case MINYEAR_ASC:
        // Year sorts use the minyear and maxyear columns. The minyear modes break ties by album
        // name.
        return "minyear ASC," + " " + AlbumColumns.ALBUM + " COLLATE NOCASE ASC";
      case MINYEAR_DESC:
        return "minyear DESC," + " " + AlbumColumns.ALBUM + " COLLATE NOCASE ASC";
      case MAXYEAR_ASC:
        return "maxyear ASC";
      case MAXYEAR_DESC:
        return "maxyear DESC";
      default:
        return null;
    }
  }

}
