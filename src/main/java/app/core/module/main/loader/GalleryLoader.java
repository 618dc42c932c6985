/*
 * Queries the media store for one album's images through a CursorLoader and forwards each
 * resulting cursor to a Callback. attach must come first, because load uses its LoaderManager and
 * onCreateLoader uses its activity. The album reaches onCreateLoader as a Parcelable inside the
 * args Bundle. release ends the cycle: it destroys the loader and drops both references.
 */
package app.core.module.main.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talralix.vfrj.eut.bean.ImageFolder;

/**
 * Loads one album's photos (all photos for the "all" album), newest first, with the _id,
 * mime_type and _size columns that GalleryPhoto.valueOf reads, through the activity's
 * LoaderManager, and hands the cursor to the callback.
 */
public class GalleryLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * LoaderManager keeps one loader per ID; load and release both address it by this ID.
     */
    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM = "args_album";
    private static final String[] PROJECTION = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE};

    private FragmentActivity activity;
    private LoaderManager loaderManager;
    private Callback callback;

    public void attach(FragmentActivity activity, Callback callback) {
        this.activity = activity;
        this.loaderManager = LoaderManager.getInstance(activity);
        this.callback = callback;
    }

    public void load(ImageFolder album) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        // initLoader reuses an existing loader with this ID and ignores the new args. While one
        // exists, a later album only gets the earlier query's cursor back; release destroys the
        // loader so the next load queries afresh.
        loaderManager.initLoader(LOADER_ID, args, this);
    }

    public void release() {
        if (loaderManager != null) {
            // Destroying the loader while the callback is still set lets the callback receive
            // onLoaderReset before the references are cleared.
            loaderManager.destroyLoader(LOADER_ID);
        }
        callback = null;
        activity = null;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // args is never null here, because load always passes a Bundle holding the album.
        ImageFolder album = args.getParcelable(ARGS_ALBUM);
        // Leaves out entries whose recorded size is zero.
        String selection = MediaStore.MediaColumns.SIZE + " > 0";
        String[] selectionArgs = null;
        if (!album.isAll()) {
            // The bucket id is bound as a selection argument rather than joined into the SQL text.
            selection = "bucket_id = ? AND " + selection;
            selectionArgs = new String[]{album.id};
        }
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection,
                selectionArgs, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // The cursor stays owned by the loader, which closes it when it is replaced or reset, so
        // the callback should not close it.
        if (callback != null) {
            callback.onLoadFinished(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The previous cursor is about to be closed; the callback has to drop any reference to it.
        if (callback != null) {
            callback.onLoaderReset();
        }
    }

    public interface Callback {
        void onLoadFinished(Cursor cursor);

        void onLoaderReset();
    }
}
