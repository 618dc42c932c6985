/*
 * Watches an edit field on the PDF detail screen. After each change it shows the clear button only
 * while text is present and writes the text length into the counter view. The before and on hooks
 * do nothing.
 */
package app.valvono;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralix.vfrj.eut.PdfDetailActivity;

// 处理 EditText 的文字变化
// 作用：处理清除按钮显隐 和 字数统计。
public class PdfDetailTextWatcher implements TextWatcher {
    public final ImageView clearButton;
    public final TextView charCount;

    public PdfDetailTextWatcher(PdfDetailActivity activity, ImageView clearButton, TextView charCount) {
        this.clearButton = clearButton;
        this.charCount = charCount;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // 输入框有字时显示清除按钮，空的时候隐藏
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // 实时更新字数统计文本
        charCount.setText(String.valueOf(s.toString().length()));
    }
}
