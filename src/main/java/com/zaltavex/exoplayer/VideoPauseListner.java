/*
 * Callback through which a pause request is passed on as a boolean flag.
 */
package com.zaltavex.exoplayer;

public interface VideoPauseListner {
    public void onVideoPause(boolean isVideoPause);
}
