package g.m.a.b;

import android.content.Context;
import android.view.View;

/** Stand-in for the Banner library's page holder (not served, obfuscated name): makes the view of one page. */
public interface a<T> {
    View a(Context context, int position, T data);
}
