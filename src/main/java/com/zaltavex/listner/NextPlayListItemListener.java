/*
 * Playlist callbacks: video done, playlist done, next position, and back availability.
 */
package com.zaltavex.listner;

public interface NextPlayListItemListener {
    void onVideoComplete();

    void onCompletePlayList(boolean isCompletedPlaylist);

    void onNextPlay(int position);

    void enableBack(boolean isBackAvailable);
}
