package com.mad.videovk.fragment.interfaces;

import com.mad.videovk.api.video.VKVideo;

/**
 * Every callback gets the same three values: the item position, the video's position within that
 * item and the video itself.
 */
public interface OnWallPositionListener {
    void onVideoToggleDownload( int position, int videoPosition, VKVideo video);
    void onVideoLongPress (int position, int videoPosition, VKVideo video);
    void onVideoCancel(int position, int videoPosition, VKVideo video);
    void onVideoPlay(int position, int videoPosition, VKVideo video);
    void onVideoSave(int position, int videoPosition, VKVideo video);
}
