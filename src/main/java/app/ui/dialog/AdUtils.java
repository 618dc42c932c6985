/*
 * Static dialog helpers that hand control back through small listener interfaces. showAd runs the
 * action at once, showSaveChoice asks through a bottom sheet, and showVipAd opens ProVipActivity
 * for a result.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talralix.vfrj.eut.ProVipActivity;
import com.talralix.vfrj.eut.R;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * The ad step before an action, the save choice of the watermark screen, and the VIP screen for a
 * locked search type.
 */
public class AdUtils {

    /**
     * The request code under which showVipAd opens ProVipActivity.
     */
    public static final int REQUEST_CODE_VIP = 180;

    /**
     * The action to run once the ad step is over.
     */
    public interface ClickListener {
        void onClick();
    }

    /**
     * The two save choices: onSaveAsNew saves a new document, onSaveOver writes over the current
     * one.
     */
    public interface SaveChoiceListener {
        void onSaveAsNew();

        void onSaveOver();
    }

    /**
     * An interstitial ad goes before the action; the ad library has no interstitial, so the action
     * goes on at once, as after a closed ad.
     */
    public static void showAd(Activity activity, ClickListener listener) {
        // Runs on the caller's thread before showAd returns; activity is not used.
        listener.onClick();
    }

    /**
     * Asks whether to save as a new document or over the current one (dialog_editor_save).
     */
    public static void showSaveChoice(Activity activity, SaveChoiceListener listener) {
        AnyLayer dialog = AnyLayer.with(activity);
        dialog.g(R.layout.dialog_editor_save);
        dialog.b(R.color.bg_90000);
        dialog.k(Gravity.BOTTOM);
        // Slides the sheet up from the bottom when it shows and back down when it closes.
        dialog.contentAnim(new LayerManager.IAnim() {
            @Override
            public Animator inAnim(View view) {
                return AnimHelper.createBottomInAnim(view);
            }

            @Override
            public Animator outAnim(View view) {
                return AnimHelper.createBottomOutAnim(view);
            }
        });
        dialog.p(R.id.tvCancel);
        // Each choice first calls the layer and then the listener. No listener method is tied to
        // tvCancel, so backing out reports nothing to the caller.
        dialog.m(R.id.tvCreateNewDoc, (layer, view) -> {
            layer.i();
            listener.onSaveAsNew();
        });
        dialog.m(R.id.tvCoverDoc, (layer, view) -> {
            layer.i();
            listener.onSaveOver();
        });
        dialog.s();
    }

    /**
     * Opens the VIP screen; the caller's onActivityResult gets REQUEST_CODE_VIP.
     */
    public static void showVipAd(AppCompatActivity activity) {
        // Nothing comes back to this call; the outcome arrives later in the activity's own
        // onActivityResult.
        ProVipActivity.launchForResult(activity, "buy_search_pro", false, REQUEST_CODE_VIP);
    }
}
