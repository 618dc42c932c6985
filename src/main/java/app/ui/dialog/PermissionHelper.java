/*
 * Asks for a group of runtime permissions and reports the outcome through Callback.
 * requestPermission tries three things in order: an existing grant answers true at once, a stored
 * refusal answers false at once, and otherwise it shows a tip layer and adds a view-less
 * RequestFragment. That fragment makes the system request in onCreate. When the result arrives, it
 * stores any refusal, removes the tip and then itself, and passes the combined result to the
 * callback.
 */
package app.ui.dialog;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SPUtils;
import com.talralix.vfrj.eut.R;

import app.main.core.base.utils.PermissionDialogUtils;

import per.goweii.anylayer.AnyLayer;

/**
 * Runtime permissions with the purpose shown while the system asks. A refusal is remembered under
 * the key, so the user is not asked again and the caller's refusal path (pointing to the system
 * settings) runs at once; granting it in the settings makes the check pass next time.
 */
public class PermissionHelper {

    public interface Callback {
        /**
         * granted is true only when every permission in the request was granted.
         */
        void onResult(boolean granted);
    }

    public static void requestPermission(FragmentActivity activity, String key, int requestCode, String rationale,
                                         String[] permissions, Callback callback) {
        if (PermissionDialogUtils.hasPermissions(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        // The flag is stored per key: for example, key "camera" reads "permission_refused_camera".
        // Nothing shown here clears it, so this early false repeats until hasPermissions passes.
        if (SPUtils.getInstance().getBoolean("permission_refused_" + key, false)) {
            callback.onResult(false);
            return;
        }
        AnyLayer tip = AnyLayer.with(activity);
        tip.g(R.layout.dialog_permission_tip);
        tip.k(Gravity.TOP);
        tip.b(R.color.bg_90000);
        tip.d(false);
        tip.e(false);
        tip.c(layer -> ((TextView) layer.j(R.id.tvPermissionTip)).setText(rationale.trim()));
        tip.s();

        // The request data is handed over through public fields, not a Bundle, so a fragment the
        // system recreates has them null; onCreate checks for that.
        RequestFragment fragment = new RequestFragment();
        fragment.key = key;
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        fragment.callback = callback;
        fragment.tip = tip;
        // Tagged by key; commitAllowingStateLoss lets the add go through even after the activity
        // has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_" + key).commitAllowingStateLoss();
    }

    /**
     * A view-less fragment that makes the request and receives its result.
     */
    public static class RequestFragment extends Fragment {
        public String key;
        public int requestCode;
        public String[] permissions;
        public Callback callback;
        public AnyLayer tip;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated by the system without its request: nothing to ask.
            if (callback == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // The request is made once the fragment is created, so its result is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, @NonNull String[] perms, @NonNull int[] grantResults) {
            // Results for any other request code are ignored, and the fragment stays in place.
            if (code != requestCode) {
                return;
            }
            // An empty result array yields false, so it is also stored as a refusal; [GRANTED,
            // DENIED] gives false and [GRANTED, GRANTED] gives true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                SPUtils.getInstance().put("permission_refused_" + key, true);
            }
            tip.i();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Runs after the removal is queued, so a callback that starts another request for the
            // same key adds a fresh fragment.
            callback.onResult(granted);
        }
    }
}
