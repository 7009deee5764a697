/*
 * Holds static song lists shared across the app; the query tasks read songs directly.
 */
package app.music.query;

import app.music.model.Song;

import java.util.List;

public class SongCache {
  public static List<Song> artistList;
  public static List<Song> genreList;
  public static List<Song> albumList;
  public static List<Song> songs;

  /**
   * Each list is cleared before its reference is dropped, so any holder of the same list object
   * also sees it empty.
   */
  public static void clearAll() {
    if (artistList != null) {
      artistList.clear();
    }
    artistList = null;

    if (genreList != null) {
      genreList.clear();
    }
    genreList = null;

    if (albumList != null) {
      albumList.clear();
    }
    albumList = null;

    if (songs != null) {
      songs.clear();
    }
    songs = null;
  }

  public static boolean isEmpty() {
    return songs == null || songs.isEmpty();
  }
}
