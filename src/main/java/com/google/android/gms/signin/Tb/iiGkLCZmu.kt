/*
 * Collects string constants as mutable public static fields of one singleton object: message
 * fragments, keys, XML and metadata names, and two regular expressions. Each field is read
 * directly by callers, and any of them can reassign it, which changes the value for all later
 * readers. The regex fields are plain strings and must be compiled before they can be used.
 */
package com.google.android.gms.signin.Tb

object iiGkLCZmu {
    @JvmField var BruFg = "rdf:Description"
    @JvmField var CHhlYP = "setListener(listener="
    @JvmField var DcvSrcl = ","
    @JvmField var FLRZMbuqWD = "packageName"
    @JvmField var FzQQaE = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var HnRvbjRU = "backEvent"
    @JvmField var HtyDyfgeq = "AppLovinFullscreenActivity"
    @JvmField var KyOPJcFviSmbvdF = " ms"
    @JvmField var LBpedL = "ctx"
    @JvmField var MCHCoHIQizyM = "viewInvisible"
    @JvmField var MbbUeStEeCz = " banner key="
    @JvmField var MlEFEtUppiRim = "subitems"
    @JvmField var Nbglx = "com.google.android.gms.cast.metadata.ALBUM_TITLE"
    @JvmField var QyEcvGUW = "task"
    @JvmField var STMaTLRk = "intentSender"
    @JvmField var TjrofRLTgALxFrx = "episode"
    @JvmField var UkLl = "inputStream does not contain a valid media presentation description"
    @JvmField var VJUUSyanyRiaED = "translationZ"
    @JvmField var VpliHWhQxNODoR = "<"
    @JvmField var WKmiJpj = ", supportsTlsExtensions="
    @JvmField var WmhysbOeUNghtg = "target"
    /**
     * After Kotlin unescaping, this pattern matches "publisher-app-icon", optional whitespace and
     * "{", then a "background" or "background-image" property whose url("...") value goes into the
     * named group url. For publisher-app-icon {background-image: url("a.png")} the url group is
     * a.png. A dot does not cross line breaks unless DOTALL is set, so the whole block has to be
     * on one line.
     */
    @JvmField var YelMnQ =
        "publisher-app-icon\\s?\\{(.*?)background(-image)?:.*?url\\(\"\\s*(?<url>.*?)\"\\s*\\)(.*?)\\}"
    @JvmField var ZdoKsryUg = "[0-9]{2,3}\\.[0-9]{2,3}\\.[0-9]{2,3}\\.[0-9]{2,3}"
    @JvmField var aJhoPdChn = "com.android.vending.billing.ALTERNATIVE_BILLING"
    @JvmField var bNDItF = "MintegralDiscoveryHelper"
    @JvmField var bPStR = "PrivacySandboxService"
    @JvmField var eZsOVK = "9.7.0.3"
    @JvmField var ekDolJlza = "firebase"
    @JvmField var gNCboEkyqLAcza = "Failed writing "
    @JvmField var gRfKWonispCZWE = "Upload Component not created"
    @JvmField var gwuju = ", validationSid="
    @JvmField var hsaOGoG = "gmd_category"
    @JvmField var lmQiZRPFm = "MultipleInstallReceiver: attempt to call, but it was called before"
    @JvmField var lmXWDwc = " peerCertificates="
    @JvmField var mBwpyyXYSb = "ImageProcessingIFDPointer"
    @JvmField var mQAlZSbIVcLCCM = "InterstitialAdDialogWrapper"
    @JvmField var mSMRPCC = "Tencent"
    @JvmField var nJauTGEHzti = "videos"
    @JvmField var nLlPahVP = "view"
    @JvmField var njeDvrmX = "foreground"
    @JvmField var pSpSZxvhlsCohr = "}"
    @JvmField var pgvJr = "AdSession is null"
    @JvmField var pmjBywM = "DrawerLayout"
    @JvmField var qQanoazGp = ""
    @JvmField var shPVZGtz = ""
    @JvmField var szJQPdmlUL = "<anonymous parameter 0>"
    @JvmField var vOgKmUID = "close_button_size"
    @JvmField var voNFq = "value must be positive"
    @JvmField var ycpTi = "provides a compact view action whose index is out of bounds."
    @JvmField var ycx = "<this>"
    @JvmField var yzCCHvGQPY = "STREAM_CLOSED"
}
