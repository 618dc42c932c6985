/*
 * Connects OcrDetailActivity's view fields and click handling to a layout root. The constructor
 * looks up each required view by id and stores it in the activity's fields, then gives six
 * clickable views a debouncing listener that forwards the click to activity.onClick, which
 * branches on the view id. unbind reverses this by clearing the fields and listeners; a second
 * call throws IllegalStateException because activity is already null.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OcrDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    public OcrDetailActivity activity;

    /**
     * The click targets are kept so unbind can detach their listeners.
     */
    public View pageBackView;
    public View saveView;
    public View copyView;
    public View regulateView;
    public View previousPageView;
    public View nextPageView;

    @UiThread
    public OcrDetailActivity_ViewBinding(OcrDetailActivity activity, View source) {
        this.activity = activity;
        // If the id is absent from the layout or the view has another type, the lookup fails with
        // an error naming the field.
        activity.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager2, "field 'viewPager2'", ViewPager2.class);
        activity.tvPageIndicator = Utils.findRequiredViewAsType(source, R.id.tvPageIndicator, "field 'tvPageIndicator'", TextView.class);
        activity.etOcrContent = Utils.findRequiredViewAsType(source, R.id.etOcrContent, "field 'etOcrContent'", EditText.class);
        activity.flPhotoPreview = Utils.findRequiredViewAsType(source, R.id.flPhotoPreview, "field 'flPhotoPreview'", FrameLayout.class);
        activity.tvRegulate = Utils.findRequiredViewAsType(source, R.id.tvRegulate, "field 'tvRegulate'", TextView.class);
        activity.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        // One local variable is reused for each click target before it is stored in its own field.
        View view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        pageBackView = view;
        // Each click passes through ButterKnife's debouncing listener before reaching
        // activity.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSave, "method 'onClick'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flCopyContent, "method 'onClick'");
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flRegulate, "method 'onClick'");
        regulateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPreviousPage, "method 'onClick'");
        previousPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivNextPage, "method 'onClick'");
        nextPageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OcrDetailActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later unbind call hits the guard above.
        activity = null;

        target.viewPager2 = null;
        target.tvPageIndicator = null;
        target.etOcrContent = null;
        target.flPhotoPreview = null;
        target.tvRegulate = null;
        target.iv_screen = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        pageBackView.setOnClickListener(null);
        pageBackView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        regulateView.setOnClickListener(null);
        regulateView = null;
        previousPageView.setOnClickListener(null);
        previousPageView = null;
        nextPageView.setOnClickListener(null);
        nextPageView = null;
    }
}
