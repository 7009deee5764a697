/*
 * Compares only the count fields, b's against a's, so an album with count 4 sorts before one with
 * count 3. Ties compare equal and keep their order under a stable sort.
 */
package app.music.query;

import app.music.model.AlbumPlayCount;
import app.music.model.PlayStat;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders albums by play count, highest first.
 */
public class AlbumPlayCountComparator implements Comparator<AlbumPlayCount> {

  public AlbumPlayCountComparator(Map<String, PlayStat> stats) {
  }

  @Override
  public int compare(AlbumPlayCount a, AlbumPlayCount b) {
    return Integer.compare(b.count, a.count);
  }
}
