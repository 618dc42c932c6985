package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for PhotoView (not served): the app only shows bitmaps in it, as in a plain ImageView. */
public class PhotoView extends ImageView {

    /**
     * No pinch zoom or pan, which PhotoView adds to ImageView.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
