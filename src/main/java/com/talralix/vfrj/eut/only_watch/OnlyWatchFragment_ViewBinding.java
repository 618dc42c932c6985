/*
 * Looks up the fragment's views in the given root view, writes them into the fragment's fields,
 * and sends the clicks of eight of them to the fragment's single click handler through one
 * debouncing listener each. The constructor needs the layout to already exist in source. unbind()
 * reverses the binding and may run only once, because it nulls target and any later call throws.
 * clickViews links the two: it holds every listened view, including tv_base and tv_connect, which
 * have no field in the fragment, so unbind can detach their listeners too.
 */
package com.talralix.vfrj.eut.only_watch;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;

/**
 * Binds OnlyWatchFragment's views and sends the clicks of the five cards, iv_back, tv_base and
 * tv_connect to onViewClicked. unbind() clears the fields and listeners.
 */
public class OnlyWatchFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind(); null marks the binding as already cleared.
     */
    public OnlyWatchFragment target;

    /**
     * Every view that gets a click listener, in binding order. It is kept so unbind() can reach
     * tv_base and tv_connect, which are stored nowhere else.
     */
    public View[] clickViews;

    @UiThread
    public OnlyWatchFragment_ViewBinding(final OnlyWatchFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from source or the view is of another class. The
        // string describes the field and method for that error.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'", ImageView.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        target.cl_top = Utils.findRequiredViewAsType(source, R.id.cl_top, "field 'cl_top'", ConstraintLayout.class);
        target.cl_top_two = Utils.findRequiredViewAsType(source, R.id.cl_top_two, "field 'cl_top_two'", ConstraintLayout.class);
        target.cl_function_one = Utils.findRequiredViewAsType(source, R.id.cl_function_one, "field 'cl_function_one' and method 'onViewClicked'", ConstraintLayout.class);
        target.cl_function_two = Utils.findRequiredViewAsType(source, R.id.cl_function_two, "field 'cl_function_two' and method 'onViewClicked'", ConstraintLayout.class);
        target.cl_function_three = Utils.findRequiredViewAsType(source, R.id.cl_function_three, "field 'cl_function_three' and method 'onViewClicked'", ConstraintLayout.class);
        target.cl_function_four = Utils.findRequiredViewAsType(source, R.id.cl_function_four, "field 'cl_function_four' and method 'onViewClicked'", ConstraintLayout.class);
        target.cl_function_five = Utils.findRequiredViewAsType(source, R.id.cl_function_five, "field 'cl_function_five' and method 'onViewClicked'", ConstraintLayout.class);
        clickViews = new View[]{target.iv_back, target.cl_function_one, target.cl_function_two, target.cl_function_three,
                target.cl_function_four, target.cl_function_five,
                Utils.findRequiredView(source, R.id.tv_base, "method 'onViewClicked'"),
                Utils.findRequiredView(source, R.id.tv_connect, "method 'onViewClicked'")};
        for (View view : clickViews) {
            // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread
            // has handled the current one, so a fast double tap calls onViewClicked once. The view
            // is passed on so the handler can tell the sources apart by id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the fields below can still be nulled after this.target is cleared.
        OnlyWatchFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_back = null;
        target.iv_screen = null;
        target.cl_top = null;
        target.cl_top_two = null;
        target.cl_function_one = null;
        target.cl_function_two = null;
        target.cl_function_three = null;
        target.cl_function_four = null;
        target.cl_function_five = null;

        // Detaching the listeners drops their hold on target, so the views no longer keep the
        // fragment reachable.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
