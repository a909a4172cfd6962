/*
 * Callback saying, as a boolean, whether to link another account.
 */
package com.zaltavex.listner;

public interface LinkAccountListener {
    void onLinkAccount(boolean isLinkAnother);
}
