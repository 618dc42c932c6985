/*
 * Sizes the long image to the screen width and scales its height by the ratio from the launching
 * intent. The image resource and both size extras come from that intent. The back button finishes
 * the activity.
 */
package com.talralix.vfrj.eut;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * Shows the long image "src" at the screen's width; its height keeps the "width":"height" ratio
 * of the image, and the page scrolls.
 */
public class EveryDayLongActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_every_day_long;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        adjustTopHeight(findViewById(R.id.iv_screen));
        ImageView ivContent = findViewById(R.id.ivContent);
        // The display width in pixels, used as the image width.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
        // Multiplying first keeps precision: a 1080 screen with width 750 and height 3000 gives
        // 1080 * 3000 / 750 = 4320. A width of 0 counts as 1, so there is no division by zero. A
        // missing height gives 0.
        layoutParams.height = screenWidth * getIntent().getIntExtra("height", 0) / Math.max(1, getIntent().getIntExtra("width", 1));
        // The params are set again so the new height takes effect.
        ivContent.setLayoutParams(layoutParams);
        ivContent.setImageResource(getIntent().getIntExtra("src", 0));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
    }
}
