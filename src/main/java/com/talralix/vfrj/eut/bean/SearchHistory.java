/*
 * Each saved search becomes one Realm row, holding the keyword and its time as set through
 * setContent and setCreateTime.
 */
package com.talralix.vfrj.eut.bean;

import io.realm.RealmObject;

/**
 * One search keyword, kept in search_history.realm. createTime orders the history, newest first.
 */
public class SearchHistory extends RealmObject {

    public String content;
    public long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
