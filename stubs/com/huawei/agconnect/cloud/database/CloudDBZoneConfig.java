package com.huawei.agconnect.cloud.database;

/**
 * Stand-in for Cloud DB's zone settings (not served). Only the zone name matters here: every
 * zone is held in memory, whatever its sync, access and persistence settings.
 */
public final class CloudDBZoneConfig {
    public enum CloudDBZoneSyncProperty {
        CLOUDDBZONE_CLOUD_CACHE
    }

    public enum CloudDBZoneAccessProperty {
        CLOUDDBZONE_PUBLIC
    }

    final String zoneName;

    public CloudDBZoneConfig(String zoneName, CloudDBZoneSyncProperty syncProperty,
                             CloudDBZoneAccessProperty accessProperty) {
        this.zoneName = zoneName;
    }

    /**
     * Ignored here; in Cloud DB it turns on-device persistence of the zone's data on or off.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }
}
