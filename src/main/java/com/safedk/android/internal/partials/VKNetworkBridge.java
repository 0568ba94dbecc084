/*
 * Wraps WebView.loadUrl for calls made on behalf of "com.vk.sdk". It logs the URL and WebView,
 * records the request through NetworkBridge, and may report the URL to CreativeInfoManager.a. It
 * then passes the URL to SafeDKWebAppInterface.a, and only after these steps starts the real load.
 */
package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.AdNetworkConfiguration;
import com.safedk.android.analytics.brandsafety.creatives.AdNetworkDiscovery;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.SafeDKWebAppInterface;
import com.safedk.android.utils.Logger;

public class VKNetworkBridge {

    public static void webviewLoadUrl(WebView thisObject, String url) {
        // pre network event
        Logger.d("VKNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/VKNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url + ", WebView address : " + thisObject.toString());

        NetworkBridge.logWebviewLoadURLRequest("com.vk.sdk",thisObject,url);
        AdNetworkDiscovery adNetworkDiscovery = CreativeInfoManager.f("com.vk.sdk");
        // A null discovery for the package skips the resource-loaded report, and the load still
        // goes ahead.
        if(adNetworkDiscovery!=null) {
            if (adNetworkDiscovery.d().b(AdNetworkConfiguration.USE_WEBVIEW_LOADURL_AS_RESOURCE_LOADED_INDICATION)) {
                CreativeInfoManager.a(url, "com.vk.sdk", thisObject,"com.vk.sdk");
            }
        }
        SafeDKWebAppInterface.a("com.vk.sdk",thisObject,url);

        // execute original
        thisObject.loadUrl(url);
    }

}
