/*
 * Supplies BaseActivity with layout id 0 and an empty initViews, so it adds no views or setup of
 * its own.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class PhotoPreviewActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }
}
