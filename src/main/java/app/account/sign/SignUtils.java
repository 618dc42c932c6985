/*
 * Helpers for the sign flow: hex-encoding bytes, and falling back to the cached sign when no fresh
 * one arrives.
 */
package app.account.sign;

import com.raldator.account.AccountInfo$a$a;
import com.raldator.zh.bafenyilib.util.PreferenceUtil;

public class SignUtils {
    /**
     * 将字节数组格式化为 2 位十六进制数形式
     */
    public static String toHexString(byte[] buffer) {
        if (buffer == null || buffer.length <= 0)
            return null;
        StringBuffer pkgDigestHexSb = new StringBuffer(buffer.length * 2);
        int i;
        for (i = 0; i < buffer.length; i++) {
            // Masking with 0xff maps a signed byte to 0 to 255, and values below 16 get a leading
            // zero, so each byte yields two lowercase hex digits; for example {10, -1} becomes
            // "0aff".
            if ((buffer[i] & 0x000000ff) < 0x10) {
                pkgDigestHexSb.append("0");
            }
            pkgDigestHexSb.append(Long.toString(buffer[i] & 0x000000ff, 16));
        }
        return pkgDigestHexSb.toString();
    }

    public static void handleSavedSign(AccountCallback initCallback){
        String localSign = PreferenceUtil.getString("s_m_value", "");

        // An empty cache passes "303" along initCallback's this$0.val$c chain; otherwise the
        // stored sign goes to the callback.
        if(localSign.equals("")){
            ((AccountInfo$a$a) initCallback).this$0.val$c.b("303");
        }else{
            //从本地获取保存的md5直接下发
            localSign = PreferenceUtil.getString("s_m_value", "");
            ((AccountInfo$a$a) initCallback).a(localSign);
        }
    }
}
