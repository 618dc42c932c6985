/*
 * CursorAdapter for the album picker. Each row inflates item_album_spinner once and keeps a Butter
 * Knife holder in the view's tag. On every bind it reads the current cursor row as an ImageFolder
 * and shows its name, photo count and cover via Glide.
 */
package com.talralix.vfrj.eut.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.bean.ImageFolder;

import com.bumptech.glide.Glide;

public class AlbumSpinnerAdapter extends CursorAdapter {

    public AlbumSpinnerAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public static class ViewHolder {
        @BindView(R.id.ivAlbum)
        public ImageView ivAlbum;
        @BindView(R.id.tvAlbumName)
        public TextView tvAlbumName;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View v = LayoutInflater.from(context)
                .inflate(R.layout.item_album_spinner, parent, false);
        // Storing the holder in the tag lets bindView reuse the bound views instead of looking
        // them up again.
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ImageFolder folder = ImageFolder.valueOf(cursor);

        // The all-photos folder uses the all_photo string in place of its display name; a folder
        // named Camera with 12 items reads "Camera (12)".
        holder.tvAlbumName.setText((folder.isAll() ? context.getString(R.string.all_photo) : folder.displayName)
                + " (" + folder.count + ")");
        Glide.with(context).load(folder.coverUri).into(holder.ivAlbum);
    }
}
