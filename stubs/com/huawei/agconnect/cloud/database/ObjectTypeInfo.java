package com.huawei.agconnect.cloud.database;

import java.util.List;

/** Stand-in for Cloud DB's schema description (not served): the object types a zone may hold. */
public final class ObjectTypeInfo {
    final List<Class<? extends CloudDBZoneObject>> objectTypes;

    public ObjectTypeInfo(List<Class<? extends CloudDBZoneObject>> objectTypes) {
        this.objectTypes = objectTypes;
    }
}
