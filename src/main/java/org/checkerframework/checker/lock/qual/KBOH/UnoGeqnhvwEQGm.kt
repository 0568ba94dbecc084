/*
 * Holds a flat pool of string values as mutable static fields on an open class, with no code here
 * that reads them. Each field is a `@JvmField var` inside the companion object, so Java sees it as
 * a public static non-final field and Kotlin reaches it through the class name. All readers share
 * the single static slot, so any reassignment is seen by every later read. The values mix message
 * fragments, key names, MIME types and format or pattern text.
 */
package org.checkerframework.checker.lock.qual.KBOH

/**
 * Subclasses do not get these fields as instance members; they are still reached through this
 * class's name.
 */
open class UnoGeqnhvwEQGm {
    companion object {
        @JvmField
        var Agnz: String = " is different from fragment sample count"

        @JvmField
        var BNHdPVhtwT: String = "getInt"

        @JvmField
        var DzfwFDfdDwTjl: String = "developerPayload"

        @JvmField
        var EXXAmU: String = "cachedCreativeInfoMaxAge"

        @JvmField
        var FOnCL: String = "----"

        @JvmField
        var FyuzFRZchYYHHw: String = "/adservice/contract_ad"

        @JvmField
        var GGIP: String = "androidx.datastore.preferences.protobuf.GeneratedMessageV3"

        @JvmField
        var HXegOPzuyz: String = "application/ttml+xml"

        @JvmField
        var IWKGjvyjNNh: String = "TYPE_FIXED32"

        @JvmField
        var JganBhcpzX: String = "no-nyn"

        @JvmField
        var Lmkh: String = "ACTION_NEXT_AT_MOVEMENT_GRANULARITY"

        @JvmField
        var MDP: String = "main_event"

        @JvmField
        var MXSSlTHtTihjiHL: String = "Mediation adapter '"

        /**
         * If passed as an SQLite selection, the `?` is bound from the selection arguments rather
         * than spliced into the text.
         */
        @JvmField
        var Nyv: String = "owner_id = ?"

        /**
         * This is a bare punctuation fragment, so any text built from it depends on it staying
         * exactly one character.
         */
        @JvmField
        var OCFVCTgd: String = ")"

        @JvmField
        var OZHYUOnewLS: String = "call to 'resume' before 'invoke' with coroutine"

        @JvmField
        var ObmRCWPT: String = "reporting event - ad finished, should discard brand safety event: "

        @JvmField
        var OmLYxaAIp: String = "containerFrame"

        @JvmField
        var POqgGdwzwlJb: String = "eglCreatePbufferSurface failed"

        /**
         * The trailing space is part of the value; trimming it would change any joined output.
         */
        @JvmField
        var QJFnBZUPDdGT: String = ", "

        @JvmField
        var QpfrKvqtpyrD: String = "Failed to insert filter results (got -1). appId"

        @JvmField
        var RBWqaEspOcbGvdf: String = ", source="

        @JvmField
        var TEabYqgBTwPNTN: String = "title"

        @JvmField
        var VqlmzIOWuw: String = "width"

        @JvmField
        var WflAQD: String = "android.net.conn.CONNECTIVITY_CHANGE"

        @JvmField
        var XbXpdL: String = "com.amazon.venezia"

        /**
         * The four leading spaces are kept as part of the value.
         */
        @JvmField
        var YXDAToI: String = "    horizontalBias"

        @JvmField
        var YzQTpLXOXpd: String = "; will retry later..."

        @JvmField
        var ZXwUJGfsyDu: String = ""

        @JvmField
        var ZcroxPbJjKXPhXJ: String = "detect ad click - uri extracted from intent extras"

        @JvmField
        var aFYJnCnbkbjfcEg: String = "rotationX"

        @JvmField
        var cgPcSwa: String = "osver"

        @JvmField
        var cwAIh: String = "audio/vnd.dts"

        @JvmField
        var fIPiPyTqJbGrXkk: String = "M"

        @JvmField
        var ftozSubLdsx: String = "NULL_VALUE"

        @JvmField
        var ikcKqn: String = "click"

        @JvmField
        var jECOvAWI: String = "name"

        @JvmField
        var muelXfsVjSq: String = "ERROR_CODE_DRM_PROVISIONING_FAILED"

        @JvmField
        var pIJcsV: String = "service_package"

        @JvmField
        var pTUxsEUjd: String = "textTab"

        @JvmField
        var pqF: String = "UNSUPPORTED_VERSION"

        /**
         * Used as a regex, the lazy `(.+?)` captures the shortest non-empty run between the
         * quotes, e.g. `a` from `CHARACTERISTICS="a"`.
         */
        @JvmField
        var qDrshZkfXfjhQyI: String = "CHARACTERISTICS=\"(.+?)\""

        @JvmField
        var qZRztYzT: String = "ExoVideoPlayer: Error - "

        @JvmField
        var ruF: String = "AdSession is finished"

        /**
         * With `String.format`, `%x` takes one integer argument and prints it in lowercase hex,
         * e.g. 255 becomes `(ff)`.
         */
        @JvmField
        var rvqeLtDHDWOAJ: String = "(%x) Stream closed."

        @JvmField
        var sVHT: String = "view_promotion"

        @JvmField
        var smXlEBBoqJs: String = "Route control request succeeded, sessionId="

        @JvmField
        var tHskLpHxxwbB: String = "BANNER_CI_MAX_AGE"

        @JvmField
        var tcY: String = "normal"

        @JvmField
        var tqTCGAuO: String = "property_name"

        @JvmField
        var vBhQyryCN: String = "INHERITED"

        @JvmField
        var voSne: String = "domain_text"

        @JvmField
        var wRBYzIxcy: String = "start index"

        @JvmField
        var wWDxSxuRlZfLG: String = "LS"

        @JvmField
        var yIdOjSArc: String = ", isOnUiThread = "

        @JvmField
        var yLX: String = "click_url"

        /**
         * The spaces on both sides are part of the value, so text joined around it stays
         * separated.
         */
        @JvmField
        var yVSPbpwXOeYK: String = " step "

        @JvmField
        var zlkQD: String = "discard"
    }
}
