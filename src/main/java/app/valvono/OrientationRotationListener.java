/*
 * Converts the device orientation in degrees into a target rotation for the activity's image
 * capture, so that captured images follow the way the device is held.
 */
package app.valvono;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.talralix.vfrj.eut.CameraActivity;

public class OrientationRotationListener extends OrientationEventListener {

    public final CameraActivity activity;

    public OrientationRotationListener(CameraActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int i) {
        Log.i("OrientationChanged", "onOrientationChanged: " + i);
        // The rotation runs opposite to the degrees: 90 falls in 45–134 and gives ROTATION_270,
        // and 180 gives ROTATION_180. The ranges 315–359 and 0–44 take the else branch, as does
        // ORIENTATION_UNKNOWN (-1), which the listener reports when the device lies flat.
        if (i >= 45 && i <= 134) {
            CameraActivity.getImageCapture(activity).setTargetRotation(Surface.ROTATION_270);
        } else if (i >= 135 && i <= 224) {
            CameraActivity.getImageCapture(activity).setTargetRotation(Surface.ROTATION_180);
        } else if (i >= 225 && i <= 314) {
            CameraActivity.getImageCapture(activity).setTargetRotation(Surface.ROTATION_90);
        } else {
            CameraActivity.getImageCapture(activity).setTargetRotation(Surface.ROTATION_0);
        }
    }
}
