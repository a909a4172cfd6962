/*
 * Callback for a play click, carrying the video id and the item index.
 */
package com.zaltavex.listner;

public interface VideoPlayButtonListener {
    void onPlayButtonClick(String videoId, int currentPlayItem);
}
