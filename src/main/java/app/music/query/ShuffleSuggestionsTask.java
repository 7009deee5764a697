/*
 * Suggests up to 30 random cached songs that are neither among the most played nor in the given
 * excluded list; returns null when the cache is empty or there are 10 or fewer top songs.
 */
package app.music.query;

import app.cache.CacheProvider;
import app.music.model.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ShuffleSuggestionsTask implements Callable {
  public final List<Song> excludedSongs;


  public ShuffleSuggestionsTask(List<Song> excludedSongs) {
    this.excludedSongs = excludedSongs;
  }

  @Override
  public Object call() {
    if (SongCache.songs == null || SongCache.songs.isEmpty()) {
      return null;
    }
    // Leave out the most played songs and pick a random selection of the rest.
    List<Song> topSongs = CacheProvider.getRecordProvider().getTopSongs();
    if (topSongs != null && !topSongs.isEmpty() && topSongs.size() > 10) {
      List<Song> allSongs = new ArrayList<>(SongCache.songs);
      allSongs.removeAll(topSongs);
      if (excludedSongs != null) {
        allSongs.removeAll(excludedSongs);
      }
      Collections.shuffle(allSongs);
      int startIndex = 0;
      // Example: 450 songs left give 90, capped at 30, so the first 30 of the shuffled copy are
      // returned.
      int endIndex = startIndex + (int) (0.2 * allSongs.size());
      endIndex = Math.min(endIndex, 30);
      return allSongs.subList(startIndex, endIndex);
    }
    return null;
  }
}
