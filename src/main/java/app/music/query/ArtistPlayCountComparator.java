/*
 * Compares only the count fields, b's against a's, so an artist with count 6 sorts before one with
 * count 1. Ties compare equal and keep their order under a stable sort.
 */
package app.music.query;

import app.music.model.ArtistPlayCount;
import app.music.model.PlayStat;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders artists by play count, highest first.
 */
public class ArtistPlayCountComparator implements Comparator<ArtistPlayCount> {

  public ArtistPlayCountComparator(Map<String, PlayStat> stats) {
  }

  @Override
  public int compare(ArtistPlayCount a, ArtistPlayCount b) {
    return Integer.compare(b.count, a.count);
  }
}
