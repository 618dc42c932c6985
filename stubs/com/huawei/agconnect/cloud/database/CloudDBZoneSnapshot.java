package com.huawei.agconnect.cloud.database;

import java.util.List;

/** Stand-in for Cloud DB's query result (not served): copies of the matching objects at query time. */
public final class CloudDBZoneSnapshot<T extends CloudDBZoneObject> {
    private final List<T> objects;

    CloudDBZoneSnapshot(List<T> objects) {
        this.objects = objects;
    }

    public CloudDBZoneObjectList<T> getSnapshotObjects() {
        return new CloudDBZoneObjectList<>(objects);
    }

    public void release() {
        objects.clear();
    }
}
