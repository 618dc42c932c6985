/*
 * Abstract base fragment that lets subclasses supply a layout id and an initContent hook, and adds
 * shared UI helpers. The base class's layout and view-init hooks both delegate to those two
 * abstract methods. Helpers include an app-wide double-click guard, a brief shrink-on-press touch
 * effect, and sizing a top spacer view to the notch or status area. That height is measured once
 * and cached in preferences under "screenTopH". The fragment also acts as an EventBus subscriber.
 * It registers itself lazily when the first EventListener is added, forwards each MessageEvent on
 * the main thread to every listener in the order they were added, and unregisters in onDestroy.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.raldator.zh.bafenyilib.base.BFYBaseFragment;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import app.main.core.base.utils.event.MessageEvent;

import com.blankj.utilcode.util.SizeUtils;
import com.smarx.notchlib.NotchScreenManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class TopInsetFragment extends BFYBaseFragment {

    /**
     * Listeners are appended by addListener and never removed, so each one lives as long as the
     * fragment.
     */
    public ArrayList<EventListener> listeners= new ArrayList<>();
    /**
     * Static, so the double-click window is shared by every instance and subclass, not per
     * fragment.
     */
    public static long lastClickTime;
    /**
     * The time is updated only when a click is accepted, so rapid taps are measured from the last
     * accepted one. A click at t=1000 is accepted. One at 1300 is rejected because the gap of 300
     * is below 500. One at 1600 is accepted because its gap from 1000 is 600.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (Math.abs((time - lastClickTime)) < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's own click handling still runs.
     * The delayed restore brings the view back to full size even when no ACTION_UP arrives, for
     * example on ACTION_CANCEL.
     */
    public void addPressEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(.99f).scaleY(.99f).setDuration(50).start();
                        // The no-argument Handler binds to the current thread's Looper, which is
                        // the main thread during touch dispatch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (v != null)
                                    v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                            }
                        }, 500);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(50).start();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Both the base class's layout hook and onCreateView read getLayoutId, so subclasses declare
     * their layout once.
     */
    @Override
    public int getBaseLayoutId() {
        return getLayoutId();
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    public abstract void initContent(Bundle savedInstanceState);


    /**
     * The view must already have layout params, because both paths change their height rather than
     * creating new ones.
     */
    public void applyStatusBarHeight(final View view) {
        // Reuse the stored top height if it was measured before
        if (PreferenceUtil.getInt("screenTopH", 0) > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = PreferenceUtil.getInt("screenTopH", 0);
            view.setLayoutParams(lp);
        } else {
            // Sets the activity to lay out into the notch area before the notch geometry is
            // queried.
            NotchScreenManager.getInstance().setDisplayInNotch(requireActivity());
            // The height is applied only when this callback runs. Both branches store their value,
            // so the SizeUtils.dp2px(10f) fallback is cached too and never measured again.
            NotchScreenManager.getInstance().getNotchInfo(requireActivity(), result -> {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // Uses the bottom edge of the first notch rectangle in pixels. A rect ending at 80
                // makes the view 80 px tall.
                if (result.hasNotch && result.notchRects.size() > 0) {
                    lp.height = result.notchRects.get(0).bottom;
                    PreferenceUtil.put("screenTopH", lp.height);
                } else {
                    PreferenceUtil.put("screenTopH", SizeUtils.dp2px(10f));
                    lp.height = SizeUtils.dp2px(10f);
                }
                view.setLayoutParams(lp);
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }
    @LayoutRes
    public abstract int getLayoutId();
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same isRegistered check as addListener, so unregistering happens only after a
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice. Adding the same listener twice makes it receive each event twice.
     */
    public void addListener(EventListener listener){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        listeners.add(listener);
    }


    /**
     * The index loop re-reads size, so a listener added during dispatch is also called for the
     * current event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onMessageEvent(event);
        }
    }

    /**
     * Implemented by subclasses or their helpers to receive MessageEvents through addListener.
     */
    public interface EventListener{
        public void onMessageEvent(MessageEvent event);
    }
}
