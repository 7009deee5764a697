/*
 * Builds a MediaStore song selection that keeps only tracks of at least the minimum length and
 * drops rows whose data path contains an excluded folder. loadExcludedFolders must run first,
 * since it sets the list and count that buildSelection and buildSelectionArgs both read in
 * matching order.
 */
package app.music.query;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;

import app.cache.CacheProvider;
import app.music.settings.DeviceUtils;

import java.util.List;

/**
 * MediaStore query implementation that considers user's folder filter
 */
public class FolderFilterQuery extends BaseSongQuery {
  // excluded folders
  public List<String> excludeFolders;
  /**
   * Equals excludeFolders.size(), or 0 when the list is null; buildSelection writes this many NOT
   * LIKE placeholders.
   */
  public int excludeFolderCount;

  public FolderFilterQuery(
      Context context,
      SortOrder sortOrder,
      String selection,
      String[] selectionArgs) {
    super(context, sortOrder, selection, selectionArgs);
  }

  @Override
  @SuppressLint("InlinedApi")
  public String buildSelection(Context context, String baseSelection) {

    // An empty or blank base selection adds no leading AND, so the result starts with the duration
    // test.
    StringBuilder sb =
        new StringBuilder(
            ((baseSelection == null) || (baseSelection.trim().equals("")))
                ? ""
                : (baseSelection + " AND "));
    sb.append(AudioColumns.DURATION);
    sb.append(" >= ?");

    if (excludeFolderCount > 0) {
      StringBuilder foldersBuilder = new StringBuilder();
      for (int i = 0; i < excludeFolderCount; i++) {
        // Example: base "a = ?" with two folders gives "a = ? AND duration >= ? AND _data NOT LIKE
        // ? AND _data NOT LIKE ?".
        foldersBuilder.append(" AND ").append(MediaStore.MediaColumns.DATA).append(" NOT LIKE ?");
      }

      sb.append(foldersBuilder.toString());
    }

    return sb.toString();
  }

  @Override
  public String[] buildSelectionArgs(Context context, String[] selectionArgs) {
    if (selectionArgs == null) {
      selectionArgs = new String[] {};
    }
    // The layout follows the placeholders: caller arguments, then the duration bound, then one
    // pattern per folder.
    String[] extended = new String[selectionArgs.length + 1 + excludeFolderCount];
    System.arraycopy(selectionArgs, 0, extended, 0, selectionArgs.length);
    int minTrackLength = DeviceUtils.getMinTrackLength(context);
    // Multiplied by 1000 to compare with DURATION, which MediaStore keeps in milliseconds, so 30
    // becomes "30000".
    extended[selectionArgs.length] = String.valueOf(minTrackLength * 1000);

    if ((excludeFolders != null) && (excludeFolderCount > 0)) {
      String[] excludedLikePatterns = new String[excludeFolders.size()];
      for (int i = 0; i < excludedLikePatterns.length; i++) {
        // Wrapping in % makes NOT LIKE reject any path containing the folder anywhere.
        excludedLikePatterns[i] = "%".concat(excludeFolders.get(i)).concat("%");
      }
      System.arraycopy(
          excludedLikePatterns,
          0,
          extended,
          selectionArgs.length + 1,
          excludedLikePatterns.length);
    }

    return extended;
  }

  /**
   * No id is ever reported as a match, because this query excludes folders only through its SQL
   * selection.
   */
  @Override
  public boolean matchesId(int id) {
    // NOP
    return false;
  }

  @Override
  public void loadExcludedFolders(Context context) {
    this.excludeFolders = CacheProvider.getEntryProvider().getExcludedFolders();
    this.excludeFolderCount = (excludeFolders == null ? 0 : excludeFolders.size());
  }
}
