package app.account.cloud;

import com.huawei.agconnect.cloud.database.CloudDBZone;

/**
 * Called by openZone with the opened zone; never called when opening fails.
 */
public interface ZoneOpenListener {
    /**
     * Called with the opened CloudDBZone.
     *
     * @param cloudDBZone the opened CloudDBZone.
     */
    public void onZoneOpened(CloudDBZone cloudDBZone);
}
