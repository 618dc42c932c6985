package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for NotchScreenTool's notch screen interface (not served): the notch answer and its callback. */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    /** hasNotch: whether there is a notch; notchRects: the notch areas in window coordinates. */
    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }
}
