/*
 * Totals play counts per artist name from the recorded play stats, sorts one entry per artist with
 * ArtistPlayCountComparator and returns at most the first 20.
 */
package app.music.query;

import app.cache.CacheProvider;
import app.music.model.ArtistPlayCount;
import app.music.model.PlayStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A {@link Callable} to compute the top 20 most played artists.
 */
public class TopArtistsTask implements Callable {
  @Override
  public Object call() {
    List<PlayStat> allPlayStats = CacheProvider.getRecordProvider().getPlayStats();
    if (allPlayStats == null || allPlayStats.isEmpty()) {
      return null;
    }

    // Set up the data maps.
    Map<String, Integer> statObjectSongCountMap = new HashMap<>();
    Map<String, PlayStat> statObjectMap = new HashMap<>();
    // Get the top 20 most played artists.
    for (PlayStat stat : allPlayStats) {
      Integer current = statObjectSongCountMap.get(stat.artist);
      // Example: stats for one artist with counts 2, 4 and 1 give 7; the sum is cast to int.
      statObjectSongCountMap.put(stat.artist, current == null ? (int) stat.playCount : (int) (current + stat.playCount));
      // Only the last stat per artist is kept, and this map is passed only to the comparator.
      statObjectMap.put(stat.artist, stat);
    }

    // Sort the computed values.
    List<ArtistPlayCount> artistPlayCounts = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : statObjectSongCountMap.entrySet()) {
      artistPlayCounts.add(new ArtistPlayCount(entry.getKey(), entry.getValue()));
    }
    Collections.sort(artistPlayCounts, new ArtistPlayCountComparator(statObjectMap));
    // A view of the sorted list; with fewer than 20 artists all are returned.
    return artistPlayCounts.subList(0, Math.min(artistPlayCounts.size(), 20));
  }
}
