// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.impl.mediation.MaxErrorImpl,
// and the no-fill answer every load of this stand-in ends with.
package com.applovin.impl.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxErrorCode;

public final class MaxErrorImpl implements MaxError {
    private final int code;
    private final String message;

    public MaxErrorImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=\"" + message + "\"}";
    }

    /** A load of adUnitId answered with no fill, handed to onFailed on the main thread. */
    public static void answerNoFill(String adUnitId, NoFillCallback onFailed) {
        final MaxError error = new MaxErrorImpl(MaxErrorCode.NO_FILL, "No fill");
        new Handler(Looper.getMainLooper()).post(() -> onFailed.onNoFill(adUnitId, error));
    }

    public interface NoFillCallback {
        void onNoFill(String adUnitId, MaxError error);
    }
}
