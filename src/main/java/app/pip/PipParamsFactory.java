/*
 * Supplies a new, empty picture-in-picture parameters builder on each call through one static
 * factory method.
 */
package app.pip;

import android.app.PictureInPictureParams;

public abstract class PipParamsFactory {
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
