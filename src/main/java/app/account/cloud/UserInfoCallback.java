/*
 * Outcome of a Cloud DB write or delete of one UserInfo record.
 */
package app.account.cloud;

import com.raldator.login.UserInfo;

public interface UserInfoCallback {
    public void onSuccess(com.raldator.login.UserInfo info);

    public void onFailure();

}
