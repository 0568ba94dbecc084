/*
 * Holds a flat table of message fragments, log labels, keys and MIME type names as public fields
 * of one Kotlin object, with no methods and no logic. Each property is a @JvmField var, so Java
 * and Kotlin code read and write the field directly with no getter, and an assignment made
 * anywhere changes what every later reader sees. Many entries are partial pieces, such as labels
 * that start with a comma or end with a space, colon or equals sign, and they only read correctly
 * once a caller joins them with a value.
 */
package androidx.core.text.Enbo

/**
 * 字符串常量
 */
object AdCacheStrings {
    /**
     * Ends with a colon and space so the bad attribute text follows straight after; for example,
     * appending "x1" gives "Failed to parse index/count attribute: x1".
     */
    @JvmField
    var parseIndexCountError = "Failed to parse index/count attribute: "

    @JvmField
    var containerViewLabel = ", containerView="

    /**
     * Opens with "]" and closes with "[", so it only fits between two bracketed values: "[" + "a"
     * + this + "b" + "]" gives "[a] etag[b]".
     */
    @JvmField
    var etagLabel = "] etag["

    @JvmField
    var cacheVideo = "cache_video"

    @JvmField
    var userDataAccess = "UserDataAccess"

    @JvmField
    var audioOpus = "audio/opus"

    @JvmField
    var find = "find"

    @JvmField
    var sink = "sink"

    @JvmField
    var jgz = "JGZ"

    @JvmField
    var malformedVp9Codec = "Ignoring malformed VP9 codec string: "

    @JvmField
    var notificationDelegateErrorPrefix = "error configuring notification delegate for package "

    /**
     * SQLite treats ":memory:" as a private in-memory database rather than as a file path.
     */
    @JvmField
    var inMemoryDatabase = ":memory:"

    @JvmField
    var shareImagesName = "ShareImages"

    @JvmField
    var thisLabel = "<this>"

    @JvmField
    var h63 = "H63"

    @JvmField
    var equalsSign = "="

    @JvmField
    var languages = "languages"

    @JvmField
    var dmaConsentServiceDcuEvent = "measurement.dma_consent.service_dcu_event2"

    @JvmField
    var adIdAlreadyMapped = "get ad ID from resource: ad id already in adIdToSource map - adId="

    @JvmField
    var symbolSuffix = " symbol"

    @JvmField
    var disabledAdapterInfoPrefix = "DisabledAdapterInfo{className='"

    @JvmField
    var iabVendorIdPrefix = "IAB Vendor ID: "

    @JvmField
    var creativeInfoManagerName = "CreativeInfoManager"

    @JvmField
    var expectedPrefix = "expected "

    @JvmField
    var purchaseCallbacks = "purchaseCallbacks"

    /**
     * The {0} is a MessageFormat placeholder: MessageFormat.format(noTxtRecords, "x") gives "No
     * TXT records found for x", while plain concatenation leaves {0} in the text.
     */
    @JvmField
    var noTxtRecords = "No TXT records found for {0}"

    @JvmField
    var longitudePrefix = "longitude_"

    @JvmField
    var listingParam = "&listing="

    @JvmField
    var abort = "ABORT"

    @JvmField
    var sdkPackageNameLabel = "  SDK_PACKAGE_NAME = "

    @JvmField
    var executorNull = "Executor was null."

    @JvmField
    var inetSocketAddressCastError = "null cannot be cast to non-null type java.net.InetSocketAddress"

    @JvmField
    var closeParen = ")"

    @JvmField
    var headersStreamId = " HEADERS: streamId="

    @JvmField
    var impressionLogLabel = ", impressionLog="

    @JvmField
    var response = "response"

    @JvmField
    var trSuffix = "_tr"

    @JvmField
    var binding = "binding"

    @JvmField
    var setterParam = "<set-?>"

    @JvmField
    var audioMpeg = "audio/mpeg"

    @JvmField
    var safeDkConfiguration = "SafeDKConfiguration"

    @JvmField
    var other = "other"

    @JvmField
    var compressor = "compressor"

    @JvmField
    var refreshTimeout = "refreshTimeout"

    @JvmField
    var vastVideoCreative = "VastVideoCreative"

    @JvmField
    var emptyString = ""

    @JvmField
    var advertisementTop = "advertisement-top"

    @JvmField
    var charsComparator = "Chars.lexicographicalComparator()"

    @JvmField
    var durationMs = "duration_ms"

    @JvmField
    var sourceExtensionJsonProto3 = ", sourceExtensionJsonProto3="

    /**
     * Holds the same text as thisLabel but is a separate field, so reassigning one leaves the
     * other unchanged.
     */
    @JvmField
    var receiverLabel = "<this>"

    @JvmField
    var lightSlateGrey = "lightslategrey"
}
