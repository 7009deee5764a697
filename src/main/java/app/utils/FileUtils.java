/*
 * Provides whole-file helpers that turn an IOException into no write or a null result instead of
 * letting it reach callers.
 */
package app.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

public final class FileUtils {

    public static void writeToFile(File file, String text, boolean append) {
        // append false truncates the file first; FileWriter encodes with the platform default
        // charset.
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        } catch (IOException ignored) {
            // Nothing is written when the file cannot be opened.
        }
    }

    /**
     * Returns the file's lines, or null when it cannot be read.
     */
    public static List<String> readLines(File file) {
        try {
            // Loads every line into memory at once, decoding UTF-8 and dropping line terminators;
            // bytes that are not valid UTF-8 also end in null.
            return Files.readAllLines(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
