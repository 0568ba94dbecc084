/*
 * Opens a video's player link in a full-screen WebView and keeps its playback tied to the
 * activity's lifecycle. If the link is missing, it shows a toast and closes.
 */
package com.mad.videovk.players

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays a video's external or embedded player link, given as the "url" extra, in a WebView that
 * fills the screen. Pages the link leads to open in the same view.
 */
class WebPlayer : AppCompatActivity() {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in code rather than from a layout, and assigned before the url check, so onDestroy
        // can always reach it, even after the early finish.
        webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets the page start playback without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // With a WebViewClient set, links load inside this view instead of being handed to a
        // browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()

        // A video with neither an external nor a player link has nothing to open.
        val url = intent.getStringExtra("url")
        if (url == null) {
            Toast.makeText(this, "Can not play video", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        // Stops the page's sound while the player is not in front.
        webView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity so it releases its resources.
        webView.destroy()
        super.onDestroy()
    }
}
