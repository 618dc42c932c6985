package com.raldator.login;

import com.huawei.agconnect.cloud.database.CloudDBZoneObject;

import java.util.Date;

/** Stand-in for the maker's Cloud DB object type for a user (not served); primary key uid. */
public class UserInfo extends CloudDBZoneObject {
    private String uid;
    private long vipEndTime;

    public UserInfo() {
        super("uid");
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCreateDate(Date createDate) {
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public void setGoodCodes(String goodCodes) {
    }
}
