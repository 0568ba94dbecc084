/*
 * Another flat pool of public, non-final static String fields with no methods, sorted by name in
 * character order. Any class can read or reassign them, and a reassignment is seen by every later
 * reader. Values include message fragments, key names, MIME types, a cipher suite name and a URL.
 */
package io.grpc.okhttp.internal.wVFC;

public class pJzRHpEfj {

	public static String BnMZl = "";
	/**
	 * Ends with "key=" so that a key can be appended directly. Several other fragments here end
	 * with a separator in the same way.
	 */
	public static String CTMpEgZUNNUw = "report completed banners, skipping banner info of later impression, key=";
	public static String CjxJw = "HuaweiReferrerHandler: install referrer client is null";
	public static String EWeWjrOQN = "last_deep_link_referrer";
	public static String FBea = "generate CI - could not extract ads array, exception= ";
	public static String FeLDxCdFckKF = "push";
	public static String FvfW = "fasuic";
	public static String HJw = "text/vtt";
	public static String LZtrDqyJw = "StreamFormatChunk";
	public static String OXqvnkJmmKTHo = "cenc";
	public static String QqREW = "palegreen";
	public static String SgLSuoyBipUr = "tag shouldn't be null";
	public static String TAaLXf = "...";
	public static String TGvH = "url == null";
	public static String UPxMjmIgTOGADzR = "extract ad type from view: ";
	public static String UYB = "from";
	public static String VpL = "yocto";
	public static String WEA = ", size is ";
	public static String ZNqViTIFxBFOT = "failed to get connectivity manager!";
	public static String ZvWOd = ", activities: ";
	public static String anLTgWKfDwHjEF = "Invalid Expiration Timestamp.";
	/**
	 * Held as plain text. Nothing in this class opens a connection.
	 */
	public static String azsPckzG = "https://d.applovin.com/";
	public static String baNvX = "Completed without a response";
	public static String dMBe = "SafeDKFiles";
	/**
	 * A cipher suite name stored as text. This class configures no connections.
	 */
	public static String eCukl = "TLS_DHE_RSA_WITH_CHACHA20_POLY1305_SHA256";
	public static String eFjp = ": Updated list of member routes, controllerId=";
	public static String evNYe = "FullscreenAdService disconnected from ";
	public static String fNeFwNqTt = "android.media.metadata.ALBUM_ARTIST";
	public static String hBgdhwUsoDCwzcY = "Ignoring negative bit index to be cleared";
	public static String hMEYqdnEt = "frameView";
	public static String jlkspeaHDsOsT = " Pager class: ";
	public static String lbNVELeWyB = "";
	public static String nQObrpHrBx = "JO";
	public static String oCWU = "zzd";
	/**
	 * The same text as jmqeM in another pool. The two fields are independent, so changing one does
	 * not change the other.
	 */
	public static String oEm = "attrs";
	public static String oOHxnNwlJnbIN = "com.applovin";
	public static String paHgA = "measurement.monitoring.sample_period_millis";
	public static String pilDdTifXdFPnoT = "About to upload image to ";
	public static String qSeFUkT = "Reporter thread not initialized or stats collector instance is null, skipping";
	public static String rKKgpyCjJmg = "}";
	public static String rpslBnLL = "loggerName";
	public static String uTJ = "completion";
	public static String xBQ = "video_id";
	public static String zDHTbqrDhcm = "All products should have same ProductType.";
}
