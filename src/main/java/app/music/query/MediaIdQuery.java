/*
 * Finds the ids of songs in the user's excluded folders and lets callers test ids against that
 * set, while the SQL selection only enforces the minimum track length. loadExcludedFolders runs a
 * separate MediaStore query and stores the ids in matchingIds, which matchesId reads; before any
 * load, or when nothing matched, matchesId returns false.
 */
package app.music.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import app.cache.CacheProvider;
import app.music.settings.DeviceUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaIdQuery extends BaseSongQuery {

  /**
   * Null until a load finds at least one row, and replaced whole on each load.
   */
  public Set<Integer> matchingIds = null;

  public MediaIdQuery(
      Context context,
      SortOrder sortOrder,
      String selection,
      String[] selectionArgs) {
    super(context, sortOrder, selection, selectionArgs);
  }

  @Override
  public boolean matchesId(int id) {
    return matchingIds != null && matchingIds.contains(id);
  }

  @Override
  public void loadExcludedFolders(Context context) {

    List<String> excludedFolders = CacheProvider.getEntryProvider().getExcludedFolders();
    int excludeFolderCount = (excludedFolders == null ? 0 : excludedFolders.size());

    StringBuilder excludedFolderSelection = new StringBuilder();
    // With N folders the selection is N OR-ed groups, each testing volume and relative path; the
    // first group is written here and N - 1 more in the loop, so it takes 2N arguments.
    excludedFolderSelection.append("((");
    excludedFolderSelection.append(MediaStore.Audio.Media.VOLUME_NAME).append(" LIKE ?");
    excludedFolderSelection.append(" AND ");
    excludedFolderSelection.append(MediaStore.MediaColumns.RELATIVE_PATH).append(" LIKE ?");
    excludedFolderSelection.append(")");

    for (int i = 0; i < excludeFolderCount - 1; i++) {
      excludedFolderSelection.append(" OR ").append("(");
      excludedFolderSelection.append(MediaStore.Audio.Media.VOLUME_NAME).append(" LIKE ?");
      excludedFolderSelection.append(" AND ");
      excludedFolderSelection.append(MediaStore.MediaColumns.RELATIVE_PATH).append(" LIKE ?");
      excludedFolderSelection.append(")");
    }
    excludedFolderSelection.append(")");

    final String[] selectionArgs;

    if ((excludedFolders != null) && (excludeFolderCount > 0)) {
      String[] excludedLikePatterns = new String[excludedFolders.size() * 2];

      // Each entry is "volume:relative path".
      int index_excludePaths = 0;
      for (int i = 0; i < excludedFolders.size(); i++) {
        // Example: "vol:Music/Old" gives the pair "vol" and "%Music/Old%", filling one group's two
        // placeholders in order; the volume is matched by LIKE without wildcards.
        String[] parsedPattern = excludedFolders.get(i).split(":");
        excludedLikePatterns[index_excludePaths++] = parsedPattern[0];
        excludedLikePatterns[index_excludePaths++] = '%' + parsedPattern[1] + '%';
      }

      selectionArgs = excludedLikePatterns;
    } else {
      selectionArgs = null;
    }

    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    String[] projection = new String[] {"_id"};

    ContentResolver resolver = context.getContentResolver();

    Cursor cursor = resolver.query(uri, projection, excludedFolderSelection.toString(), selectionArgs, null);
    Set<Integer> newMatchingIds = null;
    // Reads only column 0, the _id from the projection, and closes the cursor on both the filled
    // and the empty path.
    if (cursor != null && cursor.moveToFirst()) {
      newMatchingIds = new HashSet<>();
      do {
        newMatchingIds.add(cursor.getInt(0));
      } while (cursor.moveToNext());
      cursor.close();
    } else if (cursor != null) {
      cursor.close();
    }

    // The old set stays in use until this single assignment; with no cursor or no rows it becomes
    // null.
    matchingIds = newMatchingIds;
  }

  @Override
  public String buildSelection(Context context, String selection) {
    // only filter short tracks
    StringBuilder sb =
        new StringBuilder(
            ((selection == null) || (selection.trim().equals("")))
                ? ""
                : (selection + " AND "));
    sb.append(AudioColumns.DURATION);
    sb.append(" >= ?");
    return sb.toString();
  }

  @Override
  public String[] buildSelectionArgs(Context context, String[] selectionArgs) {
    String[] extended =
        new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
    if (selectionArgs != null) {
      System.arraycopy(selectionArgs, 0, extended, 0, selectionArgs.length);
    }

    int minTrackLength = DeviceUtils.getMinTrackLength(context);
    // The duration bound goes last, matching the one placeholder buildSelection appends after any
    // caller selection; the factor 1000 gives the milliseconds MediaStore uses for DURATION.
    extended[extended.length - 1] = String.valueOf(minTrackLength * 1000);

    return extended;
  }


}
