/*
 * Keeps string constants as mutable public static fields of one singleton object, for other code
 * to read when it uses them: intent actions, MIME types, log prefixes and validation messages. No
 * field depends on another, and no call order is needed. Reassigning a field changes what every
 * later reader sees.
 */
package androidx.profileinstaller.RzKd

object XlotWwiWmKA {
    @JvmField var BIRVU = "android.intent.action.SCREEN_OFF"
    @JvmField var CCxKgaVOpFv = "sc"
    @JvmField var CeIxab = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var EQOIvgWzo = "Provider added: "
    /**
     * The text ends with a space, so a number can be appended directly and still read as one
     * sentence, as in "...cannot be greater than 5".
     */
    @JvmField var EXKzabbNW = "The number of released permits cannot be greater than "
    @JvmField var EwaIotXow = "attachJsScript sdkPackage = "
    @JvmField var IVWgAWjgEsN = ""
    @JvmField var IyQutWtrle = "validator cannot be null"
    @JvmField var JoXQeQJJl = "}"
    @JvmField var LGSHLFP = "buffer"
    /**
     * This is a MIME type in type/subtype form with no parameters, unlike the profile-qualified
     * type in zlxyGWyhV.jtGlbGwDlpX.
     */
    @JvmField var LlirIdLpLOKrCy = "audio/eac3"
    @JvmField var MFkrnKtZ = "MEGABYTES"
    @JvmField var MVmzaCIvwanCHuw = "CancellableContinuation"
    @JvmField var MuLFJsoYFkW = "VastParser: No text - "
    @JvmField var OjKEsUqZICpIZy = "routeGroupId cannot be null"
    @JvmField var PoD = "MintegralDiscoveryHelper"
    @JvmField var PzEjJmiMvuny = "BRAVIA_ATV2"
    @JvmField var QqiV = "IGmsServiceBroker@"
    @JvmField var RyKsTmLeBRiFvQo = ";"
    @JvmField var SkyHEaZ = "peerName"
    @JvmField var TeF = "map"
    @JvmField var TenEf = "PUT"
    @JvmField var Trk = "Invalid expression for fontSize: '"
    @JvmField var UAd = "offset"
    @JvmField var UiDQ = "spherical_gl_surface_view requires an ExoPlayer dependency"
    @JvmField var UyFJMcvO = "drawableTintMode"
    @JvmField var WoQHuX = "com.google.android.gms.cast.metadata.ALBUM_ARTIST"
    @JvmField var ZHwFb = " clickUrl: "
    /**
     * It differs from LGSHLFP only by the opening parenthesis, so it starts a parenthesised text
     * instead of serving as a bare key.
     */
    @JvmField var ZxmLNSumzaT = "buffer("
    @JvmField var aLkaOIvFHgEZL = ""
    @JvmField var btnCS = "] instanceLength["
    @JvmField var cNhiCARRIGCKSIF = "com.google.android.exoplayer"
    @JvmField var epEK = "attachments"
    @JvmField var feffcgxDFRN = "Initialization Status"
    @JvmField var fxdfjR = "checkOpNoThrow"
    @JvmField var lsBGGOaQ = "response"
    @JvmField var luaXVBkkdcRi = "url"
    @JvmField var mQSMPhsPHQl = "Continue video from prompt - will resume in onWindowFocusChanged(true) when alert dismisses"
    @JvmField var pqSZWNRn = "callOptions"
    @JvmField var sQgjAxAthnCPSj = " updated config item "
    @JvmField var xCgXqkHfIU = "CONTENTCAT"
    /**
     * The leading comma and trailing "= " make this a middle fragment. Text must come before it,
     * and the size value goes right after it.
     */
    @JvmField var xgGmoB = ", global blocking queue size = "
    @JvmField var xgxpjbuPq = "SELECT_TEST_MODE_NETWORKS"
}
