/*
 * Handles a successful payment on the PDF detail screen: it calls i() on the AnyLayer if one was
 * passed, then starts recognition again through startSingleBuyRecognize.
 */
package app.valvono;

import com.raldator.zh.bafenyipaylib.PayListener;
import com.talralix.vfrj.eut.PdfDetailActivity;

import per.goweii.anylayer.AnyLayer;

// 支付成功回调
public class PdfDetailPayCallback implements PayListener.GetPayResult {
    public final PdfDetailActivity activity; // 持有外部类引用
    /**
     * Null is allowed here; onSuccess then only restarts recognition.
     */
    public final AnyLayer callback;

    public PdfDetailPayCallback(PdfDetailActivity activity, AnyLayer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        // 支付成功回调
        if (callback != null) {
            callback.i();
        }
        // 支付成功后，重启 OCR
        PdfDetailActivity.startSingleBuyRecognize(activity);
    }
}
