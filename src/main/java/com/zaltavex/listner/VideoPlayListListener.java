package com.zaltavex.listner;

/**
 * Playlist binding with the list size and the playing index, plus item clicks.
 */
public interface VideoPlayListListener {
    void onPlayListBind(int itemCount, int currentlyPlaying);

    void onItemClick(int position);
}
