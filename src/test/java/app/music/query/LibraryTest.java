/*
 * Robolectric tests of library loading and the song lists derived from it. setUp empties
 * SongCache, drops the cached record and entry providers and installs a test MediaStore, so each
 * test starts from fresh static state. Helpers build songs whose album id and track equal their id
 * and whose dates equal the given number. Other helpers write one-colour PNG art under a path that
 * mirrors the album art uri.
 */
package app.music.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import app.cache.CacheProvider;
import app.music.model.AlbumPlayCount;
import app.music.model.ArtistPlayCount;
import app.music.model.Song;
import app.utils.FileUtils;

import host.Device;
import host.EmbeddedPictureRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Providers and caches are static, so without this reset songs, counts and exclusions
        // would carry over between tests.
        SongCache.clearAll();
        CacheProvider.recordProvider = null;
        CacheProvider.entryProvider = null;
        CacheProvider.basePath = app.getFilesDir().getPath();
        Device.installMediaStore();
    }

    private static Song song(int id, String title, String album, String artist, long modified) {
        // Both dates take modified, so with DATE_MODIFIED_DESC a song with modified 4 sorts before
        // one with 1.
        return new Song(id, title, album, id, artist, "content://media/external/audio/media/" + id,
                "content://media/external/audio/albumart/" + id, modified, modified, 0, id, 60_000);
    }

    private static List<Song> songs(int count) {
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Song i gets modified time i, so Song 10 is the newest of songs(10).
            songs.add(song(i, "Song " + i, "Album " + i, "Artist " + i, i));
        }
        return songs;
    }

    private static List<String> titles(Object songs) {
        List<String> titles = new ArrayList<>();
        for (Object song : (List<?>) songs) {
            titles.add(((Song) song).title);
        }
        return titles;
    }

    private List<Song> loadLibrary(BaseSongQuery query, String excludedFolder) {
        // A MinTrackLength of 30 keeps the 30,000 ms track and drops the 29,999 ms one.
        app.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).edit()
                .putInt("MinTrackLength", 30).commit();
        // One excluded line: MediaIdQuery takes a volume and relative path, FolderFilterQuery a
        // path fragment.
        FileUtils.writeToFile(new File(app.getFilesDir(), "excluded_folders"), excludedFolder, false);
        // Of these four, only Kept and Newest should survive: Short is under the minimum and
        // Excluded lies in Podcasts/.
        Device.addSong(app, "Kept", "Album", 1, "Artist", 1, 30_000, "Music/");
        Device.addSong(app, "Short", "Album", 1, "Artist", 2, 29_999, "Music/");
        Device.addSong(app, "Excluded", "Album", 1, "Artist", 3, 60_000, "Podcasts/");
        Device.addSong(app, "Newest", "Album", 1, "Artist", 4, 60_000, "Music/");
        return query.query();
    }

    @Test
    public void mediaIdQueryLeavesOutExcludedFoldersAndShortTracks() {
        List<Song> songs = loadLibrary(new MediaIdQuery(app, SortOrder.DATE_MODIFIED_DESC, null,
                null), "external_primary:Podcasts/");
        // Newest first, and the fourth inserted row's content uri ends in its MediaStore id, 4.
        assertEquals(List.of("Newest", "Kept"), titles(songs));
        assertEquals("content://media/external/audio/media/4", songs.get(0).contentUri);
        // A caller's selection and arguments still apply on top of the exclusions.
        assertEquals(List.of("Kept"), titles(new MediaIdQuery(app, null, "title = ?",
                new String[] {"Kept"}).query()));
    }

    @Test
    public void folderFilterQueryLeavesOutExcludedFoldersAndShortTracks() {
        List<Song> songs = loadLibrary(new FolderFilterQuery(app, null, null, null), "/Podcasts/");
        // With no sort order the rows keep MediaStore's order, so Kept comes before Newest.
        assertEquals(List.of("Kept", "Newest"), titles(songs));
        assertEquals(List.of("Newest"), titles(new FolderFilterQuery(app, null, "title = ?",
                new String[] {"Newest"}).query()));
    }

    @Test
    public void preRTrackPacksDiscAndTrack() {
        ContentValues values = new ContentValues();
        values.put("title", "Packed");
        values.put("album_id", 9);
        // Before API 30 the track column packs disc and track: 2005 / 1000 = disc 2 and 2005 %
        // 1000 = track 5.
        values.put("track", 2005);
        values.put("duration", 1000);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = app.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SongMapper.getProjection(29), null,
                null, null)) {
            cursor.moveToFirst();
            Song song = SongMapper.readSong(cursor, cursor.getInt(0), 29);
            assertEquals(2, song.discNumber);
            assertEquals(5, song.trackNumber);
            assertEquals(1000, song.duration);
            // The row has no album value, so the album reads as an empty string, and the art uri
            // is built from album_id 9.
            assertEquals("", song.album);
            assertEquals("content://media/external/audio/albumart/9", song.albumArtUri);
        }
    }

    @Test
    public void searchMatchesTitleAlbumOrArtistIgnoringCase() {
        SongCache.songs = new ArrayList<>(List.of(song(1, "Moon", "A", "B", 1),
                song(2, "C", "Smoke", "D", 2), song(3, "E", "F", "Mozart", 3),
                song(4, "Sun", "G", "H", 4)));
        // The lower-case match "mo" hits Moon's title, Smoke's album and Mozart's artist; Sun
        // matches nothing.
        assertEquals(List.of("Moon", "C", "E"), titles(new SearchTask("MO").call()));
    }

    @Test
    public void randomAndRecentTakeAFifthOfTheSongs() {
        SongCache.songs = songs(10);
        List<?> random = (List<?>) new RandomSongsTask().call();
        // Ten songs divided by five gives 2 each; the recent pair is the two highest modified
        // times, Song 10 then Song 9.
        assertEquals(2, random.size());
        assertTrue(SongCache.songs.containsAll(random));
        assertEquals(List.of("Song 10", "Song 9"), titles(new RecentSongsTask().call()));
    }

    @Test
    public void shuffleSuggestionsLeaveOutTopAndExcludedSongs() {
        SongCache.songs = songs(30);
        for (int i = 0; i < 10; i++) {
            // Songs 1 to 10 each get one play, giving ten top songs, which the next assertion
            // expects to be too few.
            CacheProvider.getRecordProvider().recordPlay(SongCache.songs.get(i));
        }
        assertNull("ten top songs are too few", new ShuffleSuggestionsTask(null).call());

        // An eleventh played song allows suggestions. Songs 12 and 13, at indexes 11 and 12, are
        // excluded, so the three suggestions must come from songs 14 to 30.
        CacheProvider.getRecordProvider().recordPlay(SongCache.songs.get(10));
        List<Song> excluded = SongCache.songs.subList(11, 13);
        List<?> suggestions = (List<?>) new ShuffleSuggestionsTask(excluded).call();
        assertEquals(3, suggestions.size());
        assertTrue(SongCache.songs.subList(13, 30).containsAll(suggestions));
    }

    @Test
    public void topAlbumsAndArtistsSumTheCountedPlays() {
        Song first = song(1, "1", "Album A", "Artist A", 1);
        Song second = song(2, "2", "Album A", "Artist B", 2);
        Song third = song(3, "3", "Album B", "Artist B", 3);
        // Song 1 plays once, song 2 twice and song 3 four times. Album A sums 1 + 2 = 3 and Album
        // B 4; Artist B sums 2 + 4 = 6 and Artist A 1.
        for (Song song : List.of(first, second, second, third, third, third, third)) {
            CacheProvider.getRecordProvider().recordPlay(song);
        }
        CacheProvider.recordProvider = null; // read back from the stats file

        List<?> albums = (List<?>) new TopAlbumsTask().call();
        AlbumPlayCount top = (AlbumPlayCount) albums.get(0);
        assertEquals("Album B", top.album);
        assertEquals(4, top.count);
        // The art uri comes from song 3, whose album id is 3.
        assertEquals("content://media/external/audio/albumart/3", top.artUri);
        assertEquals(3, ((AlbumPlayCount) albums.get(1)).count);

        List<?> artists = (List<?>) new TopArtistsTask().call();
        assertEquals("Artist B", ((ArtistPlayCount) artists.get(0)).artist);
        assertEquals(6, ((ArtistPlayCount) artists.get(0)).count);
        assertEquals(1, ((ArtistPlayCount) artists.get(1)).count);
    }

    private static byte[] png(int color) {
        // A 64x64 PNG of a single colour, so any pixel of a decoded and scaled copy has exactly
        // that colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void writeArt(int id, int color) throws IOException {
        File folder = new File(app.getCacheDir(), "external/audio/albumart");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "" + id))) {
            out.write(png(color));
        }
    }

    @Test
    public void mosaicPutsFourAlbumArtsInTheirQuadrants() throws IOException {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            writeArt(i + 1, colors[i]);
        }
        Bitmap mosaic = (Bitmap) new AlbumArtMosaicTask(app, songs(4)).call();
        // The 512x512 mosaic has four 256-pixel quadrants. Each pixel checked is one quadrant's
        // centre: (128,128) top left, (384,128) top right, (128,384) bottom left, (384,384) bottom
        // right.
        assertEquals(512, mosaic.getWidth());
        assertEquals(512, mosaic.getHeight());
        assertEquals(Color.RED, mosaic.getPixel(128, 128));
        assertEquals(Color.GREEN, mosaic.getPixel(384, 128));
        assertEquals(Color.BLUE, mosaic.getPixel(128, 384));
        assertEquals(Color.YELLOW, mosaic.getPixel(384, 384));
    }

    @Test
    public void mosaicMovesOnPastSongsWithoutArt() throws IOException {
        List<Song> songs = songs(8);
        for (int id = 1; id <= 8; id++) {
            writeArt(id, Color.rgb(id * 30, 0, 0));
        }
        // Song 7 is rebuilt with a null art uri, so the mosaic must pass over it.
        songs.set(6, new Song(7, "Song 7", "Album 7", 7, "Artist 7", songs.get(6).contentUri, null,
                7, 7, 0, 7, 60_000));
        Bitmap mosaic = (Bitmap) new AlbumArtMosaicTask(app, songs).call();
        // The bottom-right pixel carries song 2's colour, red 2 × 30 = 60.
        assertEquals(Color.rgb(60, 0, 0), mosaic.getPixel(384, 384));

        // the first art fails to load and the next song has none: two arts make no mosaic
        List<Song> four = new ArrayList<>(List.of(song(9, "9", "A", "B", 9), songs.get(6),
                songs.get(2), songs.get(3)));
        assertNull(new AlbumArtMosaicTask(app, four).call());
    }

    @Test
    public void fewerThanFourSongsGiveTheFirstEmbeddedArt() {
        // Setting AlbumArt true selects embedded pictures; only the second song has one, so the
        // result falls to it.
        app.getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE).edit()
                .putBoolean("AlbumArt", true).commit();
        List<Song> songs = songs(3);
        EmbeddedPictureRetriever.pictures.put(songs.get(1).contentUri, png(Color.BLUE));
        Bitmap art = (Bitmap) new AlbumArtMosaicTask(app, songs).call();
        assertEquals(512, art.getWidth());
        // The 512-pixel width from a 64-pixel picture shows the art was scaled up, and a corner
        // pixel is still blue.
        assertEquals(Color.BLUE, art.getPixel(500, 10));
    }

    @Test
    public void sortOrderForEachAlbumSortMode() {
        // The expected clauses are indexed by ordinal, so this array must follow the enum's
        // declaration order.
        String[] expected = {"album COLLATE NOCASE ASC", "album COLLATE NOCASE DESC",
                "artist COLLATE NOCASE ASC", "artist COLLATE NOCASE DESC",
                "minyear ASC, album COLLATE NOCASE ASC", "minyear DESC, album COLLATE NOCASE ASC",
                "maxyear ASC", "maxyear DESC"};
        for (SortOrder.AlbumSortMode mode : SortOrder.AlbumSortMode.values()) {
            assertEquals(expected[mode.ordinal()], SongMapper.getSortOrder(mode));
        }
        // A null mode gives no sort clause.
        assertNull(SongMapper.getSortOrder(null));
    }

    @Test
    public void clearAllEmptiesTheListsInPlace() {
        List<Song> songs = songs(2);
        SongCache.songs = songs;
        SongCache.albumList = new ArrayList<>(songs);
        assertFalse(SongCache.isEmpty());
        SongCache.clearAll();
        // The same list object is emptied, so references held elsewhere also see no songs, while
        // albumList becomes null.
        assertTrue(songs.isEmpty());
        assertNull(SongCache.albumList);
        assertTrue(SongCache.isEmpty());
    }
}
