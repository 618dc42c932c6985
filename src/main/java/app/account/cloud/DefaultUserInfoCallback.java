/*
 * Handles the profile query started by initCloudDb. A record that is found becomes currentUser. A
 * missing record is created with the session uid, the current time as createDate and
 * MediaUtils.getExpireTime() as vipEndTime, then uploaded. Each path, including a failed query and
 * a failed upload, ends by closing the zone.
 */
package app.account.cloud;

import com.raldator.login.UserInfo;
import com.huawei.agconnect.cloud.database.CloudDBZone;

import app.ui.dialog.MediaUtils;

import java.util.Date;

public class DefaultUserInfoCallback implements UserInfoQueryListener {

    public final CloudAccountManager manager;
    public final CloudDBZone zone;

    public DefaultUserInfoCallback(CloudAccountManager manager,CloudDBZone zone) {
        this.manager = manager;
        this.zone = zone;
    }

    @Override
    public void onQueryResult(UserInfo info) {
        if (info != null) {
            CloudAccountManager.setUserInfo(CloudAccountManager.getInstance(),info);
            CloudAccountManager.closeZoneFor(manager,zone);
        } else {
            CloudAccountManager.setUserInfo(CloudAccountManager.getInstance(),new UserInfo());
            CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setUid(SessionManager.getInstance().getCurrentUid());
            CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setCreateDate(new Date());
            CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()).setVipEndTime(MediaUtils.getExpireTime());
            // currentUser already holds the new record before the upload, so success and failure
            // both only close the zone.
            CloudAccountManager.upsertWithCallback(manager,CloudAccountManager.getUserInfo(CloudAccountManager.getInstance()),zone,new UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo info) {
                    CloudAccountManager.closeZoneFor(manager,zone);
                }

                @Override
                public void onFailure() {
                    CloudAccountManager.closeZoneFor(manager,zone);
                }
            });
        }
    }

    @Override
    public void onQueryFailed() {
        CloudAccountManager.closeZoneFor(manager,zone);
    }
}
