/*
 * Supplies shared string values for media, networking, consent and logging code as mutable static
 * fields. Each is a @JvmField var rather than a const, so the text is read at run time and any
 * caller can replace it. Values such as ThisMarker and ResumeBeforeInvokeMessage also appear in
 * other constant objects as separate fields. Changing one here leaves those copies untouched.
 */
package com.vk.sdk.api.methods.media

object MediaConstants {
    /**
     * Holds two groups separated by '|', each with two names separated by ','; editing either
     * separator changes how the string divides.
     */
    @JvmField var NpaFotAliases = "_npa,npa|_fot,fot"
    @JvmField var SkipSilenceEnabledKey = "skipSilenceEnabled"
    @JvmField var NullString = "null"
    @JvmField var WavExtension = ".wav"
    @JvmField var FindViewsFoundMessage = "find views found "
    /**
     * The \$ escape stores a literal dollar sign, giving $wallObject rather than interpolating a
     * variable named wallObject.
     */
    @JvmField var WallObjectParam = "\$wallObject"
    @JvmField var GlideRequestName = "GlideRequest"
    @JvmField var ErrorNotOkMessage = "error must not be OK"
    @JvmField var ThisMarker = "<this>"
    @JvmField var CipherUpdateExpression = "cipher.update(source.readByteArray(remaining))"
    @JvmField var HostKey = "host"
    @JvmField var AppSetApiName = "AppSet.API"
    @JvmField var VirtualDisplayErrorMessage = "Unable to create virtual display"
    @JvmField var BrandSafetyUtilsName = "BrandSafetyUtils"
    @JvmField var ViewPrefix = "View "
    @JvmField var ResumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var CheckFailedMessage = "Check failed."
    @JvmField var JsonObjectCastErrorMessage = "null cannot be cast to non-null type org.json.JSONObject"
    @JvmField var SuccessValue = "success"
    @JvmField var RegexFactoryName = "RegexFactory"
    @JvmField var ColonSeparator = " : "
    @JvmField var ParcelKey = "parcel"
    @JvmField var VastMaxResponseLengthKey = "vast_max_response_length"
    /**
     * Ends with an unclosed parenthesis after visibility=, so this value alone is not a complete
     * message.
     */
    @JvmField var WindowVisibilityChangedPrefix = "onWindowVisibilityChanged(visibility="
    @JvmField var FfrSuffix = "_ffr"
    @JvmField var AccessKey = "accessKey"
    @JvmField var MediaSessionKey = "media_session"
    @JvmField var FailedRequirementMessage = "Failed requirement."
    @JvmField var AdvertiserLabel = "Porn Groove"
    @JvmField var ZzhName = "zzh"
    @JvmField var CiMatchingInfoMessage = "set CI, matching info is "
    @JvmField var MemberRouteIdKey = "memberRouteId"
    @JvmField var LiveVideoCategory = "android.media.intent.category.LIVE_VIDEO"
    @JvmField var ContentLengthHeader = "Content-Length"
    @JvmField var SessionProxyInterface = "com.google.android.gms.cast.framework.ISessionProxy"
    @JvmField var NullBuildVersionMessage = "Null buildVersion"
    @JvmField var ConnectivityService = "connectivity"
    @JvmField var ReferrerKey = "referrer"
    @JvmField var MAddedLabel = "mAdded="
    @JvmField var P3dFormat = "P3D"
    @JvmField var MissingImplementationMessage = "Cannot find implementation for "
    @JvmField var SetMixpanelDistinctIdName = "setMixpanelDistinctID"
    @JvmField var HevcMimeType = "video/hevc"
    @JvmField var AddFontFromBufferName = "addFontFromBuffer"
    @JvmField var ReportResolvedUrlMessage = "reportResolvedUrlToServer started. originalUrl="
    @JvmField var LowerPrecedenceConsentMessage = "Lower precedence consent source ignored, proposed source"
    @JvmField var UnexpectedEosMessage = "Received unexpected EOS on empty DATA frame from server"
    @JvmField var InmobiCdnHost = "inmobicdn.net"
    @JvmField var MalformedVp9Message = "Ignoring malformed VP9 codec string: "
    @JvmField var EdgeServerUrlKey = "edgeServerUrl"
}
