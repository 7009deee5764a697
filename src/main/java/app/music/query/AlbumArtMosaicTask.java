package app.music.query;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import app.music.model.Song;
import app.music.settings.DeviceUtils;
import app.music.util.MusicUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds a 512x512 image from up to four songs' art, laid out as a 2x2 grid of 256x256 tiles.
 */
public class AlbumArtMosaicTask implements Callable {
  public final Context context;
  public final boolean useAlbumArt;

  public final List<Song> songs;

  public AlbumArtMosaicTask(Context context, List<Song> songs) {
    this.context = context;
    this.songs = songs;
    this.useAlbumArt = DeviceUtils.isAlbumArtEnabled(context);
  }

  @Override
  public Object call() {
    if (songs == null || songs.isEmpty()) {
      return null;
    }

    // With fewer than four songs, the first art that loads is returned at full size instead of as
    // a mosaic.
    if (songs.size() < 4) {
      // we don't have 4 distinct songs, return a single image
      for (int i = 0; i < songs.size(); i++) {
        Song currentSong = songs.get(i);

        String contentUri = useAlbumArt ? currentSong.contentUri : currentSong.albumArtUri;
        if (contentUri == null || contentUri.trim().isEmpty()) {
          continue;
        }

        Bitmap earlyMosaic = loadBitmap(contentUri, 512, 512);
        if (earlyMosaic != null) {
          return earlyMosaic;
        }
      }
      return null;
    }

    int[] usedSongs = new int[songs.size()];
    // -1 marks an index not tried yet. findFreeSlot uses it to find the first unvisited song.
    Arrays.fill(usedSongs, -1);

    int currentIndex = 0;
    int songsToProcess = songs.size();
    Bitmap[] bitmaps = new Bitmap[4];
    int bitmapIndex = 0;

    while (bitmapIndex < 4 && currentIndex < songsToProcess && currentIndex != -1) {
      // Use the current index.
      usedSongs[currentIndex] = currentIndex;
      Song currentSong = songs.get(currentIndex);
      String contentUri = useAlbumArt ? currentSong.contentUri : currentSong.albumArtUri;
      int remainingItems = 4 - bitmapIndex;
      // Spreads the picks over the list. With 20 songs they land on indices 0, 5, 10 and 15. It is at
      // least 1, so that the index always moves on.
      int gap = Math.max(1, (songsToProcess - currentIndex) / remainingItems);
      if (contentUri != null && !contentUri.trim().isEmpty()) {
        Bitmap potentialBitmap = loadBitmap(contentUri, 256, 256);
        if (potentialBitmap != null) {
          bitmaps[bitmapIndex++] = potentialBitmap;
          // Iterate in the gap again.
          currentIndex += gap;
          if (currentIndex >= songsToProcess) {
            currentIndex = findFreeSlot(usedSongs);
          }
        } else {
          // When art fails to load, the next song is tried instead of jumping by the gap.
          if (currentIndex < (songsToProcess - 1)) {
            currentIndex++;
          } else {
            currentIndex = findFreeSlot(usedSongs);
          }
        }
      } else {
        currentIndex += gap;
        if (currentIndex >= songsToProcess) {
          currentIndex = findFreeSlot(usedSongs);
        }
      }
    }

    // Composite the Output.
    Bitmap output = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint();
    // Tile i goes to column i % 2 and row i / 2. If any of the four tiles is missing, there is no
    // mosaic at all.
    for (int i = 0; i < 4; i++) {
      if (bitmaps[i] == null) {
        return null;
      }
      float imageWidth = bitmaps[i].getWidth();
      float x = (i % 2) * imageWidth;
      float imageHeight = bitmaps[i].getHeight();
      float y = (i / 2) * imageHeight;
      canvas.drawBitmap(bitmaps[i], x, y, paint);
    }
    return output;
  }

  /**
   * Load a (scaled) bitmap from an input stream associated with a given {@code Uri}
   *
   * @param albumArtUri The Uri of the bitmap to be loaded.
   * @param width       The width to which the loaded bitmap is to be scaled.
   * @param height      The height to which the loaded bitmap is to be scaled.
   * @return If an input stream is achieved, the scaled bitmap otherwise {@code null}
   */
  @SuppressLint("NewApi")
  public final Bitmap loadBitmap(String albumArtUri, int width, int height) {
    // Any IOException while opening or decoding gives null, so callers move on to the next song.
    try {
      Uri artUri = Uri.parse(albumArtUri);
      InputStream artStream =
          useAlbumArt
              ? MusicUtils.openAlbumArtStream(context, artUri)
              : context.getContentResolver().openInputStream(artUri);
      return MusicUtils.decodeScaledBitmap(artStream, width, height);
    } catch (IOException ex) {
      return null;
    }
  }

  /**
   * Returns the first index still marked -1, or -1 once every song has been tried, which ends the
   * loop.
   */
  public final int findFreeSlot(int[] usedItems) {
    for (int i = 0; i < usedItems.length; i++) {
      if (usedItems[i] == -1) return i;
    }
    return -1;
  }
}
