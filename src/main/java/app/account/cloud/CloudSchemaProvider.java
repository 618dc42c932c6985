/*
 * Builds the Cloud DB ObjectTypeInfo from an immutable one-element list, so UserInfo is the only
 * object type registered.
 */
package app.account.cloud;

import com.huawei.agconnect.cloud.database.ObjectTypeInfo;
import com.raldator.login.UserInfo;

import java.util.Collections;

/**
 * The Cloud DB object types of the "ScannerSpeed" zone: the user record.
 */
public class CloudSchemaProvider {
    public static ObjectTypeInfo getSchema() {
        return new ObjectTypeInfo(Collections.singletonList(UserInfo.class));
    }
}
