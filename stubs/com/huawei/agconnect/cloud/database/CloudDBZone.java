package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for an open Cloud DB zone (not served). It works on the zone's objects in memory, by
 * type and primary key; objects are copied in and out, so a caller's changes reach the store only
 * by an upsert. Each task is complete when returned; a closed zone or a type not created fails.
 */
public final class CloudDBZone {
    private final Set<Class<? extends CloudDBZoneObject>> types;
    private final Map<Class<?>, Map<Object, CloudDBZoneObject>> objects;
    boolean open = true;

    CloudDBZone(Set<Class<? extends CloudDBZoneObject>> types, Map<Class<?>, Map<Object, CloudDBZoneObject>> objects) {
        this.types = types;
        this.objects = objects;
    }

    public <T extends CloudDBZoneObject> Task<CloudDBZoneSnapshot<T>> executeQuery(
            CloudDBZoneQuery<T> query, CloudDBZoneQuery.CloudDBZoneQueryPolicy policy) {
        try {
            List<T> found = new ArrayList<>();
            for (CloudDBZoneObject object : objectsOf(query.type).values()) {
                if (query.matches(object)) {
                    found.add(query.type.cast(object.copy()));
                }
            }
            return Task.forResult(new CloudDBZoneSnapshot<>(found));
        } catch (AGConnectCloudDBException e) {
            return Task.forException(e);
        }
    }

    /** Inserts the object or replaces the one with its primary key; the result is the count written. */
    public Task<Integer> executeUpsert(CloudDBZoneObject object) {
        try {
            objectsOf(object.getClass()).put(object.primaryKeyValue(), object.copy());
            return Task.forResult(1);
        } catch (AGConnectCloudDBException e) {
            return Task.forException(e);
        }
    }

    /** Deletes the object with the given object's primary key; the result is the count deleted. */
    public Task<Integer> executeDelete(CloudDBZoneObject object) {
        try {
            return Task.forResult(objectsOf(object.getClass()).remove(object.primaryKeyValue()) == null ? 0 : 1);
        } catch (AGConnectCloudDBException e) {
            return Task.forException(e);
        }
    }

    private Map<Object, CloudDBZoneObject> objectsOf(Class<?> type) throws AGConnectCloudDBException {
        if (!open) {
            throw new AGConnectCloudDBException("the zone is closed");
        }
        if (!types.contains(type)) {
            throw new AGConnectCloudDBException("object type " + type.getSimpleName() + " was not created");
        }
        return objects.computeIfAbsent(type, t -> new HashMap<>());
    }
}
