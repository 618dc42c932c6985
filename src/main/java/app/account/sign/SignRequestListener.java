/*
 * Fetches the app's server-side sign once a timestamp request finishes. With a timestamp, it signs
 * appId, appSecret and timeStamp through BFYRequest.getSign and posts sign, appId and timeStamp to
 * Md5Api. It then caches the returned "data" value under "s_m_value" and passes that value to the
 * callback. Without a timestamp, or when the request errors, SignUtils.handleSavedSign falls back
 * to the cached value.
 */
package app.account.sign;

import com.raldator.account.AccountInfo$a$a;
import com.raldator.zh.bafenyilib.config.BFYConfig;
import com.raldator.zh.bafenyilib.request.BFYRequest;
import com.raldator.zh.bafenyilib.request.BFYRequestListener;
import com.raldator.zh.bafenyilib.request.http_config.RxService;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

import h.a.t;

import java.util.HashMap;

public final class SignRequestListener implements BFYRequestListener.TimeStampResult {

    public final AccountCallback callback;

    public SignRequestListener(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isSuccess, String timeStamp) {
        if (isSuccess) {
            // appSecret only feeds the sign computation; it is not among the posted fields.
            HashMap<String, Object> hashMap1 = new HashMap<>();
            hashMap1.put("appId", BFYConfig.getStaticticalAppid());
            hashMap1.put("appSecret", BFYConfig.getStatisticalAppSecret());
            hashMap1.put("timeStamp", timeStamp);
            String sign = BFYRequest.getSign(hashMap1);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("sign", sign);
            hashMap.put("appId", BFYConfig.getStaticticalAppid());
            hashMap.put("timeStamp", timeStamp);
            RxService.createApi(Md5Api.class).fetchAppMd5(hashMap).
                    subscribeOn(h.a.f0.a.b()).
                    subscribe(new t<Object>() {
                        @Override
                        public void onSubscribe(h.a.y.b d) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // The "data" entry is cached before the callback runs, so a later
                            // failed request can still fall back to it.
                            HashMap<String, String> tmpMap = (HashMap<String, String>) o;
                            String m = tmpMap.get("data");

                            //将服务器的加密签名，保存在本地
                            PreferenceUtil.put("s_m_value", m);
                            ((AccountInfo$a$a) callback).a(m);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An errored request falls back to the sign cached by an earlier
                            // success, if there is one.
                            SignUtils.handleSavedSign(callback);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            SignUtils.handleSavedSign(callback);
        }
    }
}
