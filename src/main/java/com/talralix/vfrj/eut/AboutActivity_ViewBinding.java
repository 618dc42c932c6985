/*
 * Butter Knife binding for AboutActivity. The constructor looks up each view by id in the given
 * root, stores five of them in the activity's fields, and gives the six clickable rows listeners
 * that all call the activity's onClick. It keeps its own reference to each clickable row so unbind
 * can remove those listeners. unbind is meant to run once: it clears the activity's fields and the
 * stored rows, and a second call throws.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by the first unbind, which is how a repeat call is detected.
     */
    public AboutActivity target;

    /**
     * Row views are kept only so unbind can detach their listeners.
     */
    public View viewPageBack;

    public View viewUpdate;

    public View viewCallUs;

    public View viewTermsOfUse;

    public View viewPrecautions;

    public View viewPrivacyPolicy;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail at bind time if an id is absent from the layout, or, for
        // the typed ones, if the view has another class. The description string names the field in
        // that error.
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
        target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
        target.viewTag2 = Utils.findRequiredView(source, R.id.viewTag2, "field 'viewTag2'");
        target.iv_new_update = Utils.findRequiredViewAsType(source, R.id.iv_new_update, "field 'iv_new_update'", ImageView.class);
        // One local is reused for every row, and each row is stored in its field before its
        // listener is set.
        view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        viewPageBack = view;
        // Butter Knife's debouncing listener ignores further clicks until it re-enables itself on
        // the main thread, so two taps in the same frame reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flUpdate, "method 'onClick'");
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flCallUs, "method 'onClick'");
        viewCallUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flTermsOfUse, "method 'onClick'");
        viewTermsOfUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flPrecautions, "method 'onClick'");
        viewPrecautions = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.flPrivacyPolicy, "method 'onClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the null check above catches any later call.
        this.target = null;

        target.tvVersion = null;
        target.tvAppName = null;
        target.viewTag = null;
        target.viewTag2 = null;
        target.iv_new_update = null;

        // Removing the listeners drops the anonymous classes' hold on the activity through the
        // captured target.
        viewPageBack.setOnClickListener(null);
        viewPageBack = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewCallUs.setOnClickListener(null);
        viewCallUs = null;
        viewTermsOfUse.setOnClickListener(null);
        viewTermsOfUse = null;
        viewPrecautions.setOnClickListener(null);
        viewPrecautions = null;
        viewPrivacyPolicy.setOnClickListener(null);
        viewPrivacyPolicy = null;
    }
}
