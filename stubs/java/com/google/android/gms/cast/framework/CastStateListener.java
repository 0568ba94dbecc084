// Stand-in for Google Play services' cast framework, interface CastStateListener (see CastContext.java).
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
