/*
 * Callback that reports, through a boolean, whether a task has completed.
 */
package com.zaltavex.listner;

public interface TaskCompletedListener {
    void isTaskCompleted(boolean completed);
}
