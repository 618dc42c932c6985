/*
 * Holds the selected photo list as LiveData that outlives configuration changes; observers receive
 * each new list, and the value stays null until one is set.
 */
package app.core.module.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talralix.vfrj.eut.bean.GalleryPhoto;

import java.util.List;

/**
 * The gallery's selected photos, shared by the activity and its album fragments.
 */
public class GalleryViewModel extends ViewModel {
    private final MutableLiveData<List<GalleryPhoto>> selectedPhotos = new MutableLiveData<>();

    public MutableLiveData<List<GalleryPhoto>> getSelectedPhotos() {
        return selectedPhotos;
    }
}
