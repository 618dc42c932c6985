/*
 * Outcome of a UserInfo query; a null info means no record matched.
 */
package app.account.cloud;

import com.raldator.login.UserInfo;

public interface UserInfoQueryListener {

    public void onQueryResult(UserInfo info);

    public void onQueryFailed();
}
