/*
 * Totals play counts per album name from the recorded play stats, builds one entry per album with
 * its art URI, sorts them with AlbumPlayCountComparator and returns at most the first 20.
 */
package app.music.query;

import android.content.ContentUris;
import android.net.Uri;

import app.cache.CacheProvider;
import app.music.model.AlbumPlayCount;
import app.music.model.PlayStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A {@link Callable} to compute the top 20 most played albums.
 */
public class TopAlbumsTask implements Callable {
  @Override
  public Object call() {
    List<PlayStat> allPlayStats = CacheProvider.getRecordProvider().getPlayStats();
    if (allPlayStats == null || allPlayStats.isEmpty()) {
      return null;
    }

    // Set up the data maps.
    Map<String, Integer> statObjectSongCountMap = new HashMap<>();
    Map<String, PlayStat> statObjectMap = new HashMap<>();
    // Get the top 20 most played albums.
    for (PlayStat stat : allPlayStats) {
      Integer current = statObjectSongCountMap.get(stat.album);
      // Sums per album name, cast to int: stats for album "A" with counts 3 and 5 give 8.
      statObjectSongCountMap.put(stat.album, current == null ? (int) stat.playCount : (int) (current + stat.playCount));
      // Later stats overwrite earlier ones, so the last stat seen for a name supplies the albumId
      // for the art URI and is what the comparator receives.
      statObjectMap.put(stat.album, stat);
    }

    // Sort the computed values.
    List<AlbumPlayCount> albumPlayCounts = new ArrayList<>();
    Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
    for (Map.Entry<String, Integer> entry : statObjectSongCountMap.entrySet()) {
      PlayStat statObj = statObjectMap.get(entry.getKey());
      if (statObj != null) {
        // Appends the albumId to the album art base URI.
        String contentUri =
            ContentUris.withAppendedId(
                    albumArtUri,
                    statObj.albumId)
                .toString();
        AlbumPlayCount apc =
            new AlbumPlayCount(statObj.album, contentUri, statObj.albumId, entry.getValue());
        albumPlayCounts.add(apc);
      }
    }

    Collections.sort(albumPlayCounts, new AlbumPlayCountComparator(statObjectMap));
    // A view of the sorted list; with fewer than 20 albums all are returned.
    return albumPlayCounts.subList(0, Math.min(albumPlayCounts.size(), 20));
  }
}
