/*
 * Groups string constants as mutable public static fields of a singleton object: SQL text, header
 * and parameter names, regex patterns, log messages and short keys. Other code reads them
 * directly, and reassigning a field changes what every later reader gets. The SQL fields expect
 * SQLite, and the pattern fields must be compiled before use.
 */
package com.iab.omid.library.applovin.processor.wQ

object NzUMGiAVZXUw {
    @JvmField var Aba = "response_"
    @JvmField var AoLxphqiLZf = "Initialization"
    @JvmField var BZGGgynhkCMsXCt = "purchasesByHashedToken"
    @JvmField var BxHKTxroxnfKN = "YE"
    @JvmField var CLwVVsG = "elements"
    @JvmField var DdkPDIAY = "vast media list contains "
    /**
     * The selection has exactly one ? placeholder, so the query needs exactly one argument, which
     * binds to app_id.
     */
    @JvmField var DugNhQBR = "app_id = ?"
    @JvmField var EBhonINc = "Handling render process crash"
    @JvmField var EnyI = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var FfSwlJdqJ = "retryableStatusCodes"
    @JvmField var GBSC = "shouldOverrideUrlLoading"
    @JvmField var HjT = "p0"
    @JvmField var IWeKdb = "Authorization"
    /**
     * Group 1 lazily captures the text between the quotes. For KEYFORMAT="identity" it yields
     * identity, and it stops at the first closing quote after at least one character.
     */
    @JvmField var KwRDQimJtI = "KEYFORMAT=\"(.+?)\""
    @JvmField var LVLT = "Unable to handle ringer mode change: no valid web view."
    @JvmField var NpcUGHtLQwdo = "Dub"
    @JvmField var PXiyQIEKCK = "<this>"
    @JvmField var QTXYRkgUNhrH = "StreamVolumeManager"
    @JvmField var RplGYNKSbdTH = "direction must be one of {FOCUS_FORWARD, FOCUS_BACKWARD, FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}."
    @JvmField var SeVqckeOS = "context"
    @JvmField var ShqJ = "name"
    /**
     * The embedded \n puts everything appended after "Code: " on the line below the first word
     * pair.
     */
    @JvmField var TOzVlAqIXsAn = "MAX Error\nCode: "
    @JvmField var VIZnkXRabYMEGU = " sib:"
    @JvmField var VXoB = "Could not get input trace in application exit info: "
    @JvmField var XwOOif = "null cannot be cast to non-null type kotlinx.coroutines.channels.BufferedChannel.BufferedChannelIterator<E of kotlinx.coroutines.channels.BufferedChannel>"
    @JvmField var YGpLdKqY = "event"
    @JvmField var ZkUfSmPw = "gmd_perm_device_information"
    @JvmField var ZlddvkswH = " contents"
    @JvmField var adXn = "UINT64_LIST"
    @JvmField var bEvYtKan = "expandable"
    @JvmField var gdkv = "open"
    @JvmField var hjls = "databaseReset callback failed during onCreate"
    @JvmField var jvlLrWKtR = ", mediaUrlList="
    @JvmField var lDsrIsrmcBmDZao = "ExoPlayerVersions"
    @JvmField var nFFdBoq = "Skipping video from video button..."
    @JvmField var nRicnp = "work must not be null"
    /**
     * The raw string is passed through without escape processing. IF NOT EXISTS lets the statement
     * run again without error. Every column is NOT NULL, so each insert must give all seven
     * values, and since no primary key is declared, SQLite's implicit rowid identifies the rows.
     */
    @JvmField var nmfjckKSsLWoDpG = """CREATE TABLE IF NOT EXISTS upload_queue ( app_id TEXT NOT NULL, upload_uri TEXT NOT NULL, upload_headers TEXT NOT NULL, upload_type INTEGER NOT NULL, measurement_batch BLOB NOT NULL, retry_count INTEGER NOT NULL, creation_timestamp INTEGER NOT NULL );"""
    @JvmField var oXj = "index"
    @JvmField var odBUAWlQW = "gmd_no_meals"
    @JvmField var pGSx = "submit_web_tracker_timeout"
    @JvmField var pStzNWCRcyT = "zzn"
    @JvmField var peTG = "GH"
    @JvmField var slGX = ", "
    @JvmField var txqjNwoZSIULdqX = "InterstitialFinder"
    @JvmField var vCulbBZJEDhasAb = "com.applovin"
    /**
     * The text starts with "this as" and has no opening parenthesis, so it does not form a full
     * call expression on its own.
     */
    @JvmField var yCtMqlA = "this as java.lang.String).toLowerCase(locale)"
    @JvmField var ybmCYkHTLNAKbC = "dp"
}
