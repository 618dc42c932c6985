/*
 * A single-line TextView styled in code as a tinted, rounded chip with green text. It reads no XML
 * attributes, since it has only the Context constructor.
 */
package com.talralix.vfrj.eut.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.talralix.vfrj.eut.R;

/**
 * One tag as a small rounded chip. The chip's background leaves a gap on its right, so chips
 * added side by side without margins stay apart.
 */
public class TagView extends AppCompatTextView {

    public TagView(Context context) {
        super(context);
        int gap = SizeUtils.dp2px(4);
        GradientDrawable chip = new GradientDrawable();
        // ARGB with alpha 0x1A, about 10% opaque.
        chip.setColor(0x1A54A271);
        chip.setCornerRadius(SizeUtils.dp2px(9));
        // The inset keeps the rightmost 4dp of the view clear of the rounded fill.
        setBackground(new InsetDrawable(chip, 0, 0, gap, 0));
        // The right padding adds the gap to the usual 6dp, so the text stays centred within the
        // drawn chip rather than the whole view.
        setPadding(SizeUtils.dp2px(6), SizeUtils.dp2px(1), SizeUtils.dp2px(6) + gap, SizeUtils.dp2px(1));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(ContextCompat.getColor(context, R.color.bg_54A271));
    }
}
