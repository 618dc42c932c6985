/*
 * Handles the profile query started by startLogin. An existing record is cached, the zone is
 * closed, the activity finishes and the listener hears false. A missing record is built from the
 * session uid, a createDate taken from the server timestamp (or the device clock if that request
 * fails) and MediaUtils.getExpireTime(). That record is then uploaded with LoginFinishCallback,
 * which reports true. A failed query only closes the zone and neither notifies the listener nor
 * finishes the activity.
 */
package app.account.cloud;

import android.app.Activity;
import android.util.Log;

import com.raldator.login.UserInfo;
import com.raldator.zh.bafenyilib.request.BFYRequest;
import com.raldator.zh.bafenyilib.request.BFYRequestListener;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.agconnect.cloud.database.CloudDBZone;

import app.account.cloud.listener.LoginListener;
import app.ui.dialog.MediaUtils;

import java.util.Date;

public class LoginQueryCallback implements UserInfoQueryListener {
    public final CloudAccountManager manager;
    public final CloudDBZone zone;
    public final Activity activity;
    public final LoginListener listener;

    public LoginQueryCallback(CloudAccountManager manager, CloudDBZone zone, Activity activity, LoginListener listener) {
        this.manager = manager;
        this.zone = zone;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onQueryResult(UserInfo info) {
        if (info != null) {
            CloudAccountManager.setUserInfo(CloudAccountManager.getInstance(), info);
            CloudAccountManager.closeZoneFor(manager, zone);
            ToastUtils.showShort("登录成功");
            activity.finish();
            listener.onResult(false);
        } else {
            BFYRequest.getTimeStamp(new BFYRequestListener.TimeStampResult() {
                @Override
                public void onResult(boolean onSuccess, String ts) {
                    Log.i("Bfy-account", "onSuccess: " + onSuccess + "sss" + ts);
                    CloudAccountManager.setUserInfo(CloudAccountManager.getInstance(), new UserInfo());
                    CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setUid(SessionManager.getInstance().getCurrentUid());
                    if (onSuccess) {
                        // ts is in seconds, so "1500", for example, becomes new Date(1500000), 1
                        // 500 000 ms after the epoch.
                        CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setCreateDate(new Date(Long.parseLong(ts) * 1000));
                    } else {
                        CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setCreateDate(new Date());
                    }
                    CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setVipEndTime(MediaUtils.getExpireTime());
                    // Posting to the UI thread gives the new Handler() in upsertUserInfo a Looper,
                    // whatever thread this timestamp callback runs on.
                    activity.runOnUiThread(() -> {
                        CloudAccountManager.upsertWithCallback(manager, CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()), zone, new LoginFinishCallback(LoginQueryCallback.this, zone, listener, activity));
                    });
                }
            });
        }
    }

    @Override
    public void onQueryFailed() {
        CloudAccountManager.closeZoneFor(manager, zone);
    }

}
