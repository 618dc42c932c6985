/*
 * Holds one saved tag string and the time it was added. The tag lists sort on createTime
 * ascending, and seedTags spaces the seeded tags one millisecond apart so their order holds.
 */
package com.talralix.vfrj.eut.bean;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

/**
 * A tag the user has saved, in file_tag.realm. isSelect is only for the chip list (shows its
 * delete icon) and is not stored.
 */
public class TagResult extends RealmObject {

    public String tag;
    public long createTime;
    @Ignore
    public boolean isSelect;

    public TagResult() {
    }

    public String realmGet$tag() {
        return tag;
    }

    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }
}
