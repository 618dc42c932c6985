/*
 * Keeps one shared NotifyContentDataBean in a static field; setInstance replaces it with a new
 * object wrapping the given list.
 */
package com.talralix.vfrj.eut.bean;

import java.util.List;

public class NotifyContentDataBean {

    public static NotifyContentDataBean instance;
    public List<NotifyContentData> notifyContentDataList;

    /**
     * Returns null until setInstance has been called.
     */
    public static NotifyContentDataBean getInstance() {
        return instance;
    }

    /**
     * The list is kept by reference, so later changes to it by the caller are visible here.
     */
    public static void setInstance(List<NotifyContentData> list) {
        instance = new NotifyContentDataBean();
        instance.setNotifyContentDataList(list);
    }

    public List<NotifyContentData> getNotifyContentDataList() {
        return notifyContentDataList;
    }

    public void setNotifyContentDataList(List<NotifyContentData> notifyContentDataList) {
        this.notifyContentDataList = notifyContentDataList;
    }
}
