/*
 * SortOrder's one value is the song order MusicUtils.sortSongs handles; AlbumSortMode names album
 * orders.
 */
package app.music.query;

public enum SortOrder {
  DATE_MODIFIED_DESC;

  public enum AlbumSortMode {
    ALBUM_ASC,
    ALBUM_DESC,
    ARTIST_ASC,
    ARTIST_DESC,
    MINYEAR_ASC,
    MINYEAR_DESC,
    MAXYEAR_ASC,
    MAXYEAR_DESC
  }
}
