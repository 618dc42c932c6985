/*
 * Runs after a successful payment on the document-creation screen: it calls i() on the given
 * AnyLayer when one was supplied, then restarts OCR through DocCreateActivity.invokeRestartOcr.
 */
package app.valvono;

import com.raldator.zh.bafenyipaylib.PayListener;
import com.talralix.vfrj.eut.DocCreateActivity;

import per.goweii.anylayer.AnyLayer;

// 支付成功后的回调
public class DocCreatePayCallback implements PayListener.GetPayResult {

    public final DocCreateActivity activity;
    /**
     * This may be null; onSuccess then goes straight to the OCR restart.
     */
    public final AnyLayer callback;

    public DocCreatePayCallback(DocCreateActivity activity, AnyLayer callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.i();
        }
        // 支付成功后重启 OCR
        DocCreateActivity.invokeRestartOcr(activity);
    }
}
