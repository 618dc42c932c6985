/*
 * Wires a DocumentFragment to its inflated layout. The constructor looks up each required view by
 * id and stores it in the fragment's fields. It routes clicks on the three file-type tabs, the
 * arrange icon and the search area to the fragment's single onClick, and loads the recommend_tag
 * string array. unbind reverses this by nulling the fragment's view fields and detaching every
 * listener it attached, and it succeeds only once per binding.
 */
package com.talralix.vfrj.eut.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talralix.vfrj.eut.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DocumentFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment. It is set to null by the first unbind, which is how a repeat call is
     * detected.
     */
    public DocumentFragment target;

    /**
     * Clickable views are kept so unbind can detach their listeners; searchView has no matching
     * field on the fragment.
     */
    public View arrangeView;
    public View searchView;
    public View pdfTabView;
    public View wordTabView;
    public View txtTabView;

    @UiThread
    public DocumentFragment_ViewBinding(final DocumentFragment target, View root) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the quoted text names
        // what needed it, so a missing view fails at bind time.
        view = Utils.findRequiredView(root, R.id.tvPdfTab, "field 'tvPdfTab' and method 'onClick'");
        target.tvPdfTab = Utils.castView(view, R.id.tvPdfTab, "field 'tvPdfTab'", TextView.class);
        pdfTabView = view;
        // The debounced listener drops a second tap that arrives before the click is reset. All
        // five clickable views share target.onClick, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(root, R.id.tvWordTab, "field 'tvWordTab' and method 'onClick'");
        target.tvWordTab = Utils.castView(view, R.id.tvWordTab, "field 'tvWordTab'", TextView.class);
        wordTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(root, R.id.tvTxtTab, "field 'tvTxtTab' and method 'onClick'");
        target.tvTxtTab = Utils.castView(view, R.id.tvTxtTab, "field 'tvTxtTab'", TextView.class);
        txtTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(root, R.id.ivArrange, "field 'ivArrange' and method 'onClick'");
        target.ivArrange = Utils.castView(view, R.id.ivArrange, "field 'ivArrange'", ImageView.class);
        arrangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // Display-only views get no listener, so unbind only has to null these fields.
        target.rvContent = Utils.findRequiredViewAsType(root, R.id.rvContent, "field 'rvContent'", SwipeRecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(root, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.viewPdfIndicator = Utils.findRequiredView(root, R.id.viewPdfIndicator, "field 'viewPdfIndicator'");
        target.viewWordIndicator = Utils.findRequiredView(root, R.id.viewWordIndicator, "field 'viewWordIndicator'");
        target.viewTxtIndicator = Utils.findRequiredView(root, R.id.viewTxtIndicator, "field 'viewTxtIndicator'");
        target.iv_screen = Utils.findRequiredViewAsType(root, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        // The search area is needed only for its click, so it is reachable only through
        // searchView.
        view = Utils.findRequiredView(root, R.id.flSearch, "method 'onClick'");
        this.searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        Context context = root.getContext();
        Resources res = context.getResources();
        // This is resource data rather than a view, so unbind leaves it in place.
        target.recommendTag = res.getStringArray(R.array.recommend_tag);
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentFragment target = this.target;
        // target is cleared just below, so a second unbind call always lands here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvPdfTab = null;
        target.tvWordTab = null;
        target.tvTxtTab = null;
        target.ivArrange = null;
        target.rvContent = null;
        target.tvEmpty = null;
        target.viewPdfIndicator = null;
        target.viewWordIndicator = null;
        target.viewTxtIndicator = null;
        target.iv_screen = null;

        // Removing each listener drops its reference to the fragment, so a view still held
        // elsewhere cannot call onClick after unbind.
        pdfTabView.setOnClickListener(null);
        pdfTabView = null;

        wordTabView.setOnClickListener(null);
        wordTabView = null;

        txtTabView.setOnClickListener(null);
        txtTabView = null;

        arrangeView.setOnClickListener(null);
        arrangeView = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
