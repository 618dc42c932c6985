/*
 * Wraps a ListPopupWindow so callers can use it as a spinner: they set the anchor, the cursor
 * adapter and a listener, then call show(). Tapping a row both dismisses the popup and forwards
 * that row through onItemSelected.
 */
package com.talralix.vfrj.eut.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The album list as a popup under its anchor; choosing a row closes it and reports the row to the
 * listener.
 */
public class AlbumSpinner {
    private final ListPopupWindow listPopupWindow;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;

    public AlbumSpinner(Context context) {
        listPopupWindow = new ListPopupWindow(context);
        // Modal, so the popup takes all touch and key input while it is shown.
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            listPopupWindow.dismiss();
            // The listener may be null; the popup closes either way.
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
    }

    public void attachTo(View anchor) {
        listPopupWindow.setAnchorView(anchor);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setAdapter(CursorAdapter adapter) {
        listPopupWindow.setAdapter(adapter);
    }

    public boolean isShowing() {
        return listPopupWindow.isShowing();
    }

    public void show() {
        listPopupWindow.show();
    }
}
