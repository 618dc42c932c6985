/*
 * A ViewGroup whose children are one chip per tag followed by a single EditText, which always
 * stays the last child. tagList is the model: every change to it goes through rebuildChips, which
 * replaces all chips in front of the text field, and callbacks report adds, deletions and typed
 * text to the owner. onMeasure and onLayout share the same left-to-right flow with gaps of
 * spacing, wrapping to a new row when a child does not fit. The text field is stretched to fill
 * the rest of its row, or moved to a new row when less than minInputWidth remains.
 */
package com.talralix.vfrj.eut.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.talralix.vfrj.eut.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag input: the tags as chips, flowing in rows, followed by a text field. Typed text becomes a
 * tag on the keyboard's done key or on commitInput(); tapping a chip removes it. At most 10 tags,
 * no duplicates.
 */
public class EditTagView extends ViewGroup {

    public static final int MAX_TAGS = 10;

    private final List<String> tagList = new ArrayList<>();
    private final EditText editText;
    /**
     * Gap in px between neighbours in a row and between rows.
     */
    private final int spacing;
    /**
     * The narrowest width the text field accepts before it wraps onto a row of its own.
     */
    private final int minInputWidth;
    private TagAddCallBack tagAddCallBack;
    private TagDeletedCallback tagDeletedCallback;
    private TagTextChangeCallback tagTextChangeCallback;

    public EditTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = SizeUtils.dp2px(6);
        minInputWidth = SizeUtils.dp2px(90);
        editText = new AppCompatEditText(context);
        editText.setId(R.id.etTagInput);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(R.string.hint_input_tag);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setTextColor(ContextCompat.getColor(context, R.color.tv_1C1E1D));
        editText.setPadding(0, SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4));
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Handles both the IME's done action and a hardware Enter key-down. Returning true
            // consumes the event, so the keyboard stays open for the next tag.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                commitInput();
                return true;
            }
            return false;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including the clearing done by commitInput, so the
                // callback also receives "".
                if (tagTextChangeCallback != null) {
                    tagTextChangeCallback.onTextChange(s.toString());
                }
            }
        });
        // Added first, and chips are always inserted before it, so it stays the last child.
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The live list of tags.
     */
    public List<String> getTagList() {
        // Changes made through this list skip rebuildChips and the callbacks, so the chips show
        // them only after the next rebuild.
        return tagList;
    }

    /**
     * Replaces the tags with a copy of tags. No callback is called.
     */
    public void setTagList(List<String> tags) {
        tagList.clear();
        // The old tags are cleared before the new ones are copied in; tags must not be null.
        tagList.addAll(tags);
        rebuildChips();
    }

    /**
     * Adds a tag picked from a list (the caller has checked the limit and duplicates); the
     * add callback gets isNew false.
     */
    public void addTag(String tag) {
        tagList.add(tag);
        rebuildChips();
        if (tagAddCallBack != null) {
            tagAddCallBack.onTagAdd(tag, false);
        }
    }

    /**
     * Turns the typed text into a tag; the add callback gets isNew true. Blank text does nothing;
     * a full list or a tag already there shows a toast and keeps the text.
     */
    public void commitInput() {
        // Trimmed, so "  work " becomes the tag "work" and text made only of spaces counts as
        // blank.
        String tag = editText.getText().toString().trim();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The count is checked first, so with 10 tags even a duplicate gets the limit toast.
        if (tagList.size() >= MAX_TAGS) {
            ToastUtils.showShort(R.string.toast_most_tag);
            return;
        }
        // Uses equals, so "Work" and "work" count as two different tags.
        if (tagList.contains(tag)) {
            ToastUtils.showShort(R.string.toast_exist_tag);
            return;
        }
        tagList.add(tag);
        // The callback runs last, after the list, the cleared field and the chips all show the new
        // tag.
        editText.setText("");
        rebuildChips();
        if (tagAddCallBack != null) {
            tagAddCallBack.onTagAdd(tag, true);
        }
    }

    /**
     * Puts the cursor at the end of the text field.
     */
    public void focusInput() {
        editText.requestFocus();
        // Setting the selection at the text length, for example 4 for "work", puts the cursor
        // after the last character.
        editText.setSelection(editText.getText().length());
    }

    public void setTagAddCallBack(TagAddCallBack callBack) {
        tagAddCallBack = callBack;
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        tagDeletedCallback = callback;
    }

    public void setTagTextChangeCallback(TagTextChangeCallback callback) {
        tagTextChangeCallback = callback;
    }

    private void removeTag(String tag) {
        // Removes the first equal entry; since there are no duplicates, that is the tapped chip's
        // tag.
        tagList.remove(tag);
        rebuildChips();
        if (tagDeletedCallback != null) {
            // The callback carries no tag; the remaining tags are in getTagList().
            tagDeletedCallback.onTagDeleted();
        }
    }

    /**
     * One chip per tag, in order, before the text field.
     */
    private void rebuildChips() {
        // Removes every child except the last one, the text field: with 3 chips, getChildCount()
        // is 4 and children 0 to 2 are removed.
        removeViews(0, getChildCount() - 1);
        for (int i = 0; i < tagList.size(); i++) {
            String tag = tagList.get(i);
            TagView chip = new TagView(getContext());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The tag, two spaces and a multiplication sign that marks the chip as tap-to-remove.
            chip.setText(tag + "  ×");
            // Captures the tag string rather than an index, so the right tag is removed even after
            // earlier chips are gone.
            chip.setOnClickListener(v -> removeTag(tag));
            // Inserted at index i, ahead of the text field.
            addView(chip, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, half of Integer.MAX_VALUE keeps x plus a child width from
        // overflowing, and nothing wraps.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == editText) {
                // The field wraps only if it is not first in its row and less than minInputWidth
                // would remain. For example, with 300px usable, x at 250 and minInputWidth 270
                // (90dp at density 3), only 50px remain, so it wraps.
                if (x > 0 && maxWidth - x < minInputWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                // Fills the rest of its row exactly; with an unbounded width it gets just
                // minInputWidth.
                int inputWidth = widthMode == MeasureSpec.UNSPECIFIED ? minInputWidth : maxWidth - x;
                child.measure(MeasureSpec.makeMeasureSpec(inputWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                // A chip may be at most a full row wide, so an over-long tag is capped to one row.
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // A chip that would pass the right edge starts a new row, unless it is already
                // first in its row.
                if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
            }
            x += child.getMeasuredWidth() + spacing;
            // x already includes the trailing gap, so the gap is subtracted to get the row's real
            // width.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // An exact width is kept as given. Otherwise the width is the widest row plus padding,
        // which resolveSize caps under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so adding that row's height gives the total: two 40px rows
        // with 6px spacing make 86px, plus padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the same wrap rule as onMeasure. Because the field was measured to the space
            // left in its row, it wraps here exactly when it wrapped there.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface TagAddCallBack {
        /**
         * isNew is true for typed tags and false for tags added with addTag.
         */
        void onTagAdd(String tag, boolean isNew);
    }

    public interface TagDeletedCallback {
        void onTagDeleted();
    }

    public interface TagTextChangeCallback {
        void onTextChange(String text);
    }
}
