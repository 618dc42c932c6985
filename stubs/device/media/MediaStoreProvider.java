package device.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The device's media store (a ContentProvider for the authority "media", registered by the start
 * and by tests, never by the app): the rows are the image (.jpg, .jpeg, .png), PDF and Word (.doc)
 * files under a folder, the system property media.dir, or else "media" under the app's external
 * files folder; each subfolder is a bucket (album). Each query puts the folder's rows into an
 * in-memory SQLite table and runs the caller's projection, selection, arguments and sort order on
 * it, for content://media/external/images/media and content://media/external/file, and for one
 * row by id appended to either. Ids come from the file's path under the folder. openFile opens a
 * row's file; insert into Images makes a new file (in RELATIVE_PATH, by default Pictures) that
 * stays hidden from queries while IS_PENDING is 1; update keeps only IS_PENDING; delete deletes
 * the files.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final Map<String, String> MIME_TYPES = new LinkedHashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
    }

    private static final String TABLE = "CREATE TABLE files (_id INTEGER, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER, date_added INTEGER,"
            + " date_modified INTEGER, datetaken INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
            + " width INTEGER, height INTEGER, duration INTEGER, is_pending INTEGER)";

    /** Paths of the inserted files whose IS_PENDING is still 1. */
    private final Set<String> pending = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = select(uri, projection, selection, selectionArgs, sortOrder, false);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Cursor cursor = select(uri, new String[]{"mime_type"}, null, null, null, true);
        // For a collection uri this gives null, where the device answers a directory type such as
        // vnd.android.cursor.dir/image.
        String type = cursor != null && id(uri) != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        if (cursor != null) {
            cursor.close();
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the Images collection takes inserts here, so other uris give null; the device also
        // accepts inserts into other collections, such as Files and Downloads.
        if (!uri.getPathSegments().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPathSegments())) {
            return null;
        }
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String mimeType = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
        if (mimeType == null) {
            mimeType = mimeType(name);
        }
        String extension = extension(mimeType);
        if (extension == null || !mimeType.startsWith("image/")) {
            return null;
        }
        // As on the device, a name whose extension does not fit the MIME type gets the fitting one.
        if (!mimeType.equals(mimeType(name))) {
            name = name + "." + extension;
        }
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File dir = new File(mediaDir(), isEmpty(relativePath) ? "Pictures" : relativePath);
        dir.mkdirs();
        int dot = name.lastIndexOf('.');
        File file = new File(dir, name);
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        Integer isPending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        if (isPending != null && isPending == 1) {
            // The pending state lives only in this provider object and is lost when the provider
            // is made anew, whereas the device keeps IS_PENDING in its database.
            pending.add(file.getAbsolutePath());
        }
        Uri item = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id(file));
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<File> files = files(uri, selection, selectionArgs);
        Integer isPending = values.getAsInteger(MediaStore.MediaColumns.IS_PENDING);
        for (File file : files) {
            if (isPending != null && isPending == 1) {
                pending.add(file.getAbsolutePath());
            } else if (isPending != null) {
                pending.remove(file.getAbsolutePath());
            }
        }
        if (!files.isEmpty()) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return files.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (File file : files(uri, selection, selectionArgs)) {
            if (file.delete()) {
                pending.remove(file.getAbsolutePath());
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<File> files = id(uri) != null ? files(uri, null, null) : new ArrayList<>();
        if (files.isEmpty()) {
            throw new FileNotFoundException("No item at " + uri);
        }
        return ParcelFileDescriptor.open(files.get(0), ParcelFileDescriptor.parseMode(mode));
    }

    /** The files of the rows that the uri and selection name, pending ones included. */
    private List<File> files(Uri uri, String selection, String[] selectionArgs) {
        List<File> files = new ArrayList<>();
        Cursor cursor = select(uri, new String[]{"_data"}, selection, selectionArgs, null, true);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                files.add(new File(cursor.getString(0)));
            }
            cursor.close();
        }
        return files;
    }

    /**
     * Runs the query on a fresh table of the folder's files; null for a uri that is not served.
     * Pending rows are left out unless withPending.
     */
    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            boolean withPending) {
        List<String> segments = uri.getPathSegments();
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (segments.size() >= 3 && segments.get(1).equals("images") && segments.get(2).equals("media")
                && segments.size() <= 4) {
            where.add("media_type = ?");
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        } else if (segments.size() < 2 || !segments.get(1).equals("file") || segments.size() > 3) {
            return null;
        }
        Long id = id(uri);
        if (id != null) {
            where.add("_id = ?");
            args.add(String.valueOf(id));
        }
        if (!withPending) {
            where.add("is_pending = 0");
        }
        if (!isEmpty(selection)) {
            where.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files"
                + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where))
                + (isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        // The table is rebuilt from disk on every call, so files written into the folder by other
        // means show up at once, without the media scan the device needs.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL(TABLE);
            for (File file : scan(mediaDir(), new ArrayList<>())) {
                db.insert("files", null, row(file));
            }
            return copy(db.rawQuery(sql, args.toArray(new String[0])));
        } finally {
            db.close();
        }
    }

    private ContentValues row(File file) {
        String name = file.getName();
        String mimeType = mimeType(name);
        File parent = file.getParentFile();
        long modified = file.lastModified();
        ContentValues row = new ContentValues();
        row.put("_id", id(file));
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("mime_type", mimeType);
        row.put("_size", file.length());
        // Here date_added is the file's last-modified time, not, as on the device, the time the
        // row was added.
        row.put("date_added", modified / 1000);
        row.put("date_modified", modified / 1000);
        row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", parent.getName());
        row.put("is_pending", pending.contains(file.getAbsolutePath()) ? 1 : 0);
        if (mimeType.startsWith("image/")) {
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            row.put("datetaken", modified);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth > 0) {
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
            }
        } else {
            row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT);
        }
        return row;
    }

    private static List<File> scan(File dir, List<File> found) {
        File[] children = dir.listFiles();
        if (children == null) {
            return found;
        }
        // Folders holding a .nomedia file are scanned like any other, though the device hides
        // their media from such queries.
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, found);
            } else if (mimeType(child.getName()) != null) {
                found.add(child);
            }
        }
        return found;
    }

    private static Cursor copy(Cursor from) {
        MatrixCursor to = new MatrixCursor(from.getColumnNames(), from.getCount());
        while (from.moveToNext()) {
            Object[] values = new Object[from.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                switch (from.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        values[i] = from.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        values[i] = from.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        values[i] = from.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        values[i] = from.getBlob(i);
                        break;
                    default:
                        values[i] = null;
                }
            }
            to.addRow(values);
        }
        from.close();
        return to;
    }

    private File mediaDir() {
        String dir = System.getProperty("media.dir");
        return dir != null ? new File(dir) : new File(getContext().getExternalFilesDir(null), "media");
    }

    /** The file's id: from its path under the media folder, so it stays the same across queries. */
    private long id(File file) {
        String path = mediaDir().toURI().relativize(file.toURI()).getPath();
        // Unlike the device, where _id is a row number given once, here it is the hash of the
        // relative path, so a moved or renamed file gets another id.
        return Integer.toUnsignedLong(path.hashCode());
    }

    /** The id appended to a collection uri, or null. */
    private static Long id(Uri uri) {
        List<String> segments = uri.getPathSegments();
        boolean item = segments.size() == 4 || segments.size() == 3 && segments.get(1).equals("file");
        return item ? Long.valueOf(Long.parseLong(segments.get(segments.size() - 1))) : null;
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static String extension(String mimeType) {
        for (Map.Entry<String, String> entry : MIME_TYPES.entrySet()) {
            if (entry.getValue().equals(mimeType)) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
