/*
 * Holds a flat pool of public static String fields with no methods, for other code to read by
 * field name. None of the fields is final, so any class can reassign one at run time and every
 * later reader sees the new value. Values include single words, punctuation, message fragments,
 * key names and a class name. Fields are sorted by name in character order, with uppercase before
 * lowercase.
 */
package io.grpc.android.uSXS;

public class uWJTubvCuH {

	public static String ArReXTMYoToBv = "sensor";
	public static String AybjAHdxGcOZbkK = "fragment";
	public static String BLPKKOneGSJFl = "";
	public static String CKVESpfIR = "rw";
	public static String DhVceLveTM = "sessionConfigs";
	/**
	 * This is literal text, so reading the field calls nothing.
	 */
	public static String EdRWHmw = "format(this, *args)";
	public static String EqxTgxrLiaEcQeY = "delivery";
	public static String FpYpGIbE = "gcm.n.sound";
	public static String IKtKOJLp = "UNSPECIFIED";
	public static String IrFdCdIDWwae = "W";
	public static String JLTknQ = "size";
	public static String JYSBR = "creation_timestamp";
	public static String KLxgKdZzM = "signal_collection_time_ms";
	public static String MtiPtc = "<this>";
	public static String NJjyBEIt = "Sound Clip";
	public static String OQim = "Unknown item type.";
	public static String Ofc = ")";
	/**
	 * Like several fields here, this value ends with a separator so that a number or value can be
	 * appended directly.
	 */
	public static String PIlcvsVvEndqC = "handle WebView Change - new Impression info object created. number of impressions in ad : ";
	public static String QqA = "Po";
	public static String RcVSOZpx = "Regex HASH_FILENAME_PATTERN initialized, operation took ";
	public static String RnRpTVUgOXZsGj = "BYTE_STRING";
	public static String XgUoKMZPGV = "percent_viewed";
	public static String XjBGTcXeMnIth = "Ad ID detected: ";
	public static String YAaSQp = "X-Android-Cert";
	/**
	 * This field and rQNzdJcbiSeER hold the same text but are separate fields, so reassigning one
	 * leaves the other unchanged.
	 */
	public static String Yggkz = "\n";
	public static String Yip = "DOUBLE_LIST";
	/**
	 * Begins with ", " and ends with "=", the shape of one field inside a longer description
	 * string.
	 */
	public static String YjrJqcMrX = ", volumeHandling=";
	public static String YwhASRBzahcjZX = "lightpink";
	public static String YxcjrtcTAUR = "revenue_parameters";
	public static String aLBLv = ", groupMemberIds=";
	public static String biI = "triggered_event";
	public static String cGigodRtfxxxr = "**";
	public static String cHaxtcnVQCLt = "lastLimboFreeSnapshotVersion_";
	public static String ddUlZ = "zzk";
	public static String etPNt = "MC";
	public static String exn = "taskRunner";
	public static String ftgWzfWUM = "last-modified";
	public static String gwWyoMfleTcl = "Index:";
	public static String hVIwnPVGkOEo = "XT1663";
	public static String iAgZ = "min_";
	/**
	 * The value has two %s placeholders, so passing it to String.format needs two arguments. For
	 * example, ("a", "b") gives "a: b".
	 */
	public static String iDUMAzPHvdtdox = "%s: %s";
	public static String iIzYrLCJofF = "android:textscale:scale";
	public static String iKKrZXKtDxb = "Resource caching is disabled, skipping cache...";
	public static String jmqeM = "attrs";
	public static String lIBKIuqXIzg = "wifi";
	public static String lLfYNJVckXHpkG = "FOR_IN_CONST";
	public static String qmoDkjB = "WRITE_ONLY";
	public static String rQNzdJcbiSeER = "\n";
	public static String rtUYmYJitDUno = "SafeDKMain";
	public static String rwbtnnC = "ad_info";
	public static String swDMujIlNOYpCCz = "Unhandled video object layer shape";
	/**
	 * A fully qualified class name stored only as text. Nothing here loads the class.
	 */
	public static String thGbhzplYGz = "com.google.android.exoplayer2.ext.flac.LibflacAudioRenderer";
	public static String uFLIIc = "TSOA";
	public static String uzb = "hasPause";
	public static String wWomwoSXlkZWzkw = "targetTypeCase_";
	public static String wzNjwWXOIMWeLbE = "Application Context cannot be null";
	public static String xVbIwJ = "gmd_contact_page";
	public static String yGe = "locale";
	public static String ysAgkUlPQu = ", colorList=";
	public static String zDunz = "has_realtime";
}
