/*
 * Holds a flat table of string values as mutable static fields: log and exception message
 * fragments, JSON or map keys, MIME types, color names and rule strings. Each entry is a @JvmField
 * var, so Java callers read it as a plain public static field. Any code can also reassign it at
 * runtime, and every later reader then sees the new value. Nothing here is computed or ordered;
 * the fields only supply text to whatever code reads them.
 */
package com.vk.sdk.api.httpClient.events

object AdConstants {
    /**
     * The value starts with a closing parenthesis and a space, so it reads correctly only when
     * appended after text that opened a parenthesis; trimming it alters every message built from
     * it.
     */
    @JvmField var AdLoadInProgressMessage = ") while another ad load is already in progress!"
    @JvmField var SarHeightKey = "sar-height"
    @JvmField var Ac3MimeType = "ac-3"
    @JvmField var PromisedStreamIdPrefix = " promisedStreamId="
    /**
     * The doubled backslash in source stores one backslash, so the value is four characters: a
     * backslash followed by x24.
     */
    @JvmField var DollarEscape = "\\x24"
    @JvmField var AutoValue = "auto"
    @JvmField var NoTlsVersionsMessage = "no TLS versions for cleartext connections"
    @JvmField var OptionsMethod = "OPTIONS"
    @JvmField var CuesRequiredMessage = " must be in a Cues"
    @JvmField var ActivityKey = "activity"
    @JvmField var OutlineLabel = ", outline="
    @JvmField var AmpEntity = "&amp;"
    @JvmField var FprEnabledKey = "fpr_enabled"
    @JvmField var EndTimerLessMessage = ") cannot be less than end timer ("
    @JvmField var LastNameKey = "lastName"
    @JvmField var FirstExposureNotSetMessage = "First ad exposure time was never set"
    @JvmField var ElevenString = "11"
    @JvmField var ConnectionKey = "connection"
    @JvmField var TimeoutPrefix = "timeout_"
    @JvmField var UtilSuffix = "Util"
    @JvmField var SpaceString = " "
    /**
     * The escaped \$ gives a literal dollar sign and ${'$'} inserts the character '$', so the
     * stored value is $this$dp, with no template left to resolve.
     */
    @JvmField var ThisDpParam = "\$this${'$'}dp"
    @JvmField var YellowColor = "yellow"
    @JvmField var FirstDayOfWeekInvalidMessage = "firstDayOfWeek is not valid"
    @JvmField var AliceBlueColor = "aliceblue"
    @JvmField var AdFormatKey = "ad_format"
    @JvmField var SessionName = "Session"
    @JvmField var ClickLaunchDestroyedMessage = "Unable to launch click - adView has been prematurely destroyed"
    @JvmField var ListenersContainsTypeMessage = "listenersContainsType started, listener is "
    @JvmField var SqliteDatabaseName = "sQLiteDatabase"
    @JvmField var TdrcFrameId = "TDRC"
    @JvmField var AppSetIdReceivedMessage = "AppSetIdDataProvider: new id value has been received: "
    @JvmField var IsNullPredicate = "Predicates.isNull()"
    @JvmField var SkipTagEntryMessage = "Skip the tag entry since tag number is not defined: "
    @JvmField var EncodeNoWrapExpression = "encode(it, Base64.NO_WRAP)"
    @JvmField var GmdSnippetFolderKey = "gmd_snippet_folder"
    @JvmField var VideoUrlsKey = "videoUrls"
    @JvmField var EmptyString = ""
    @JvmField var EpSuffix = "_ep"
    @JvmField var AdapterVersionKey = "adapter_version"
    @JvmField var ThreeGpExtension = "3gp"
    @JvmField var BackupReportUrlUpdatedMessage = "Backup edgeBackupBrandSafetyReportUrl updated to "
    @JvmField var SegmentCastErrorMessage = "null cannot be cast to non-null type S of kotlinx.coroutines.internal.SegmentOrClosed"
    @JvmField var SafeDkStartActivityRule = "SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V"
    @JvmField var ViewabilityKey = "viewability"
    @JvmField var ListenerLabel = "), listener="
    @JvmField var SignalProvidersKey = "signal_providers"
    @JvmField var MyTargetName = "myTarget"
    @JvmField var EventsKey = "events"
    @JvmField var ValueKey = "value"
    @JvmField var GmdCropSquareKey = "gmd_crop_square"
    @JvmField var TextKey = "text"
}
