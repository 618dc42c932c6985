package app.ui.dialog;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * The app's folders, under its external files folder.
 */
public class DirUtils {

    /**
     * A new file with a unique name in the sub folder, which is made if missing.
     */
    public static File getSubDir(Context context, String sub) {
        File dir = new File(context.getExternalFilesDir(null), sub);
        dir.mkdirs();
        return new File(dir, UUID.randomUUID() + ".png");
    }
}
