/*
 * Fills the article page from the launching intent's extras when the views are set up, and the
 * back button closes the page.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Article page of the browse-only mode: header image "src", then "title" and "text".
 */
public class EveryDayImageContentActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_every_day_image_content;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(findViewById(R.id.iv_screen));
        ((ImageView) findViewById(R.id.ivContent)).setImageResource(getIntent().getIntExtra("src", 0));
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvContent)).setText(getIntent().getStringExtra("text"));
        // Back only finishes this activity; no result is returned.
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
    }
}
