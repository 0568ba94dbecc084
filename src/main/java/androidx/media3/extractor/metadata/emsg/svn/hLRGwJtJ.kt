/*
 * Holds text constants for the rest of the program as public static string fields on a singleton
 * object: log fragments, exception messages, keys, codec names and SQL. Because each field is a
 * var, any code can reassign it, and readers get whatever value was stored last. Values ending in
 * a space, comma or equals sign are prefixes that need a value appended after them.
 */
package androidx.media3.extractor.metadata.emsg.svn

object hLRGwJtJ {
    @JvmField var AtKFDoUN = "customData"
    @JvmField var BUHbs = "importance"
    @JvmField var DKhCzqpsPFQXt = "gmd_wysiwyg"
    @JvmField var DxAd = "is_emulator"
    @JvmField var FXBmcCizpevOm = "doAggregation updating revenueEventValue to "
    @JvmField var GVaXpnLkVmHJB = "OMX.allwinner.video.decoder.avc"
    @JvmField var HDmT = "interstitial finder start - starting timer for interstitial info with eventId "
    /**
     * This is a complete SQLite statement. ADD COLUMN throws if daily_conversions_count already
     * exists, so it may run only once per database. Existing rows get NULL in the new column.
     */
    @JvmField var HTiYQoUzhW = "ALTER TABLE apps ADD COLUMN daily_conversions_count INTEGER;"
    @JvmField var IbqkQiB = "mpeg"
    @JvmField var IkgEMjnPJepX = "gmd_auto_fix_high"
    @JvmField var JrCo = "ALWAYS_TRUE"
    @JvmField var NAbazmOyHHLDHZh = "owner_id"
    @JvmField var OXKueiC = "attempting to post unregistered view!"
    @JvmField var PCyasrJw = "#2196f3"
    @JvmField var QSaxyEszj = "RolloutVariant{rolloutId="
    @JvmField var SSuNbwh = " and "
    @JvmField var TwdN = "MATCH_BEHAVIOR_DELETE"
    @JvmField var VbVFmYIQAWNiFb = "newFetchBitmapTaskImpl"
    @JvmField var VjtXZGhNYwFgdA = "gmd_pool"
    @JvmField var VlkpeIAN = "crash"
    @JvmField var YddaWOx = "input"
    @JvmField var YzkDNYxMTtB = "__type__"
    @JvmField var dTwIBUKCv = ", isOnUiThread = "
    @JvmField var fWYVtFSOWYgBvL = "AppLovinDiscovery"
    @JvmField var fyeGDlUmVryy = "Unknown focus change type: "
    @JvmField var gRrlBYtfPeA = "updated"
    @JvmField var gyDunerCu = "JPEGInterchangeFormat"
    @JvmField var iMKvjrAN = ":cc:"
    /**
     * The same text is stored in a field of each of the other four objects here, so changing this
     * copy leaves those four unchanged.
     */
    @JvmField var ibGgBvQ = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var jJksIScEY = "BillingClient"
    @JvmField var lqCkgX = ", clickUrlList = "
    @JvmField var mDmBGkE = "sid"
    @JvmField var mFDOXWBebV = "UNKNOWN"
    @JvmField var nFDzMgyQ = "VastAd"
    @JvmField var otKDfbNp = ", baseURL="
    @JvmField var owjzkIfUcefrc = "InterstitialAdEngine: Unable to open Interstitial Ad twice, please dismiss currently showing ad first"
    @JvmField var rtIqtWrzqEgvPdA = "com.google.common.base.internal.Finalizer"
    @JvmField var spgrByw = "#EXT-X-STREAM-INF must be followed by another line"
    @JvmField var vKqTZdTIOsE = "] ["
    @JvmField var vvUTkRJzvnQNux = "ERROR_CODE_IO_BAD_HTTP_STATUS"
}
