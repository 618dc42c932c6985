/*
 * Shows the activity_call_us layout, sizes iv_screen to the top inset through adjustTopHeight, and
 * closes when ivPageBack is clicked.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

public class CallUsActivity extends BaseActivity {
    @BindView(R.id.iv_screen)
    public ImageView iv_screen;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_call_us;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(iv_screen);
    }



    @OnClick(R.id.ivPageBack)
    public void onClick() {
        finish();
    }
}
