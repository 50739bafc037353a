/*
 * Declares login operations: reading the cookie, refreshing the stoken and a logged-in check.
 */
package com.youku.middlewareservice.provider.login;

public interface LoginProvider {

    /**
     * 获取cookie
     */
    public String getCookie();


    /**
     * 刷新stoken
     */
    public void refreshSToken();


    /**
     * 获取是否登录
     */
    public boolean isLogin();

}
