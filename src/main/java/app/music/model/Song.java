/*
 * An immutable MediaStore song. equals and hashCode use only id, so two Song objects with the same
 * id match in lists, sets and maps even when their other fields differ.
 */
package app.music.model;

/**
 * A song of the MediaStore library. Two songs are equal when their ids are.
 */
public class Song {
  /**
   * Also returned as the hash code, so distinct ids always give distinct hashes.
   */
  public final int id;
  public final String title;
  public final String album;
  public final long albumId;
  public final String artist;
  public final String contentUri;
  /**
   * May be null; LibraryTest builds a song without art this way, and the mosaic then skips it.
   */
  public final String albumArtUri;
  public final long dateAdded;
  public final long dateModified;
  public final int discNumber;
  public final int trackNumber;
  public final int duration;

  public Song(int id, String title, String album, long albumId, String artist, String contentUri,
      String albumArtUri, long dateAdded, long dateModified, int discNumber, int trackNumber,
      int duration) {
    this.id = id;
    this.title = title;
    this.album = album;
    this.albumId = albumId;
    this.artist = artist;
    this.contentUri = contentUri;
    this.albumArtUri = albumArtUri;
    this.dateAdded = dateAdded;
    this.dateModified = dateModified;
    this.discNumber = discNumber;
    this.trackNumber = trackNumber;
    this.duration = duration;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof is false for null, so equals(null) returns false without a null check.
    return o instanceof Song && ((Song) o).id == id;
  }

  @Override
  public int hashCode() {
    return id;
  }
}
