/*
 * Callback that reports, through a boolean, whether a login succeeded.
 */
package com.zaltavex.listner;

public interface LoginSuccessListner {

    void isLoginSuccess(boolean isSuccess);
}
