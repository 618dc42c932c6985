/*
 * Final step of the new-user login path started by LoginQueryCallback. Whether the upload of the
 * new record succeeds or fails, it closes the zone, reports true to the listener, shows the
 * success toast and finishes the activity.
 */
package app.account.cloud;

import android.app.Activity;

import com.raldator.login.UserInfo;
import com.blankj.utilcode.util.ToastUtils;
import com.huawei.agconnect.cloud.database.CloudDBZone;

import app.account.cloud.listener.LoginListener;

public class LoginFinishCallback implements UserInfoCallback {

    public final LoginQueryCallback owner;
    public final CloudDBZone zone;
    public final LoginListener listener;
    public final Activity activity;

    public LoginFinishCallback(LoginQueryCallback owner,
                        CloudDBZone zone,
                        LoginListener listener,
                        Activity activity) {
        this.owner = owner;
        this.zone = zone;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfo info) {
        // The zone is closed through owner.manager, the manager held by the LoginQueryCallback
        // that created this object.
        CloudAccountManager.closeZoneFor(owner.manager,zone);
        listener.onResult(true);
        //登录成功销毁页面
        ToastUtils.showShort("登录成功");
        activity.finish();
    }

    @Override
    public void onFailure() {
        CloudAccountManager.closeZoneFor(owner.manager,zone);
        listener.onResult(true);
        //登录成功销毁页面
        ToastUtils.showShort("登录成功");
        activity.finish();
    }
}
