package per.goweii.anylayer;

import android.animation.Animator;
import android.view.View;

/** Stand-in for the AnyLayer library's layer manager (not served): its callback interfaces, as the dialog layer d_2 takes them. */
public class LayerManager {

    /** Makes the animators the layer's content comes in and goes out with. */
    public interface IAnim {
        Animator inAnim(View view);

        Animator outAnim(View view);
    }

    /** Told when the layer has been shown (b) and when it is being dismissed (f). */
    public interface OnVisibleChangeListener {
        void b(d_2 layer);

        void f(d_2 layer);
    }

    /** Fills the layer's views when it is shown. */
    public interface IDataBinder {
        void bind(d_2 layer);
    }

    /** Told of a click on one of the layer's views. */
    public interface OnLayerClickListener {
        void onClick(d_2 layer, View view);
    }
}
