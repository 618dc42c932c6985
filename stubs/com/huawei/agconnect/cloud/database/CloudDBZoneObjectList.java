package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.List;

/** Stand-in for Cloud DB's result cursor (not served): walks the objects of a snapshot. */
public final class CloudDBZoneObjectList<T extends CloudDBZoneObject> {
    private final List<T> objects;
    private int position;

    CloudDBZoneObjectList(List<T> objects) {
        this.objects = objects;
    }

    public boolean hasNext() {
        return position < objects.size();
    }

    public T next() throws AGConnectCloudDBException {
        if (!hasNext()) {
            throw new AGConnectCloudDBException("no more objects");
        }
        return objects.get(position++);
    }
}
