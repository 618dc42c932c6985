/*
 * After each edit, shows the clear button when the text is non-empty and hides it with GONE when
 * it is empty, so it then takes no layout space. It also writes the character count into the
 * counter view.
 */
package app.valvono;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralix.vfrj.eut.AddWatermarkActivity;

public class CounterTextWatcher implements TextWatcher {

    public CounterTextWatcher(AddWatermarkActivity activity, ImageView clearButton, TextView counter) {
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
        // The length counts UTF-16 chars, so one emoji outside the Basic Multilingual Plane adds 2
        // to the count.
        counter.setText(String.valueOf(s.toString().length()));
    }
}
