/*
 * Shows the photos of one album in a grid and reports the current selection outward. onCreate
 * reads the arguments written by newInstance. initContent creates a GalleryLoader, and the cursors
 * it returns pass through onLoadFinished into the GalleryAdapter. The adapter reports selection
 * changes back here, and they are forwarded with throttling into a GalleryViewModel scoped to the
 * activity. The loader is released when the view is destroyed.
 */
package com.talralix.vfrj.eut.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.talralix.vfrj.eut.R;
import com.talralix.vfrj.eut.adapter.GalleryAdapter;
import com.talralix.vfrj.eut.bean.GalleryPhoto;
import com.talralix.vfrj.eut.bean.ImageFolder;

import com.blankj.utilcode.util.SizeUtils;
import app.core.module.main.decoration.SpacingItemDecoration;
import app.ui.fragment.TopInsetFragment;
import app.core.module.main.loader.GalleryLoader;
import app.core.module.main.viewmodel.GalleryViewModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends TopInsetFragment implements
    GalleryLoader.Callback,
    GalleryAdapter.OnSelectionChangedListener {

    @BindView(R.id.rvContent) public RecyclerView rvContent;

    public GalleryLoader galleryLoader;
    public GalleryAdapter adapter;
    public GalleryViewModel viewModel;
    public ImageFolder album;

    public boolean multiSelect;

    /**
     * Photos chosen before this screen opened; filled in onCreate and handed to the adapter so
     * they appear as already selected.
     */
    public ArrayList<GalleryPhoto> selectedPhotos = new ArrayList<>();

    /**
     * The keys written here must match the ones read in onCreate. A null selectResult leaves
     * selectedPhotos empty.
     */
    public static GalleryFragment newInstance(ImageFolder album, boolean isMulti
        , ArrayList<GalleryPhoto> selectResult) {

        GalleryFragment fragment = new GalleryFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_album", album);
        bundle.putBoolean("isMulti", isMulti);
        bundle.putParcelableArrayList("selectResult", selectResult);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, album stays null and multiSelect stays false.
        if (getArguments() != null) {
            album = getArguments().getParcelable("extra_album");
            multiSelect = getArguments().getBoolean("isMulti");

            ArrayList<GalleryPhoto> list = getArguments().getParcelableArrayList("selectResult");
            if (list != null) {
                selectedPhotos.addAll(list);
            }
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        galleryLoader = new GalleryLoader();
        galleryLoader.attach(requireActivity(), this);

        // View.post defers the load, so the adapter set further down already exists when
        // onLoadFinished calls swapCursor on it.
        rvContent.post(new Runnable() {
            @Override
            public void run() {
                galleryLoader.load(album);
            }
        });
        rvContent.setHasFixedSize(true);
        rvContent.addItemDecoration(new SpacingItemDecoration(4, SizeUtils.dp2px(1.0F), false));
        adapter = new GalleryAdapter(requireContext(), multiSelect, this);
        adapter.setSelectedPhotos(selectedPhotos);
        rvContent.setAdapter(adapter);

        // Scoped to the activity rather than this fragment, so the activity and any other fragment
        // it hosts observe the same selected-photos value.
        viewModel = ViewModelProviders.of(requireActivity()).get(GalleryViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            GalleryPhoto galleryPhoto = data.getParcelableExtra("galleryPhoto");
            int currentItem = data.getIntExtra("position", 0);
        }
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        // A null cursor is ignored and the adapter keeps showing its current data; clearing is
        // done only in onLoaderReset.
        if (cursor == null) {
            return;
        }
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        // Passing null makes the adapter let go of the previous cursor.
        adapter.swapCursor(null);
    }

    /**
     * Starts at 0, so the first update always passes. An update within 150 ms is sent 150 ms later,
     * so the last selection always reaches the activity.
     */
    public long lastSelectionTime;
    @Override
    public void onSelectionChanged(int position, List<GalleryPhoto> selectedItems) {
        // A selection update that follows the previous one within 150 ms is sent 150 ms later
        if (System.currentTimeMillis() - lastSelectionTime < 150) {
            // Example: an update at t=1000 is sent at once, and 1000 is stored. One at t=1100
            // differs by 100, so it is posted for t=1250, and the stored time stays 1000 because
            // this path never updates it.
            rvContent.postDelayed(() -> viewModel.getSelectedPhotos().setValue(selectedItems), 150);
            return;
        }
        lastSelectionTime = System.currentTimeMillis();
        viewModel.getSelectedPhotos().setValue(selectedItems);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the loader attached in initContent; a new one is created when the view is built
        // again.
        galleryLoader.release();
    }

}
