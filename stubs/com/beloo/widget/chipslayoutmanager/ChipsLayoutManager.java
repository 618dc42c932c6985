package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

/** Stand-in for ChipsLayoutManager (not served): chips laid out in rows that wrap, by flexbox's layout manager. */
public class ChipsLayoutManager extends FlexboxLayoutManager {

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The builder offers none of ChipsLayoutManager's options, such as child gravity or views
         * per row.
         */
        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(context);
        }
    }
}
