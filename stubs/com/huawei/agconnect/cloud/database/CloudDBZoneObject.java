package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stand-in for Cloud DB's stored object base (not served). An object type extends it, names its
 * primary key field to this constructor and has a public no-arg constructor; the store reads and
 * copies its own declared fields.
 */
public abstract class CloudDBZoneObject {
    private final String primaryKey;

    protected CloudDBZoneObject(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    Object primaryKeyValue() throws AGConnectCloudDBException {
        return fieldValue(primaryKey);
    }

    Object fieldValue(String name) throws AGConnectCloudDBException {
        try {
            Field field = getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new AGConnectCloudDBException("no field " + name + " in " + getClass().getSimpleName());
        }
    }

    /** A new object of the same type holding the same field values, as a store keeps or returns it. */
    CloudDBZoneObject copy() throws AGConnectCloudDBException {
        try {
            CloudDBZoneObject copy = getClass().getDeclaredConstructor().newInstance();
            for (Field field : getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(copy, field.get(this));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new AGConnectCloudDBException("cannot copy " + getClass().getSimpleName() + ": " + e);
        }
    }
}
