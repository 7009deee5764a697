/*
 * Returns each cached song whose title, album or artist contains the query, ignoring case, or null
 * when the cache is empty.
 */
package app.music.query;

import app.music.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchTask implements Callable {
  public String query;

  public SearchTask(String query) {
    this.query = query;
  }

  @Override
  public Object call() {
    if (SongCache.songs == null || SongCache.songs.isEmpty()) {
      return null;
    }

    List<Song> matching = new ArrayList<>();
    // The lowercased query is stored back into the field, so later calls reuse it.
    query = query.toLowerCase();
    for (Song s : SongCache.songs) {
      if (s.title.toLowerCase().contains(query)
          || s.album.toLowerCase().contains(query)
          || s.artist.toLowerCase().contains(query)) {
        matching.add(s);
      }
    }
    return matching;
  }
}
