/*
 * Stores string constants as mutable public static fields of a singleton object: log prefixes,
 * error messages, media type names, parameter names and short keys. Callers read the fields
 * directly and share them, so a reassignment affects every later use. Several values are fragments
 * that only form a message once other text is joined to them.
 */
package com.google.android.gms.dynamite.rTgh

object zlxyGWyhV {
    @JvmField var ASUtSHEGSi = "Regex HTML_COMMENT_PATTERN initialized, operation took "
    @JvmField var AUiOgU = "null cannot be cast to non-null type kotlinx.coroutines.JobNode"
    @JvmField var CdaIC = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var ETfVc = "auto_init_adapters"
    @JvmField var IHUvesWtLwHG = "InteractionType is null"
    @JvmField var IIz = "v"
    @JvmField var IVJJGs = "com.google.android.exoplayer"
    @JvmField var KVGs = "Write"
    @JvmField var KeidkyDFMBzjgf = "AUDIO"
    @JvmField var KqpSFEE = "OK"
    @JvmField var NEbSlxU = "  mCallback="
    @JvmField var NYSDMnkTgdIsmm = "None specified."
    @JvmField var PJiSHOBRInZ = "parseSettings sdkSpecificCachedCIExpirationBundle key = "
    @JvmField var RHserqVMZAtnj = "zzY"
    @JvmField var RWkdVWP = "NativeFinder"
    @JvmField var SkeRLBIwfnZ = "Updating video button properties with JSON = "
    @JvmField var TYToMvvKSj = "Property filter result"
    @JvmField var WcXSOA = "TransferFunction"
    /**
     * The backslash stops Kotlin string templating, so the stored value is the literal text
     * $this$withBadge and no variable is inserted. sBqRwynNojor is escaped the same way.
     */
    @JvmField var WFkHeoTASH = "\$this\$withBadge"
    @JvmField var WrVi = "Failed to parse initial value"
    @JvmField var YstPrYHLWZ = "eglCreateContext() failed to create a valid context. The device may not support EGL version "
    @JvmField var aMCyr = "rootView"
    @JvmField var cclxyNFMajbp = "arg3"
    @JvmField var dSGEWkPrb = "adsResponse"
    @JvmField var fczEuzZhDqNugM = "We only support hostedDomain filter for account chip styled account picker"
    /**
     * The escaped quotes give the text "; filename=" which closes one quoted value and opens
     * another, so the caller must append the file name and then a closing quote.
     */
    @JvmField var givJl = "\"; filename=\""
    @JvmField var htNZ = " ms for "
    @JvmField var ieYvOnUlzHAojp = "error"
    @JvmField var ilkr = "ruby"
    @JvmField var jGAcWXbqEX = "vp8"
    @JvmField var jtGlbGwDlpX = "audio/vnd.dts.uhd;profile=p2"
    @JvmField var nUVHuSkagawKF = "root"
    @JvmField var ooKFEYkj = "percentageDiscount"
    @JvmField var pGJFrzCbtGoE = "IN_APP_MESSAGE_INTENT"
    @JvmField var rJYhwHRw = ", criticalSectionEnterTimeoutMs="
    @JvmField var sBqRwynNojor = "\$this\$size"
    @JvmField var unNsisoKUGp = "input"
    @JvmField var vQxhbctPqAUFF = "parcel"
    @JvmField var vwtr = ", "
    @JvmField var zRsaoVHiDdE = "dac4"
}
