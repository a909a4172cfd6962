package com.zaltavex.listner;

/**
 * Playlist binding with ordering and index, plus item clicks.
 */
public interface VideoPlayListListener {
    void onPlayListBind(int nextOrdering, int currentlyPlaying);

    void onItemClick(int position);
}
