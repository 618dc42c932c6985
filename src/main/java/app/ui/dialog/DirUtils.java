/*
 * Helpers for folders and files under the app's external files folder: two named document folders,
 * fresh image names, renaming in place and plain text writing. Folders are made on each call, so
 * callers need not check that they exist.
 */
package app.ui.dialog;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The app's folders, under its external files folder.
 */
public class DirUtils {

    /**
     * A new file with a unique name in the sub folder, which is made if missing.
     */
    public static File newImageFile(Context context, String sub) {
        File dir = new File(context.getExternalFilesDir(null), sub);
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dir.mkdirs();
        // Only the name is made here; no file exists until a caller writes to it.
        return new File(dir, UUID.randomUUID() + ".png");
    }

    /**
     * The folder the PDF documents are written to, made if missing.
     */
    public static File getPdfDir(Context context) {
        return getFolder(context, "pdf");
    }

    /**
     * The folder the Word and TXT documents are written to, made if missing.
     */
    public static File getDocDir(Context context) {
        return getFolder(context, "doc");
    }

    /**
     * Renames the file to newName in its folder, keeping its extension, and returns the new path;
     * the old path when the file could not be renamed.
     */
    public static String renameFile(Context context, String oldPath, String newName) {
        File oldFile = new File(oldPath);
        String oldName = oldFile.getName();
        int dot = oldName.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole. Example: scan.pdf renamed to report
        // becomes report.pdf.
        String extension = dot > 0 ? oldName.substring(dot) : "";
        File newFile = new File(oldFile.getParentFile(), newName + extension);
        // The target is the file itself, so the old path comes back without a rename call.
        if (newFile.equals(oldFile)) {
            return oldPath;
        }
        return oldFile.renameTo(newFile) ? newFile.getAbsolutePath() : oldPath;
    }

    /**
     * Writes the text into the file as UTF-8, replacing what it held; a failure is logged, and
     * tells whether the text was written.
     */
    public static boolean writeText(String text, File file) {
        // FileOutputStream empties the file first. Closing the writer flushes it, and a failure
        // there also lands in the catch and returns false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static File getFolder(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir;
    }
}
