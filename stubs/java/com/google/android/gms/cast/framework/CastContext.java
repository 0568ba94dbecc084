// Stand-in for Google Play services' cast framework (com.google.android.gms:play-services-cast-framework), class
// CastContext. The served library loads its implementation from the Google Play services app on the device, which
// this host has not; this is a cast context with no cast device: its state stays NO_DEVICES_AVAILABLE and never
// changes. Only the members the app calls.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private static CastContext sharedInstance;

    private CastContext() {
    }

    /** The app's one cast context, made on first use. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) sharedInstance = new CastContext();
        return sharedInstance;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    /** With no device the state never changes, so the listener is never called. */
    public void addCastStateListener(CastStateListener listener) {
    }

    /** No listener is kept, so there is none to remove. */
    public void removeCastStateListener(CastStateListener listener) {
    }
}
