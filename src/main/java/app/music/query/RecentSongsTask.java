package app.music.query;

import app.music.model.Song;
import app.music.util.MusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A {@link Callable} to compute the top 20% most recent songs (i.e. those with most recent
 * dateModified).
 */
public class RecentSongsTask implements Callable {
  @Override
  public Object call() {
    // A null return means the library is not loaded or is empty, which is different from an empty
    // result list.
    if (SongCache.songs == null || SongCache.songs.isEmpty()) {
      return null;
    }
    // Now, copy the songs into a sortable list and sort by date modified.
    List<Song> sortableSongs = new ArrayList<>(SongCache.songs);
    MusicUtils.sortSongs(sortableSongs, SortOrder.DATE_MODIFIED_DESC);

    int startIndex = 0;
    // Truncates, so 12 songs give 2 and fewer than 5 songs give an empty list.
    int endIndex = (int) (0.2 * sortableSongs.size()) - startIndex;
    endIndex = Math.min(endIndex, sortableSongs.size());
    return sortableSongs.subList(startIndex, endIndex);
  }
}
