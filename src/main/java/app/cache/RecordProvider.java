/*
 * Keeps play counts in a map loaded lazily from the play_stats file and rewrites the whole file
 * after every counted play. Every public method is synchronized on the provider and goes through
 * loadStats, so whichever is called first reads the file and later calls reuse the map.
 * getTopSongs joins the counts with SongCache.songs, so a counted song that is no longer in the
 * library is left out.
 */
package app.cache;

import android.os.Handler;

import app.music.model.PlayStat;
import app.music.model.Song;
import app.music.query.SongCache;
import app.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The play statistics: a file under basePath with a line a song, "id, album id, play count, album,
 * artist" separated by tabs.
 */
public class RecordProvider {

    public final File file;
    /**
     * Null until loadStats first runs; after that it is the only copy, keyed by song id, in the
     * order lines were read, then in the order new songs were first played.
     */
    public Map<Integer, PlayStat> stats;

    public RecordProvider(String basePath, Handler handler) {
        this.file = new File(basePath, "play_stats");
    }

    public synchronized List<PlayStat> getPlayStats() {
        return new ArrayList<>(loadStats().values());
    }

    /**
     * The most played songs of the library, most played first, at most 20.
     */
    public synchronized List<Song> getTopSongs() {
        Map<Integer, PlayStat> stats = loadStats();
        List<Song> top = new ArrayList<>();
        if (SongCache.songs != null) {
            for (Song song : SongCache.songs) {
                if (stats.containsKey(song.id)) {
                    top.add(song);
                }
            }
        }
        // Every song in top has a stat because of the containsKey filter above. Comparing b's
        // count to a's puts larger counts first, so counts 3 and 7 sort as 7, 3.
        top.sort((a, b) -> Long.compare(stats.get(b.id).playCount, stats.get(a.id).playCount));
        // subList returns a view of top; with fewer than 20 matches the whole list comes back.
        return top.subList(0, Math.min(top.size(), 20));
    }

    /**
     * Counts one play of the song and saves the statistics.
     */
    public synchronized void recordPlay(Song song) {
        // loadStats also sets the stats field, which the put and the write loop below use
        // directly.
        PlayStat stat = loadStats().get(song.id);
        if (stat == null) {
            stat = new PlayStat(song.id, song.album, song.artist, song.albumId, 0);
            stats.put(song.id, stat);
        }
        stat.playCount++;
        StringBuilder s = new StringBuilder();
        for (PlayStat p : stats.values()) {
            s.append(p.songId).append('\t').append(p.albumId).append('\t').append(p.playCount)
                    .append('\t').append(p.album).append('\t').append(p.artist)
                    .append(System.lineSeparator());
        }
        // append is false, so each play rewrites every stat. An IOException is dropped inside
        // FileUtils, and then the new count exists only in memory.
        FileUtils.writeToFile(file, s.toString(), false);
    }

    private Map<Integer, PlayStat> loadStats() {
        if (stats == null) {
            stats = new LinkedHashMap<>();
            List<String> lines = FileUtils.readLines(file);
            if (lines != null) {
                for (String line : lines) {
                    // The limit of 5 keeps any further tabs inside the artist field. The read
                    // order, album id f[1], count f[2], album f[3], artist f[4], matches the write
                    // order in recordPlay. A line without a numeric first field makes parseInt
                    // throw out of loadStats.
                    String[] f = line.split("\t", 5);
                    int id = Integer.parseInt(f[0]);
                    stats.put(id, new PlayStat(id, f[3], f[4], Long.parseLong(f[1]),
                            Long.parseLong(f[2])));
                }
            }
        }
        return stats;
    }
}
