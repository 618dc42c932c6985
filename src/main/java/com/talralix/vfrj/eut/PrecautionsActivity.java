/*
 * Shows the activity_precaution layout and, during view setup, passes the bound iv_screen to
 * BaseActivity's adjustTopHeight. Clicking back_icon finishes the activity.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

public class PrecautionsActivity extends BaseActivity {

    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
    }

    @OnClick(R.id.back_icon)
    public void onClick() {
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_precaution;
    }
}
