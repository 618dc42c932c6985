/*
 * Keeps a clear button and a character counter in step with an edited text field. After every
 * change the button shows when the text is non-empty and hides otherwise, and the counter shows
 * the current length.
 */
package app.valvono;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralix.vfrj.eut.DocDetailActivity;

// 辅助类：处理 EditText 的文字变化
public class DocDetailTextWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final TextView charCount;

    public DocDetailTextWatcher(DocDetailActivity activity, ImageView clearButton, TextView charCount) {
        this.clearButton = clearButton;
        this.charCount = charCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // 处理清除按钮的显隐
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // 更新字数统计
        charCount.setText(String.valueOf(s.toString().length()));
    }
}
