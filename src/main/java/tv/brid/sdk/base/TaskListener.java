package tv.brid.sdk.base;

import android.os.Bundle;

/**
 * Receives the result of a Task on the main thread. The bundle always carries "BT_TASK_TYPE";
 * a failure also carries the message under "BT_ERROR".
 */
public interface TaskListener
{
	/**
	 * Called on the main thread when the bundle has no "BT_ERROR".
	 */
	void taskSuccess(Bundle params);

	/**
	 * Called on the main thread when the bundle holds "BT_ERROR".
	 */
	void taskFailed(Bundle params);
}
