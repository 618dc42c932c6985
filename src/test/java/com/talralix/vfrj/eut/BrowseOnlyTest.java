/*
 * Opens the browse-only screen, taps its second function card and follows the intent to the
 * long-image page, then checks that the image height is derived from the screen width and that the
 * image uses the expected drawable.
 */
package com.talralix.vfrj.eut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.talralix.vfrj.eut.only_watch.OnlyWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseOnlyTest {

    @Test
    public void aCardOpensItsPage() {
        OnlyWatchActivity watch = Robolectric.buildActivity(OnlyWatchActivity.class).setup().get();
        watch.findViewById(R.id.cl_function_two).performClick();
        Intent intent = shadowOf(watch).getNextStartedActivity();
        assertEquals(EveryDayLongActivity.class.getName(), intent.getComponent().getClassName());

        EveryDayLongActivity page = Robolectric.buildActivity(EveryDayLongActivity.class, intent).setup().get();
        ImageView image = page.findViewById(R.id.ivContent);
        int width = page.getResources().getDisplayMetrics().widthPixels;
        // The height is width times 8242 over 750 in integer arithmetic. A 320-pixel width gives
        // 2637440 / 750 = 3516.
        assertEquals(width * 8242 / 750, image.getLayoutParams().height);
        // The measured height must match the requested layout height too, so the layout pass has
        // honoured it after setup.
        assertEquals(width * 8242 / 750, image.getHeight());
        assertEquals(R.mipmap.ic_eight_miracles_content, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
