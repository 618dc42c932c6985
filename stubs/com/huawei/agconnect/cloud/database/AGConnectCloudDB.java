package com.huawei.agconnect.cloud.database;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;
import com.huawei.hmf.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Huawei Cloud DB (not served): a store in memory that lasts as long as the process.
 * Zones are kept by name; each holds objects of the created object types by primary key.
 */
public final class AGConnectCloudDB {
    private static AGConnectCloudDB instance;

    private final Set<Class<? extends CloudDBZoneObject>> types = new HashSet<>();
    private final Map<String, Map<Class<?>, Map<Object, CloudDBZoneObject>>> zones = new HashMap<>();

    private AGConnectCloudDB() {
    }

    /** Starts an empty store; the context is handed on to the AGConnect core. */
    public static void initialize(Context context) {
        AGConnectInstance.initialize(context);
        instance = new AGConnectCloudDB();
    }

    /**
     * Both arguments are ignored here, and the result is null until initialize has run.
     */
    public static AGConnectCloudDB getInstance(AGConnectInstance agcInstance, AGConnectAuth auth) {
        return instance;
    }

    /** Declares the object types; each needs a public no-arg constructor, as the store copies objects. */
    public void createObjectType(ObjectTypeInfo info) throws AGConnectCloudDBException {
        for (Class<? extends CloudDBZoneObject> type : info.objectTypes) {
            try {
                type.getConstructor();
            } catch (NoSuchMethodException e) {
                throw new AGConnectCloudDBException(type.getSimpleName() + " has no public no-arg constructor");
            }
            types.add(type);
        }
    }

    /** Opens the named zone; a zone not yet there is made only when allowed. */
    public Task<CloudDBZone> openCloudDBZone2(CloudDBZoneConfig config, boolean isAllowToCreate) {
        Map<Class<?>, Map<Object, CloudDBZoneObject>> objects = zones.get(config.zoneName);
        if (objects == null) {
            if (!isAllowToCreate) {
                return Task.forException(new AGConnectCloudDBException("no zone " + config.zoneName));
            }
            objects = new HashMap<>();
            zones.put(config.zoneName, objects);
        }
        return Task.forResult(new CloudDBZone(types, objects));
    }

    public void closeCloudDBZone(CloudDBZone zone) throws AGConnectCloudDBException {
        if (!zone.open) {
            throw new AGConnectCloudDBException("the zone is already closed");
        }
        zone.open = false;
    }
}
