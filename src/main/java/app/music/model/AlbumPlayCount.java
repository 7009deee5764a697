/*
 * An immutable row that holds an album's summed play count with its id and art uri, ordered by
 * AlbumPlayCountComparator.
 */
package app.music.model;

public class AlbumPlayCount {
  public final String album;
  public final String artUri;
  public final long albumId;
  public final int count;

  public AlbumPlayCount(String album, String artUri, long albumId, int count) {
    this.album = album;
    this.artUri = artUri;
    this.albumId = albumId;
    this.count = count;
  }
}
