/*
 * Stores tracking, settings and media-related texts, HTTP method and header names, metadata keys
 * and error messages as @JvmField var properties of one Kotlin object. Callers read each one as a
 * direct field with no accessor. Because every property is a var, any code can overwrite a value
 * and change it for all later readers.
 */
package androidx.media3.common.text.constants

/**
 * 字符串常量
 */
object CreativeTrackingStrings {
    @JvmField
    var ciEventIdUpdated = "set CI details - updated creative info eventId to "

    /**
     * This is the upper-case HTTP method name, and since HTTP method tokens are case-sensitive,
     * the casing matters when it is sent.
     */
    @JvmField
    var deleteMethod = "DELETE"

    @JvmField
    var setOrientationProperties = "setOrientationProperties"

    @JvmField
    var updatedSettingsHeader = "========== UPDATED SETTINGS =========="

    @JvmField
    var interstitialFinder = "InterstitialFinder"

    @JvmField
    var isConnected = "isConnected"

    @JvmField
    var illegalAccessException = "IllegalAccessException"

    @JvmField
    var zeroWindowSizeIncrement = "windowSizeIncrement was 0"

    @JvmField
    var noEndpoint = "No endpoint specified"

    @JvmField
    var cKey = "c"

    /**
     * An anchored regex for exactly two runs of digits split by one space: "12 345" matches with
     * groups "12" and "345", while "12  345" and "12 34x" do not. The \$ escape keeps the end
     * anchor from being read as a string template.
     */
    @JvmField
    var twoNumbersPattern = "^(\\d+) (\\d+)\$"

    @JvmField
    var uniqueIdKey = "androidx.view.accessibility.AccessibilityNodeInfoCompat.UNIQUE_ID_KEY"

    @JvmField
    var metadataWriter = "android.media.metadata.WRITER"

    @JvmField
    var unableToFetch = "Unable to fetch "

    @JvmField
    var emptyString = ""

    @JvmField
    var analyticsDataKey = "gcm.n.analytics_data"

    @JvmField
    var hr = "HR"

    @JvmField
    var darkKhaki = "darkkhaki"

    @JvmField
    var appVersion = "app_version"

    @JvmField
    var spacedColon = " : "

    @JvmField
    var inputMethodManagerCastError =
        "null cannot be cast to non-null type android.view.inputmethod.InputMethodManager"

    @JvmField
    var textView = "TextView"

    @JvmField
    var audioAttributes = "audioAttributes"

    @JvmField
    var sslSocketCastError = "null cannot be cast to non-null type javax.net.ssl.SSLSocket"

    @JvmField
    var pcimPrefix = "pcim|ts="

    @JvmField
    var tribal = "Tribal"

    @JvmField
    var refund = "refund"

    @JvmField
    var durationLabel = ", duration: "

    @JvmField
    var height = "height"

    /**
     * Kept as text so the leading zero survives; converting it to a number would give 8.
     */
    @JvmField
    var zeroEight = "08"

    @JvmField
    var progressTracking = "PROGRESS_TRACKING"

    @JvmField
    var secAacDecoder = "OMX.SEC.aac.dec"

    /**
     * The \$ escapes make the value the literal text $this$nameText instead of a string template.
     */
    @JvmField
    var nameTextReceiver = "\$this\$nameText"

    @JvmField
    var canUpload = "can_upload"

    @JvmField
    var colonSeparator = ": "

    @JvmField
    var playbackStarted = "playbackStarted"

    @JvmField
    var sink = "sink"

    @JvmField
    var identity = "identity"

    @JvmField
    var collectionDisabledRemote = "COLLECTION_DISABLED_REMOTE"

    @JvmField
    var jsonObject = "jsonObject"

    @JvmField
    var connectedToService = "Connected to service "

    @JvmField
    var vp9MimeType = "video/x-vnd.on2.vp9"

    @JvmField
    var reflectedFieldName = "zze"

    @JvmField
    var scc = "scc"

    @JvmField
    var response = "response"

    @JvmField
    var noSdk = "No sdk specified."

    @JvmField
    var appLovinDiscovery = "AppLovinDiscovery"

    @JvmField
    var singletonListCall = "singletonList(...)"

    @JvmField
    var optOut = "opt_out"

    /**
     * Ends right after "'&" with no closing quote, so a caller appends the entity name and any
     * closing text; for example, "foo" gives "ignoring unsupported entity: '&foo".
     */
    @JvmField
    var unsupportedEntity = "ignoring unsupported entity: '&"

    @JvmField
    var vungleAdapterClass = "com.applovin.mediation.adapters.VungleMediationAdapter"

    @JvmField
    var nullBackendName = "Null backendName"

    @JvmField
    var creativeInfo = "CreativeInfo"

    @JvmField
    var consentSource = "consent_source"

    @JvmField
    var defaultAudioSink = "DefaultAudioSink"

    @JvmField
    var myTargetPackage = "com.my.target"

    @JvmField
    var playCore = "PlayCore"

    /**
     * Holds the same text as SdkMessageStrings.userAgent but is a separate field in a different
     * object, so changing one does not affect the other.
     */
    @JvmField
    var userAgentValue = "User-Agent"

    @JvmField
    var type = "type"

    @JvmField
    var dalvikPrefix = "dalvik."

    @JvmField
    var abstractLabel = "Abstract"

    @JvmField
    var getCall = "get(...)"

    @JvmField
    var expirationTimeLabel = ", expirationTimeMillis="
}
