/*
 * Two helpers for consent and permissions. One is an AnyLayer privacy dialog whose three buttons
 * report to a PrivacyChoiceListener. The other checks that every given runtime permission is
 * already granted.
 */
package app.main.core.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.raldator.zh.bafenyilib.BFYMethod;
import com.raldator.zh.bafenyilib.util.Enum.UrlType;
import com.talralix.vfrj.eut.R;

import app.ui.dialog.PrivacyChoiceListener;

import per.goweii.anylayer.AnyLayer;

public class PermissionDialogUtils {

    /**
     * The privacy dialog. Only its buttons close it: agree calls onAgree, refuse onRefuse and
     * browse only onBrowseOnly. The two links open the user agreement and the privacy policy.
     */
    public static void showPrivacyDialog(Activity activity, PrivacyChoiceListener listener) {
        AnyLayer.with(activity)
                .g(R.layout.dialog_privacy)
                .k(Gravity.CENTER)
                .b(R.color.bg_90000)
                .e(false)
                .d(false)
                .m(R.id.tvUserAgreement, (layer, view) -> BFYMethod.openUrl(activity, UrlType.UrlTypeUserAgreement))
                .m(R.id.tvPrivacyPolicy, (layer, view) -> BFYMethod.openUrl(activity, UrlType.UrlTypePrivacy))
                .m(R.id.tvAgree, (layer, view) -> {
                    layer.i();
                    listener.onAgree();
                })
                .m(R.id.tvRefuse, (layer, view) -> {
                    layer.i();
                    listener.onRefuse();
                })
                .m(R.id.tvBrowse, (layer, view) -> {
                    layer.i();
                    listener.onBrowseOnly();
                })
                .s();
    }

    /**
     * Stops at the first permission that is not granted, and an empty array returns true. Example:
     * camera granted but storage denied gives false.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
