/*
 * Shuffles a copy of the cached songs and returns a random contiguous run of 20% of them, at most
 * 30.
 */
package app.music.query;

import app.music.model.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * A {@link Callable} to compute a random selection of 20% of the songs, at most 30.
 */
public class RandomSongsTask implements Callable {

  @Override
  public Object call() {
    if (SongCache.songs == null || SongCache.songs.isEmpty()) {
      return null;
    }
    List<Song> sortableSongs = new ArrayList<>(SongCache.songs);
    Collections.shuffle(sortableSongs);

    int startIndex = 0;
    int endIndex = (int) (0.2 * sortableSongs.size());
    endIndex = Math.min(endIndex, 30);
    // Example: 200 songs give 40, capped to 30, with a start in 0..169; below 5 songs the length
    // is 0 and an empty list is returned.
    startIndex = new Random().nextInt(sortableSongs.size() - endIndex);

    return sortableSongs.subList(startIndex, startIndex + endIndex);
  }
}
