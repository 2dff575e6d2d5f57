/*
 * Login result whose nested result holds only the session id. The result starts as an empty
 * AccountResult, so a new Account returns a non-null result.
 */
package cn.gov.quanenex.logic.model;

/**
 * @description：登录返回的账户信息，以JSON保存在偏好设置中
 */
public class Account {
    private AccountResult result = new AccountResult();

    public AccountResult getResult() {
        return result;
    }

    public static class AccountResult {
        private String sessionid;// 会话Id，为空表示登录失败

        public String getSessionid() {
            return sessionid;
        }
    }
}
