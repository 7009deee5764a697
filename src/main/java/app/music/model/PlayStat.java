/*
 * A per-song record as RecordProvider stores it; every field is final except playCount, which
 * recordPlay increments in place.
 */
package app.music.model;

/**
 * How often one song was played.
 */
public class PlayStat {
  public final int songId;
  public final String album;
  public final String artist;
  public final long albumId;
  public long playCount;

  public PlayStat(int songId, String album, String artist, long albumId, long playCount) {
    this.songId = songId;
    this.album = album;
    this.artist = artist;
    this.albumId = albumId;
    this.playCount = playCount;
  }
}
