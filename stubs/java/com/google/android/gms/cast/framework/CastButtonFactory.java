// Stand-in for Google Play services' cast framework, class CastButtonFactory (see CastContext.java): gives a route
// button the selector for cast devices; with no device here, the button finds none.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        // This selector holds only the generic cast category, while the library takes its selector
        // from CastContext, built with the receiver id.
        mediaRouteButton.setRouteSelector(new MediaRouteSelector.Builder()
                .addControlCategory("com.google.android.gms.cast.CATEGORY_CAST").build());
    }
}
