/*
 * Connects ProVipActivity to its layout: the constructor finds each required view in source,
 * stores it in the activity's field and sends clicks from eight clickable views to the activity's
 * single onClick through debouncing listeners. The clickable views are also kept here so unbind
 * can detach their listeners, including the three that have no field on the activity. unbind nulls
 * the activity's fields, removes the listeners and may run only once, because a second call throws
 * IllegalStateException. The constructor must run before the activity touches any bound view.
 */
package com.talralix.vfrj.eut;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProVipActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    public ProVipActivity target;

    /**
     * This and the other view* fields are kept only so that unbind can remove their click
     * listeners.
     */
    public View viewCslVip;

    public View viewCslOneYearVip;

    public View viewCslThreeMonthVip;

    public View viewOpenProNow;

    public View viewRestore;

    public View viewPageBack;

    public View viewTermOfUse;

    public View viewPrivacyPolicy;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing or has the wrong
     * type, naming the quoted description, so a layout change fails here at bind time rather than
     * later.
     */
    @UiThread
    public ProVipActivity_ViewBinding( final ProVipActivity target,  View source) {
        this.target = target;

        target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tvOriginalPrice, "field 'tvOriginalPrice'", TextView.class);
        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tvPayMoney, "field 'tvPayMoney'", TextView.class);
        target.tv_one_year_PayMoney = Utils.findRequiredViewAsType(source, R.id.tv_one_year_PayMoney, "field 'tv_one_year_PayMoney'", TextView.class);
        target.tv_one_year_OriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_one_year_OriginalPrice, "field 'tv_one_year_OriginalPrice'", TextView.class);
        target.tv_three_month_PayMoney = Utils.findRequiredViewAsType(source, R.id.tv_three_month_PayMoney, "field 'tv_three_month_PayMoney'", TextView.class);
        target.tv_three_month_OriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_three_month_OriginalPrice, "field 'tv_three_month_OriginalPrice'", TextView.class);

        // A clickable view is found once, cast for the activity field and remembered in a view*
        // field; its description names both the field and onClick for error messages.
        View view = Utils.findRequiredView(source, R.id.csl_vip, "field 'csl_vip' and method 'onClick'");
        target.csl_vip = Utils.castView(view, R.id.csl_vip, "field 'csl_vip'", ConstraintLayout.class);
        viewCslVip = view;


        // DebouncingOnClickListener ignores taps that follow right after one it has handled, so a
        // quick double tap on a card or button reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });


        view = Utils.findRequiredView(source, R.id.csl_one_year_vip, "field 'csl_one_year_vip' and method 'onClick'");
        target.csl_one_year_vip = Utils.castView(view, R.id.csl_one_year_vip, "field 'csl_one_year_vip'", ConstraintLayout.class);
        viewCslOneYearVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View clickedView) {
                target.onClick(clickedView);
            }
        });



        view = Utils.findRequiredView(source, R.id.csl_three_month_vip, "field 'csl_three_month_vip' and method 'onClick'");
        target.csl_three_month_vip = Utils.castView(view, R.id.csl_three_month_vip, "field 'csl_three_month_vip'", ConstraintLayout.class);
        viewCslThreeMonthVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick( View clickedView) {
                target.onClick(clickedView);
            }
        });


        view = Utils.findRequiredView(source, R.id.tvOpenProNow, "field 'tvOpenProNow' and method 'onClick'");
        target.tvOpenProNow = Utils.castView(view, R.id.tvOpenProNow, "field 'tvOpenProNow'", TextView.class);
        viewOpenProNow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvRestore, "field 'tvRestore' and method 'onClick'");
        target.tvRestore = Utils.castView(view, R.id.tvRestore, "field 'tvRestore'", TextView.class);
        viewRestore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Display-only views get a field and no listener.
        target.tv_average = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tv_average'", TextView.class);
        target.tv_average_year = Utils.findRequiredViewAsType(source, R.id.tv_average_year, "field 'tv_average_year'", TextView.class);
        target.tv_tv_average_month = Utils.findRequiredViewAsType(source, R.id.tv_tv_average_month, "field 'tv_tv_average_month'", TextView.class);
        target.iv_screen = Utils.findRequiredViewAsType(source, R.id.iv_screen, "field 'iv_screen'", ImageView.class);
        // Back, terms and privacy have no activity field, so their view* fields are the only
        // references unbind can use to detach them.
        view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        viewPageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTermOfUse, "method 'onClick'");
        viewTermOfUse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivacyPolicy, "method 'onClick'");
        viewPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProVipActivity target = this.target;
        // A second call fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        
        // After this, any code in the activity that still uses these fields gets null.
        target.tvOriginalPrice = null;
        target.tvPayMoney = null;
        target.tv_one_year_PayMoney = null;
        target.tv_one_year_OriginalPrice = null;
        target.tv_three_month_PayMoney = null;
        target.tv_three_month_OriginalPrice = null;

        target.csl_vip = null;
        target.csl_one_year_vip = null;
        target.csl_three_month_vip = null;
        target.tvOpenProNow = null;
        target.tvRestore = null;
        target.tv_average = null;
        target.tv_average_year = null;
        target.tv_tv_average_month = null;

        target.iv_screen = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // into the activity.
        this.viewCslVip.setOnClickListener(null);
        this.viewCslVip = null;


        this.viewCslOneYearVip.setOnClickListener(null);
        this.viewCslOneYearVip = null;


        this.viewCslThreeMonthVip.setOnClickListener(null);
        this.viewCslThreeMonthVip = null;


        this.viewOpenProNow.setOnClickListener(null);
        this.viewOpenProNow = null;


        this.viewRestore.setOnClickListener(null);
        this.viewRestore = null;

        this.viewPageBack.setOnClickListener(null);
        this.viewPageBack = null;

        this.viewTermOfUse.setOnClickListener(null);
        this.viewTermOfUse = null;

        this.viewPrivacyPolicy.setOnClickListener(null);
        this.viewPrivacyPolicy = null;
    }
}
