/*
 * Callback that reports, through a boolean, whether a click attempt failed.
 */
package com.zaltavex.listner;

public interface ClickIdListener {
    void clickFailure(boolean failed);
}
