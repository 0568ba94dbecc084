package com.mad.videovk.fragment.interfaces;

import com.mad.videovk.api.video.VKVideo;

/**
 * Every callback gets the same three values: the item position, a resource id and the video
 * itself.
 */
public interface OnWallPositionListener {
    void onVideoPlay( int position, int resourceId, VKVideo video);
    void onVideoLongPress (int position, int resourceId, VKVideo video);
    void onVideoDownload(int position, int resourceId, VKVideo video);
    void onVideoDelete(int position, int resourceId, VKVideo video);
    void onVideoShare(int position, int resourceId, VKVideo video);
}
