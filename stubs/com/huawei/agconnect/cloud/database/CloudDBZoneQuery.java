package com.huawei.agconnect.cloud.database;

import com.huawei.agconnect.cloud.database.exceptions.AGConnectCloudDBException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for Cloud DB's query (not served): an object type and fields that must equal values. */
public final class CloudDBZoneQuery<T extends CloudDBZoneObject> {
    /** Where a query reads from; here every zone is local, so all policies read the same store. */
    public enum CloudDBZoneQueryPolicy {
        POLICY_QUERY_FROM_CLOUD_ONLY
    }

    final Class<T> type;
    private final Map<String, Object> equalTo = new LinkedHashMap<>();

    private CloudDBZoneQuery(Class<T> type) {
        this.type = type;
    }

    public static <T extends CloudDBZoneObject> CloudDBZoneQuery<T> where(Class<T> type) {
        return new CloudDBZoneQuery<>(type);
    }

    public CloudDBZoneQuery<T> equalTo(String field, String value) {
        equalTo.put(field, value);
        return this;
    }

    boolean matches(CloudDBZoneObject object) throws AGConnectCloudDBException {
        for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
            if (!Objects.equals(object.fieldValue(condition.getKey()), condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
