// Stand-in for Google Play services' cast framework, class CastState: the state this cast context reports (see
// CastContext.java).
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;

    private CastState() {
    }
}
