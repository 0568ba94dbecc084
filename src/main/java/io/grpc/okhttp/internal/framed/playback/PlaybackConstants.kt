/*
 * Collects strings used around playback, media routing, DRM and ad display as public mutable
 * static fields. Entries are independent of one another. Some hold message fragments whose leading
 * or trailing spaces and punctuation are part of the text. Others hold keys, class names, MIME
 * types and intent extra names, whose exact spelling matters wherever they serve as lookup keys.
 * Reassigning any field changes it for every reader in the process.
 */
package io.grpc.okhttp.internal.framed.playback

object PlaybackConstants {
    @JvmField var OnBindUnknownActionMessage = "onBind received unknown action"
    @JvmField var GmdSpeakerKey = "gmd_speaker"
    @JvmField var G711AlawMimeType = "audio/g711-alaw"
    @JvmField var RequestIdKey = "requestId"
    @JvmField var StreamClosedMessage = "Stream is closed"
    @JvmField var MessageTypeKey = "messageType"
    /**
     * Same text as the ThisMarker field in MediaConstants, yet a separate field; reassigning one
     * does not update the other.
     */
    @JvmField var ThisMarker = "<this>"
    @JvmField var DataPrefix = "data: "
    @JvmField var Wildcard = "*"
    @JvmField var MediaControllerClassName = "android.media.session.MediaController"
    @JvmField var InaccKey = "inacc"
    @JvmField var EmptyString = ""
    @JvmField var MutationsKey = "mutations"
    @JvmField var AppLabel = ", app="
    @JvmField var Ac4ParserClassName = "android.media.mediaparser.Ac4Parser"
    @JvmField var TrCrKey = "tr_cr"
    @JvmField var ActivityTransitionResultExtra = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
    @JvmField var ColorConversionKey = "mColorConversion"
    @JvmField var BrandSafetyUtilsName = "BrandSafetyUtils"
    @JvmField var AppLovinDiscoveryName = "AppLovinDiscovery"
    @JvmField var GcsParamsKey = "gcs_params"
    @JvmField var AppQualitySessionIdKey = "appQualitySessionId"
    @JvmField var DlParam = "dl="
    @JvmField var FrameworkMediaDrmName = "FrameworkMediaDrm"
    @JvmField var LoadingPrefix = "Loading "
    @JvmField var MediaCodecUtilName = "MediaCodecUtil"
    @JvmField var H263ReaderName = "H263Reader"
    @JvmField var WidthKey = "width"
    @JvmField var CbcsScheme = "cbcs"
    /**
     * A single string with a '|' between a label and a JVM method descriptor; the semicolons,
     * slashes and the trailing V for a void return belong to descriptor syntax and must stay
     * exact.
     */
    @JvmField var SafeDkContextStartRule = "SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V"
    @JvmField var NavigationBarColorExtra = "androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR"
    @JvmField var CountKey = "COUNT"
    @JvmField var PowerManagerNullMessage = "PowerManager is null, therefore not creating the WakeLock."
    @JvmField var SessionNameExtra = "androidx.mediarouter.media.KEY_SESSION_NAME"
    @JvmField var OpusMimeType = "audio/opus"
    @JvmField var ExtensionSchemaFullName = "com.google.protobuf.ExtensionSchemaFull"
    @JvmField var DefaultDrmSessionManagerName = "DefaultDrmSessionMgr"
    @JvmField var MyUserIdKey = "myUserId"
    @JvmField var JsTagKey = "js_tag"
    @JvmField var LoopingTooManyPeriodsMessage = "LoopingMediaSource contains too many periods"
    @JvmField var LogEnvironmentLabel = ", logEnvironment="
    @JvmField var Comma = ","
    @JvmField var AmbientName = "Ambient"
    @JvmField var TlsCipherSuiteName = "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256"
    @JvmField var CountryCodeKey = "country_code"
    @JvmField var FireClsKtxName = "fire-cls-ktx"
    @JvmField var ResumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var NullUpper = "NULL"
    @JvmField var ShowingAdPrefix = "Showing ad "
    /**
     * Begins with a space and opens a parenthesis ending in 0x, so hex digits appended after it
     * complete the text; the closing ')' is not included.
     */
    @JvmField var CodePointPrefixMessage = " (to read code point prefixed 0x"
}
