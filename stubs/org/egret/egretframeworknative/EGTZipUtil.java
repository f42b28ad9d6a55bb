// Stand-in for the Egret runtime's zip helper: extracts every entry of a zip file under a folder,
// reporting each entry and the result to its listener.
package org.egret.egretframeworknative;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs on the caller's thread; each entry is written, then reported with its count, and an I/O
 * error stops the walk, reports failure and leaves written files.
 */
public class EGTZipUtil {
    public interface UnzipListener {
        void onUnzipStep(String file, String step);

        void onProgress(long current, long total);

        void onUnzipResult(String file, boolean success, boolean complete);
    }

    public static void unzip(String zipPath, String destDir, UnzipListener listener) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            long total = zip.size();
            long done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                listener.onUnzipStep(zipPath, entry.getName());
                listener.onProgress(++done, total);
            }
        } catch (IOException e) {
            NativeRuntime.logError("EGTZipUtil", "unzip failed " + zipPath + ": " + e);
            listener.onUnzipResult(zipPath, false, false);
            return;
        }
        listener.onUnzipResult(zipPath, true, true);
    }
}
