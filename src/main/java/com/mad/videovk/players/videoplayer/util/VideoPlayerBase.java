/*
 * Declares an abstract class with no members in the player util package.
 */
package com.mad.videovk.players.videoplayer.util;

public abstract class VideoPlayerBase {

}
