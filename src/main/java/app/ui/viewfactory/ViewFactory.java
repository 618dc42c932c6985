/*
 * Builds an Android View from a context, view type and data item.
 */
package app.ui.viewfactory;

import android.content.Context;
import android.view.View;

public interface ViewFactory<T> {
    View createView(Context context, int viewType, T data);
}
