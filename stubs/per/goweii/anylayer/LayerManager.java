package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

/** Stand-in for the AnyLayer library's layer manager (not served): its callback interfaces, as the dialog layer AnyLayer takes them. */
public class LayerManager {

    /** Makes the animators the layer's content comes in and goes out with. */
    public interface IAnim {
        Animator inAnim(View view);

        Animator outAnim(View view);
    }

    /** Told when the layer has been shown and when it is being dismissed. */
    public interface OnVisibleChangeListener {
        void onShow(AnyLayer layer);

        void onDismiss(AnyLayer layer);
    }

    /** Fills the layer's views when it is shown. */
    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    /** Told of a click on one of the layer's views. */
    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View view);
    }
}
