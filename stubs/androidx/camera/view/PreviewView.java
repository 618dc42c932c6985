package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * Stand-in for CameraX's preview view (not served; the camera is a device): a plain frame layout,
 * inflated from XML, that is its own (frameless) surface provider.
 */
public class PreviewView extends FrameLayout implements Preview.SurfaceProvider {

    /**
     * There is no context-only constructor, unlike CameraX's view, so this one is only made from
     * XML.
     */
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return this;
    }
}
