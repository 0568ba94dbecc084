// Stands in for ExoPlayer's cast extension (com.google.android.exoplayer:extension-cast, not served):
// a CastPlayer with no cast device. No session ever becomes available, so the listener is never
// told of one and nothing is sent to a receiver; the media item and play request are only kept.
// Only the members the app calls.
package com.google.android.exoplayer2.ext.cast;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.framework.CastContext;

/** Player that would control playback on a cast receiver; here no receiver is ever reached. */
public final class CastPlayer {

  private final CastContext castContext;
  @Nullable private SessionAvailabilityListener sessionAvailabilityListener;
  @Nullable private MediaItem mediaItem;
  private boolean playWhenReady;

  /** Creates a player bound to the given cast context. */
  public CastPlayer(CastContext castContext) {
    this.castContext = castContext;
  }

  /** Sets the listener for cast session availability changes; null removes it. */
  public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
    sessionAvailabilityListener = listener;
  }

  /** Keeps the item to play; with no session there is no receiver to load it on. */
  public void setMediaItem(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  /** Asks for playback of the kept item once a session exists, which never happens here. */
  public void play() {
    playWhenReady = true;
  }
}
