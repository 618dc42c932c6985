/*
 * Callback receiving a raw list of items together with an index.
 */
package app.ui.listener;

import java.util.List;

public interface ChangeListener {
    void onChanged(List items, int index);
}
