/*
 * Wraps a caller's callback for deleteCurrentUser: success stores the returned info in currentUser
 * and forwards it, failure is only forwarded, and both paths close the zone afterwards.
 */
package app.account.cloud;

import com.raldator.login.UserInfo;
import com.huawei.agconnect.cloud.database.CloudDBZone;

public class DeleteCallback implements UserInfoCallback {

    public final CloudAccountManager manager;
    public final UserInfoCallback delegate;
    public final CloudDBZone zone;

    public DeleteCallback(CloudAccountManager manager, UserInfoCallback delegate,CloudDBZone zone) {
        this.manager = manager;
        this.delegate = delegate;
        this.zone = zone;
    }

    @Override
    public void onSuccess(UserInfo info) {
        CloudAccountManager.setUserInfo(CloudAccountManager.getInstance(), info);
        delegate.onSuccess(info);
        // Closed after the delegate returns, so the delegate runs while the zone is still open.
        CloudAccountManager.closeZoneFor(manager,zone);
    }

    @Override
    public void onFailure() {
        delegate.onFailure();
        CloudAccountManager.closeZoneFor(manager,zone);
    }
}
