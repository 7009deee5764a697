/*
 * Provides song sorting plus the two steps of loading embedded cover art. openAlbumArtStream
 * copies the picture bytes out of the audio file into memory, and decodeScaledBitmap turns such a
 * stream into a bitmap of the requested size. A null from the first step passes through the second
 * as a null bitmap.
 */
package app.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.music.model.Song;
import app.music.query.SortOrder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MusicUtils {

  public static void sortSongs(List<Song> songs, SortOrder sortOrder) {
    if (sortOrder == SortOrder.DATE_MODIFIED_DESC) {
      // Comparing b to a sorts newest first, so dateModified 4 comes before 1. Any other order
      // leaves the list as it was.
      songs.sort((a, b) -> Long.compare(b.dateModified, a.dateModified));
    }
  }

  /**
   * Opens the picture embedded in the audio file at the uri, or returns null when it has none.
   */
  public static InputStream openAlbumArtStream(Context context, Uri uri) throws IOException {
    // try-with-resources releases the retriever before returning; the returned stream wraps a byte
    // array already copied out, so it outlives the retriever.
    try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
      retriever.setDataSource(context, uri);
      byte[] picture = retriever.getEmbeddedPicture();
      return picture == null ? null : new ByteArrayInputStream(picture);
    }
  }

  /**
   * Decodes the stream and scales the picture to width x height; null for no stream or picture.
   */
  public static Bitmap decodeScaledBitmap(InputStream stream, int width, int height)
      throws IOException {
    if (stream == null) {
      return null;
    }
    // The stream is closed on every path, including failed decodes, so callers must not reuse it
    // afterwards.
    try (InputStream in = stream) {
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
  }
}
