/*
 * Callback that rewrites a file with the lines it receives, leaving out every line equal to the
 * trimmed ignoredLine.
 */
package app.cache;

import app.TaskRunner.ResultCallback;

import app.utils.FileUtils;

import java.io.File;
import java.util.List;

public final class ListFileWriter implements ResultCallback<List<String>> {

    public final String ignoredLine;
    public final File file;

    @Override
    public final void onResult(List<String> list) {
        // A null result, such as FileReadTask's answer for a missing file, leaves the file
        // untouched.
        if (list != null) {
            StringBuilder s = new StringBuilder();
            // Only ignoredLine is trimmed; list lines are compared as they are, so ignoredLine " a
            // " removes "a" but keeps " a ".
            String ignored = ignoredLine.trim();
            for (String line : list) {
                if (ignored.equals(line)) {
                    continue;
                }
                s.append(line).append(System.lineSeparator());
            }
            FileUtils.writeToFile(file, s.toString(), false);
        }
    }

    public ListFileWriter(String ignoredLine, File file) {
        this.ignoredLine = ignoredLine;
        this.file = file;
    }
}
