/*
 * After every change, toggles the clear button between VISIBLE for non-empty text and GONE for
 * empty text, and puts the current text length into the counter.
 */
package app.valvono;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralix.vfrj.eut.DocCreateActivity;

public class DocCounterTextWatcher implements TextWatcher {

    public DocCounterTextWatcher(DocCreateActivity activity, ImageView clearButton, TextView counter) {
        this.clearButton = clearButton;
        this.counter = counter;

    }

    public final ImageView clearButton;
    public final TextView counter;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // The count is in UTF-16 units: typing "ab" shows 2, and one supplementary-plane character
        // also shows 2.
        counter.setText(String.valueOf(s.toString().length()));
    }
}
