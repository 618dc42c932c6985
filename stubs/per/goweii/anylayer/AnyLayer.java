package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for the AnyLayer library's dialog layer (not served): a full-screen android.app.Dialog
 * showing the given layout over its background colour at the given gravity, with the two cancel
 * flags (touch outside, back key), content animators, a visibility listener, a data binder, click
 * listeners and dismiss.
 */
public class AnyLayer {

    private final Context context;
    private final Dialog dialog;
    private final SparseArray<LayerManager.OnLayerClickListener> clickListeners = new SparseArray<>();
    private int layoutId;
    private int gravity = Gravity.CENTER;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean cancelOnTouchOutside = true;
    private boolean cancelOnKeyBack = true;
    private LayerManager.IAnim animatorCreator;
    private LayerManager.OnVisibleChangeListener visibleListener;
    private LayerManager.IDataBinder dataBinder;
    private View content;
    private boolean showing;

    private AnyLayer(Context context) {
        this.context = context;
        // The layer gets its own Dialog window here, while AnyLayer adds its layers to the
        // activity's decor view.
        this.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public static AnyLayer with(Context context) {
        return new AnyLayer(context);
    }

    /** The content layout. */
    public AnyLayer g(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public AnyLayer k(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public AnyLayer b(int colorRes) {
        this.backgroundColor = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public AnyLayer a(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Whether a touch outside the content dismisses the layer. */
    public AnyLayer e(boolean cancelable) {
        this.cancelOnTouchOutside = cancelable;
        return this;
    }

    /** Whether the back key dismisses the layer. */
    public AnyLayer d(boolean cancelable) {
        this.cancelOnKeyBack = cancelable;
        return this;
    }

    /** Whether a touch outside the content and the back key dismiss the layer. */
    public AnyLayer cancelable(boolean cancelable) {
        this.cancelOnTouchOutside = cancelable;
        this.cancelOnKeyBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim animatorCreator) {
        this.animatorCreator = animatorCreator;
        return this;
    }

    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener visibleListener) {
        this.visibleListener = visibleListener;
        return this;
    }

    public AnyLayer c(LayerManager.IDataBinder dataBinder) {
        this.dataBinder = dataBinder;
        return this;
    }

    /** A click on any of these views dismisses the layer. */
    public AnyLayer p(int... ids) {
        return n((layer, view) -> layer.i(), ids);
    }

    public AnyLayer m(int id, LayerManager.OnLayerClickListener listener) {
        clickListeners.put(id, listener);
        return this;
    }

    public AnyLayer n(LayerManager.OnLayerClickListener listener, int... ids) {
        for (int id : ids) {
            clickListeners.put(id, listener);
        }
        return this;
    }

    /** A view of the content, once the layer has been shown. */
    public <V extends View> V j(int id) {
        return content.findViewById(id);
    }

    public boolean l() {
        return showing;
    }

    public void s() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        root.setOnClickListener(v -> {
            if (cancelOnTouchOutside) {
                i();
            }
        });
        content = LayoutInflater.from(context).inflate(layoutId, root, false);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = gravity;
        content.setClickable(true);
        root.addView(content);
        for (int k = 0; k < clickListeners.size(); k++) {
            LayerManager.OnLayerClickListener listener = clickListeners.valueAt(k);
            content.findViewById(clickListeners.keyAt(k)).setOnClickListener(v -> listener.onClick(this, v));
        }
        if (dataBinder != null) {
            dataBinder.bind(this);
        }
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && cancelOnKeyBack) {
                i();
            }
            return true;
        });
        dialog.setContentView(root);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animatorCreator != null) {
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    animatorCreator.inAnim(content).start();
                    return true;
                }
            });
        }
        dialog.show();
        showing = true;
        if (visibleListener != null) {
            visibleListener.onShow(this);
        }
    }

    public void i() {
        if (!showing) {
            return;
        }
        showing = false;
        if (visibleListener != null) {
            visibleListener.onDismiss(this);
        }
        if (animatorCreator == null) {
            dialog.dismiss();
            return;
        }
        Animator out = animatorCreator.outAnim(content);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The window is gone already when the activity was destroyed meanwhile.
                if (content.isAttachedToWindow()) {
                    dialog.dismiss();
                }
            }
        });
        out.start();
    }
}
