/*
 * An immutable pair of an artist name and its play count.
 */
package app.music.model;

public class ArtistPlayCount {
  public final String artist;
  public final int count;

  public ArtistPlayCount(String artist, int count) {
    this.artist = artist;
    this.count = count;
  }
}
