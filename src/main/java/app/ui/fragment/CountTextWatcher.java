/*
 * Keeps a clear icon and a character counter in step with an edited text. After each change, the
 * icon is shown when the text is non-empty and hidden otherwise, and the counter shows the text's
 * current length.
 */
package app.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralix.vfrj.eut.fragment.DocumentFragment;

public class CountTextWatcher implements TextWatcher {
  public final ImageView clearIcon;
  public final TextView countText;

  public CountTextWatcher(DocumentFragment fragment, ImageView clearIcon, TextView countText) {
    this.clearIcon = clearIcon;
    this.countText = countText;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s.toString().length() > 0) {
      clearIcon.setVisibility(View.VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the empty field gives up the icon's layout space.
      clearIcon.setVisibility(View.GONE);
    }
    // length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane, such as
    // many emoji, adds 2.
    countText.setText(String.valueOf(s.toString().length()));

  }
}
