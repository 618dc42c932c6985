/*
 * Builds a CursorLoader whose background load replaces the raw image cursor with a MatrixCursor of
 * albums computed in memory. All the work happens inside loadInBackground, so the grouping runs
 * off the main thread and the loader delivers only the album cursor.
 */
package app.ui.dialog;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talralix.vfrj.eut.bean.ImageFolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the loader of the photo albums: one row per bucket of the media store's images, newest
 * photo first, led by the "all photos" row (id ImageFolder.ALBUM_ID_ALL). Each row has the
 * columns _id, bucket_id, bucket_display_name, uri (the cover, the newest photo) and count that
 * ImageFolder.valueOf reads. The images are grouped here rather than by the query, so the query
 * is a plain one that every media store answers.
 */
public class AlbumLoaderFactory {
    /**
     * Column order matters: loadInBackground reads _id, bucket_id and bucket_display_name at
     * indexes 0, 1 and 2.
     */
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name"};
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, "bucket_id", "bucket_display_name",
            ImageFolder.COLUMN_URI, ImageFolder.COLUMN_COUNT};

    public static Loader<Cursor> createAlbumLoader(Context context) {
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.MediaColumns.SIZE + " > 0", null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC") {
            @Override
            public Cursor loadInBackground() {
                // Rows arrive newest first, so the first photo seen in each bucket becomes that
                // bucket's cover.
                Cursor images = super.loadInBackground();
                MatrixCursor albums = new MatrixCursor(COLUMNS);
                // A LinkedHashMap keeps buckets in the order of their newest photo, so albums with
                // recent photos come first.
                Map<Long, Object[]> buckets = new LinkedHashMap<>();
                String allCover = null;
                int total = 0;
                if (images != null) {
                    while (images.moveToNext()) {
                        String cover = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                images.getLong(0)).toString();
                        long bucketId = images.getLong(1);
                        Object[] row = buckets.get(bucketId);
                        if (row == null) {
                            // _id gets the numeric bucket id and bucket_id its text form. The
                            // count starts as 0L so that the Long cast below holds.
                            row = new Object[]{bucketId, String.valueOf(bucketId), images.getString(2), cover, 0L};
                            buckets.put(bucketId, row);
                        }
                        // Example: newest-first photos A in bucket 5, B in bucket 7 and C in
                        // bucket 5 give bucket 5 a count of 2 with cover A, bucket 7 a count of 1
                        // with cover B, and All a count of 3 with cover A.
                        row[4] = (Long) row[4] + 1;
                        if (allCover == null) {
                            allCover = cover;
                        }
                        total++;
                    }
                    // The raw cursor is closed here, because only the built album cursor leaves
                    // this method.
                    images.close();
                }
                // The all row is added even when there are no images, with a null cover and a
                // count of 0, so the album cursor always has at least this row.
                albums.addRow(new Object[]{Long.valueOf(ImageFolder.ALBUM_ID_ALL), ImageFolder.ALBUM_ID_ALL, "All",
                        allCover, (long) total});
                for (Object[] row : buckets.values()) {
                    albums.addRow(row);
                }
                return albums;
            }
        };
    }
}
