/*
 * Keeps the signed-in user's UserInfo record in a Cloud DB zone and mirrors it in currentUser.
 * Each operation first calls openZone, which lazily creates the database handle, opens the zone
 * and hands it to a listener. The listener chain (DefaultUserInfoCallback, LoginQueryCallback,
 * UpsertCallback, DeleteCallback) closes the zone on each of its paths. Records are matched by the
 * uid from SessionManager, and writes run after a 200 ms delay on a Handler. The static helpers
 * let those callback classes reach a manager's state and methods through an instance passed as an
 * argument.
 */
package app.account.cloud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.raldator.login.UserInfo;
import com.huawei.agconnect.cloud.database.AGConnectCloudDB;
import com.huawei.agconnect.cloud.database.CloudDBZone;
import com.huawei.agconnect.cloud.database.CloudDBZoneConfig;
import com.huawei.agconnect.cloud.database.CloudDBZoneObjectList;
import com.huawei.agconnect.cloud.database.CloudDBZoneQuery;
import com.huawei.agconnect.cloud.database.CloudDBZoneSnapshot;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;

import app.account.cloud.listener.LoginListener;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudAccountManager {
    private static final String TAG = "Bfy-account";

    /**
     * Created lazily by getInstance; the callbacks read and write currentUser through getInstance
     * even when they also hold a manager reference.
     */
    public static CloudAccountManager instance;

    /**
     * Created on the first openZone call and reused after that.
     */
    public AGConnectCloudDB cloudDb;

    /**
     * Rebuilt on every openZone call.
     */
    public CloudDBZoneConfig zoneConfig;

    /**
     * Cached profile, filled by the query callbacks and replaced when an upsert or delete
     * succeeds.
     */
    public UserInfo currentUser;

    /**
     * Static wrappers around currentUser, closeZone and upsertUserInfo that take the manager as an
     * explicit argument.
     */
    public static UserInfo getUserInfo(CloudAccountManager manager) {
        return manager.currentUser;
    }

    /**
     * Returns the value it stored so callers can chain on it.
     */
    public static UserInfo setUserInfo(CloudAccountManager manager, UserInfo info) {
        manager.currentUser = info;
        return info;
    }

    public static void closeZoneFor(CloudAccountManager manager, CloudDBZone zone) {
        manager.closeZone(zone);
    }

    public static void upsertWithCallback(CloudAccountManager manager, UserInfo info, CloudDBZone zone, UserInfoCallback callback) {
        manager.upsertUserInfo(info, zone, callback);
    }

    public static synchronized CloudAccountManager getInstance() {
        if (instance == null) {
            instance = new CloudAccountManager();
        }
        return instance;
    }

    /**
     * 查询UserInfo信息
     *
     * @param zone 查询表的zone
     */
    public final void queryUserInfo(CloudDBZone zone, UserInfoQueryListener listener) {
        //查询数据 当前用户
        Task uiQueryTask = zone.executeQuery(CloudDBZoneQuery.where(UserInfo.class).equalTo("uid", SessionManager.getInstance().getCurrentUid()),
                CloudDBZoneQuery.CloudDBZoneQueryPolicy.POLICY_QUERY_FROM_CLOUD_ONLY);
        // The query filters on the session uid and reads from the cloud only. Just the first match
        // is passed on; an empty result passes null, which the callers treat as a missing profile
        // to create.
        uiQueryTask.addOnSuccessListener((OnSuccessListener<CloudDBZoneSnapshot>) snapshot -> {
            CloudDBZoneObjectList<com.raldator.login.UserInfo> userInfoCursor = snapshot.getSnapshotObjects();
            List<UserInfo> userInfoList = new ArrayList<>();
            try {
                while (userInfoCursor.hasNext()) {
                    com.raldator.login.UserInfo info = userInfoCursor.next();
                    userInfoList.add(info);
                }
                if (userInfoList.size() > 0) {
                    listener.onQueryResult(userInfoList.get(0));
                } else {
                    listener.onQueryResult(null);
                }
            } catch (AGConnectCloudDBException e) {
                Log.i(TAG, "onFailure: 查询失败" + e.getMessage());
                listener.onQueryFailed();
            }
            // Release the snapshot object after using the data.
            snapshot.release();

        });
        // Task failure also ends in onQueryFailed, whose implementations close the zone.
        uiQueryTask.addOnFailureListener(e -> {
            Log.i(TAG, "onFailure: 查询失败" + e.getMessage());
            listener.onQueryFailed();
        });
    }

    /**
     * Uploads currentUser as it stands; UpsertCallback stores the result and closes the zone.
     */
    public void upsertCurrentUser(Context context, UserInfoCallback callback) {
        openZone((zone) -> {
            upsertUserInfo(getInstance().currentUser,zone, new UpsertCallback(this, callback,zone));
        });
    }


    public final void upsertUserInfo(UserInfo info,CloudDBZone zone,UserInfoCallback callback) {
        // The uid is overwritten with the session uid before the write, so the record is tied to
        // the signed-in account.
        info.setUid(SessionManager.getInstance().getCurrentUid());
        //延迟 缓一下
        new Handler()
                .postDelayed(() -> {
                    // Runs 200 ms later on a Handler of the calling thread, which therefore needs
                    // a Looper; info is written as it is at that moment.
                    zone.executeUpsert(info).addOnSuccessListener(result -> {
                        callback.onSuccess(info);
                    }).addOnFailureListener(e -> {
                        Log.i(TAG, "upsertUserInfo: "+e.getMessage());
                        callback.onFailure();
                    });
                }, 200);
    }

    /**
     * Close the CloudDBZone object.
     */
    public final void closeZone(CloudDBZone zone) {
        try {
            // Close errors are only logged.
            cloudDb.closeCloudDBZone(zone);
        } catch (AGConnectCloudDBException e) {
            Log.w(TAG, "closeCloudDBZone: " + e.getMessage());
        }
    }

    /**
     * 删除用户信息
     */
    public void deleteCurrentUser(UserInfoCallback callback) {
        openZone((zone) -> {
            deleteUserInfo(getInstance().currentUser,zone, new DeleteCallback(this,callback,zone));
        });
    }

    public final void deleteUserInfo(UserInfo info,CloudDBZone zone, UserInfoCallback callback) {
        // Same 200 ms delayed pattern as upsertUserInfo, except the uid is left as it is.
        new Handler()
                .postDelayed(() -> {
                    zone.executeDelete(info).addOnSuccessListener(result -> {
                        callback.onSuccess(info);
                    }).addOnFailureListener(e -> {
                        Log.i(TAG, "upsertUserInfo: "+e.getMessage());
                        callback.onFailure();
                    });
                }, 200);
    }

    /**
     * 获取当前用户信息，没有时返回空的UserInfo
     */
    public UserInfo getUserInfoOrEmpty() {
        // The empty UserInfo is not stored, so edits to it are lost unless it is set later.
        if (currentUser == null) {
            return new UserInfo();
        } else {
            return currentUser;
        }
    }

    public void initCloudDb(Context context) {
        // Initialization always runs. The profile is loaded only when a session exists, and
        // DefaultUserInfoCallback creates a record if none is found.
        AGConnectCloudDB.initialize(context);
        if(SessionManager.getInstance().isLoggedIn()){
            openZone((zone)->{
                queryUserInfo(zone,new DefaultUserInfoCallback(this,zone));
            });
        }
    }

    /**
     * 记录登录时间，查询当前用户信息
     */
    public void startLogin(Activity context, LoginListener listener){
        // The login time is saved in milliseconds since the epoch before the query starts.
        SPUtils.getInstance().put("UserLoginDate", new Date().getTime());
        openZone((zone)->{
            queryUserInfo(zone,new LoginQueryCallback(this,zone,context,listener));
        });
    }

    public final void openZone(ZoneOpenListener zoneOpenLister){
        // The first call builds the handle from SessionManager's connectInstance and auth and
        // registers the schema; a schema error is logged and the handle is kept anyway.
        if (cloudDb == null) {
            cloudDb = AGConnectCloudDB.getInstance(SessionManager.getInstance().connectInstance, SessionManager.getInstance().auth);
            try {
                cloudDb.createObjectType(CloudSchemaProvider.getSchema());
            } catch (AGConnectCloudDBException e) {
                Log.i(TAG, "init: "+e.getMessage());
            }
        }
        // Zone "ScannerSpeed" uses cloud-cache sync and public access, with local persistence
        // turned on.
        zoneConfig = new CloudDBZoneConfig(
                "ScannerSpeed",
                CloudDBZoneConfig.CloudDBZoneSyncProperty.CLOUDDBZONE_CLOUD_CACHE,
                CloudDBZoneConfig.CloudDBZoneAccessProperty.CLOUDDBZONE_PUBLIC);
        zoneConfig.setPersistenceEnabled(true);
        Task<CloudDBZone> openDBZoneTask = cloudDb.openCloudDBZone2(zoneConfig, true);
        openDBZoneTask.addOnSuccessListener((OnSuccessListener<CloudDBZone>) cloudDBZone -> {
            Log.i(TAG, "Open cloudDBZone success");
            zoneOpenLister.onZoneOpened(cloudDBZone);
        });
        // On failure the listener is never called, so no zone exists for the callbacks to close.
        openDBZoneTask.addOnFailureListener(e -> Log.w(TAG, "Open cloudDBZone failed for " + e.getMessage()));
    }
}
