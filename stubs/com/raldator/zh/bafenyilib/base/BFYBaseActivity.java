package com.raldator.zh.bafenyilib.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Stand-in for the maker's base activity (maker SDK, not served): onCreate runs onPrepareCreate,
 * sets the layout from getBaseLayout(), binds ButterKnife, then initBaseView and initAnylayerShow.
 * There is no swipe-back here; the swipe-back switch does nothing.
 */
public abstract class BFYBaseActivity extends AppCompatActivity {

    private final SwipeBackLayout swipeBackLayout = new SwipeBackLayout();

    public abstract int getBaseLayout();

    public abstract void initBaseView(Bundle savedInstanceState);

    public abstract void initAnylayerShow();

    public abstract void onPrepareCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPrepareCreate();
        super.onCreate(savedInstanceState);
        setContentView(getBaseLayout());
        ButterKnife.bind(this);
        initBaseView(savedInstanceState);
        initAnylayerShow();
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackLayout.setEnableGesture(enable);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** The swipe-back gesture switch; no gesture is handled. */
    public static class SwipeBackLayout {

        public void setEnableGesture(boolean enable) {
        }
    }
}
