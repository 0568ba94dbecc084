/*
 * Provides string values for ads, networking, HLS parsing and logging as public mutable static
 * fields. These include two regular-expression patterns and one format template. Several names
 * hold equal text in separate fields, such as EmptyString and EmptyText, or ThisMarker and
 * ThisMarkerAlt, so editing one leaves the others unchanged.
 */
package kotlin.coroutines.intrinsics.ads

object AdStrings {
    @JvmField var EmptyString = ""
    @JvmField var CampaignIdKey = "campaign_id"
    @JvmField var CrVersionPath = "2.0/cr"
    @JvmField var NegativeSkipMessage = "number to skip cannot be negative"
    @JvmField var CallName = "call"
    @JvmField var WidthKey = "width"
    @JvmField var MenuVisibleLabel = " mMenuVisible="
    @JvmField var GmdAssignmentReturnedKey = "gmd_assignment_returned"
    @JvmField var RegionNoOriginMessage = "Ignoring region without an origin"
    @JvmField var CanBlockReloadTag = "CAN-BLOCK-RELOAD"
    @JvmField var UnknownCauseMessage = "UNKNOWN, cause=["
    @JvmField var EmptyText = ""
    @JvmField var StartXLabel = " start: x: "
    @JvmField var InterstitialFinderName = "InterstitialFinder"
    @JvmField var PaymentTypeKey = "payment_type"
    @JvmField var HwemlName = "HWEML"
    @JvmField var BrandSafetyUtilsName = "BrandSafetyUtils"
    @JvmField var PinsKey = "pins"
    @JvmField var SocketKey = "socket"
    @JvmField var Slash = "/"
    @JvmField var SdkSettingsHeader = "===SDK Settings==="
    @JvmField var ItemKey = "item"
    @JvmField var EglSurfacelessExtension = "EGL_KHR_surfaceless_context"
    @JvmField var ThisMarker = "<this>"
    @JvmField var MainThreadRequiredMessage = "Must be called from the main thread."
    @JvmField var Gmd360Key = "gmd_360"
    /**
     * Once Kotlin unescapes it, the pattern escapes every brace and quote, so it matches the
     * literal prefix {"clickURLs":{"clickthroughURL":{"url":" and then group 1, ([^"]+), takes
     * every character up to the next quote. For example, ..."url":"abc" captures abc.
     */
    @JvmField var ClickUrlRegex = "\\{\\\"clickURLs\\\":\\{\\\"clickthroughURL\\\":\\{\\\"url\\\":\\\"([^\\\"]+)\\\""
    /**
     * The \$ yields a literal dollar sign inside the JVM class name, so no Kotlin template is
     * read.
     */
    @JvmField var MyTargetShouldOverrideRule = "MyTarget|SafeDK: Execution> Lcom/my/target/u5\$b;->shouldOverrideUrlLoading(Landroid/webkit/WebView;Ljava/lang/String;)Z"
    @JvmField var CancelledState = "CANCELLED"
    @JvmField var PemCertificateHeader = "-----BEGIN CERTIFICATE-----"
    /**
     * The lazy .+? stops at the first closing quote that lets the match finish: for
     * CODECS="avc1,mp4a",X="y", group 1 is avc1,mp4a, not everything up to the last quote.
     */
    @JvmField var CodecsRegex = "CODECS=\"(.+?)\""
    @JvmField var BundleUtilName = "BundleUtil"
    @JvmField var TertiaryLabel = ", tertiary="
    /**
     * Takes three arguments in order: a string for %s, then two integers for the width and height
     * %d slots; with String.format, a non-integer given for %d throws
     * IllegalFormatConversionException.
     */
    @JvmField var EndBlurringBitmapMessage = "End blurring bitmap %s, original width = %d, original height = %d."
    @JvmField var FormatThisExpression = "format(this, *args)"
    @JvmField var QueueKey = "queue"
    @JvmField var AdPersonalizationKey = "ad_personalization"
    @JvmField var MsSuffix = " ms"
    @JvmField var Hash = "#"
    @JvmField var ResumeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var RedirectUriKey = "redirect_uri"
    @JvmField var MinFreshDirective = "min-fresh"
    @JvmField var AppLovinPrivacySettingsName = "AppLovinPrivacySettings"
    @JvmField var CurrentAdMessage = "'; current ad: "
    @JvmField var LogSessionIdExtra = "com.google.android.gms.signin.internal.logSessionId"
    @JvmField var PushPromiseType = "PUSH_PROMISE"
    @JvmField var ImpressionIdsLabel = " impression IDs: "
    @JvmField var CopyOfExpression = "copyOf(...)"
    @JvmField var MemberIdLabel = ", memberId="
    @JvmField var LangKey = "lang"
    @JvmField var ThisMarkerAlt = "<this>"
    @JvmField var IdentifiableKey = "identifiable"
    @JvmField var VastBlockRegexMessage = "Regex VAST_BLOCK_PATTERN initialized, operation took "
    @JvmField var CancellationKey = "cancellation"
    @JvmField var XKey = "x"
    @JvmField var MultipleSegmentMessage = "Multiple Segment elements not supported"
    @JvmField var AdMobDiscoveryName = "AdMobDiscovery"
    @JvmField var ConnectionBlockedMessage = "Connection to service is blocked."
}
