/*
 * Hosts a WebView that opens the mobile mail page, injects a script read from assets after each
 * page finishes, and exposes a JavaScript bridge named JSI. When page script passes a video link
 * to the bridge while an https VK page is loaded, the link's owner id, video id and list parameter
 * are posted as a form with the WebView's cookies. The player parameters in the JSON reply become
 * a VKVideo, whose size dialog queues a download. pageUrl is written by the WebViewClient on the
 * UI thread and read on the bridge's background thread.
 */
package com.mad.videovk.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mad.videovk.R
import com.mad.videovk.SplashActivity
import com.mad.videovk.api.video.Files
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.databinding.FragmentDialogsWebBinding
import com.mad.videovk.fragment.abstracts.BaseFragment
import com.mad.videovk.listeners.WebViewListener
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.vk.sdk.VKSdk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.proxy.Ccn.BfETOJUEp
import org.json.JSONObject
import timber.log.Timber

class WebViewFragment : BaseFragment(), WebViewListener {
    private var _binding: FragmentDialogsWebBinding? = null
    /**
     * Throws if used before onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!
    /**
     * Read from assets once, on the first page finish, and then reused for every later injection,
     * so a context must be attached at that moment.
     */
    private val jsScript: String by lazy { requireContext().assets.open("web_video.txt").bufferedReader().use { it.readText() } }
    /**
     * Holds the last URL reported by onPageStarted, so the bridge checks the page that is
     * currently loading.
     */
    @Volatile
    private var pageUrl: String? = null

    private fun isVkPage(url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        val host = uri.host ?: return false
        return uri.scheme == "https" && (host == "vk.com" || host.endsWith(".vk.com"))
    }

    /**
     * Registered as JSI in onViewCreated, and its annotated methods are called on a WebView
     * background thread, not the main thread.
     */
    inner class WebAppInterface {
        /**
         * Receives a video link from page script, resolves it to a VKVideo over the network, and
         * shows the size dialog, or a toast on failure.
         */
        @JavascriptInterface
        fun ah(link: String) {
            if (!isVkPage(pageUrl)) {
                return
            }
            // The non-cancelable dialog stays up until the request returns or throws.
            val dialog = MaterialDialog(context!!)
                .title(R.string.dialog_title_search)
                .message(R.string.dialog_message_parsing_link)
                .cancelable(false)
                .customView(R.layout.view_loading)
            dialog.show()
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val linkUri = Uri.parse(link)
                    // Worked example: path /video-123_456 splits into /video-123 and 456. The text
                    // after "video" gives owner -123, and the second part gives video id 456. A
                    // path without an underscore throws here and is caught below.
                    val split = linkUri.path!!.split("_")
                    val video_owner_id = Integer.parseInt(split[0].substring(split[0].indexOf("video") + 5))
                    val video_id = Integer.parseInt(split[1])
                    // A link without a list query parameter throws here, which leads to the
                    // failure branch.
                    val show_list = linkUri.getQueryParameter("list")!!
                    val client = OkHttpClient()
                    // With owner -123 and video 456, the field named by BfETOJUEp.yjBjrHgumhseb
                    // gets -123_1 and the video field gets -123_456.
                    val requestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("act", "show")
                        .addFormDataPart("al", "1")
                        .addFormDataPart("al_ad", "0")
                        .addFormDataPart("autoplay", "1")
                        .addFormDataPart("force_no_repeat", "1")
                        .addFormDataPart("module", "profile_own_videos")
                        .addFormDataPart("show_next", "1")
                        .addFormDataPart("list", show_list)
                        .addFormDataPart(BfETOJUEp.yjBjrHgumhseb, "%s_1".format(video_owner_id))
                        .addFormDataPart("video", "%s_%s".format(video_owner_id, video_id))
                        .build()
                    val request = Request.Builder()
                        .url("https://vk.com/al_video.php?act=show")
                        .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.130 Safari/537.36")
                        .addHeader("Cookie", CookieManager.getInstance().getCookie("https://vk.com/"))
                        .addHeader("Connection", "close")
                        .post(requestBody)
                        .build()
                    // Blocking call, acceptable only because this coroutine runs on
                    // Dispatchers.IO.
                    val response = client.newCall(request).execute()
                    // The dialog closes here for both success and HTTP failure, before the body is
                    // parsed.
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                    // A non-success status only closes the response, with no toast shown.
                    if (response.isSuccessful) {
                        val body = response.body!!.string()
                        // Skips any text before the first brace, then walks payload[1][4].player.
                        // Any missing index or key throws JSONException, which is handled in the
                        // catch.
                        val json = JSONObject(body.substring(body.indexOf("{"))).getJSONArray("payload").getJSONArray(1).getJSONObject(4).getJSONObject("player")
                        val answer = json.getJSONArray("params")
                        val answerObject = answer.getJSONObject(0)
                        val aid = answerObject.getInt("vid")
                        val oid = answerObject.getInt("oid")
                        val vkVideo = VKVideo(aid, oid)
                        vkVideo.title = answerObject.getString("md_title")
                        vkVideo.duration = answerObject.getInt("duration")
                        vkVideo.photo = answerObject.getString("jpg")
                        // optString with a null fallback leaves each quality that the reply lacks
                        // as null instead of an empty string.
                        vkVideo.files = Files().also { files ->
                            files.mp4_240 = answerObject.optString("url240", null)
                            files.mp4_360 = answerObject.optString("url360", null)
                            files.mp4_480 = answerObject.optString("url480", null)
                            files.mp4_720 = answerObject.optString("url720", null)
                            files.mp4_1080 = answerObject.optString("url1080", null)
                            files.mp4_1440 = answerObject.optString("url1440", null)
                            files.mp4_2160 = answerObject.optString("url2160", null)
                        }
                        // The size dialog must be built on the main thread.
                        withContext(Dispatchers.Main) {
                            showVideoInfo(vkVideo)
                        }
                    } else response.close()
                } catch (e: Exception) {
                    // Logs the real exception plus a second one whose message carries the failing
                    // link.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    FirebaseCrashlytics.getInstance().recordException(NullPointerException("WebAppInterface: $link"))
                    withContext(Dispatchers.Main) {
                        // The dialog is still showing only if the failure happened before the
                        // dismissal above. Errors thrown while parsing a successful reply
                        // therefore end without a toast.
                        if (dialog.isShowing) {
                            dialog.dismiss()
                            Toast.makeText(context!!, R.string.dialog_message_display_current_link_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the binding so that binding, the WebView clients and onViewCreated can reach the
     * views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = FragmentDialogsWebBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    /**
     * Returns false after the WebView steps back through its own history, and true when it has no
     * history left.
     */
    override fun shouldOverrideLoading(): Boolean {
        return if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            false
        } else {
            true
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(R.string.toolbar_webview))

        // JavaScript and DOM storage are needed for the page, the injected script and the bridge
        // calls.
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.webChromeClient = CustomWebChromeClient()
        binding.webView.webViewClient = CustomWebViewClient()
        // Page script reaches WebAppInterface under the name JSI.
        binding.webView.addJavascriptInterface(WebAppInterface(), "JSI")
        CookieManager.getInstance().setAcceptCookie(true)
        // Third-party cookies are allowed for this WebView, in addition to the global cookie
        // acceptance above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        binding.webView.loadUrl("https://m.vk.com/mail")
        // Any nonzero remote value shows the dialog on every view creation. Confirming logs out of
        // the SDK, clears the new-login-flow preference, starts SplashActivity in a fresh task and
        // finishes this activity, while declining only closes the dialog.
        if (FirebaseRemoteConfig.getInstance().getLong("split_login_credential_v2") != 0L) {
            MaterialDialog(requireContext()).apply {
                title(R.string.new_login_flow)
                message(text = getString(R.string.new_login_flow_message))
                cancelable(false)
                positiveButton {
                    VKSdk.logout()
                    PreferenceManagerUtils.setNewLoginFlow(requireContext(), false)
                    val intent = Intent(requireContext(), SplashActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    requireActivity().finish()
                }
                negativeButton {
                    it.dismiss()
                }
            }.show()
        }
    }

    /**
     * The callback queues the chosen quality. When downloadService is null nothing is queued, but
     * the toast still appears.
     */
    private fun showVideoInfo(video: VKVideo) =
        Utils.showSizeDialog(requireContext(), video) {
            downloadService?.startVideoDownload(video, it.quality)
            Toast.makeText(requireContext(), getString(R.string.dialog_message_add_video_download_queue), Toast.LENGTH_SHORT).show()
        }

    inner class CustomWebViewClient : WebViewClient() {
        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            // Stored before super, so a bridge call made during the new load is checked against
            // the new URL.
            pageUrl = url
            super.onPageStarted(webView, url, favicon)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            super.onPageFinished(webView, url)
            // Runs on every page finish, including reloads, but only while the fragment is
            // visible.
            if (isVisible) {
                webView.loadUrl("javascript:$jsScript")
            }
        }
    }

    inner class CustomWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding.progressBar.progress = newProgress
            // The bar hides once progress reaches 100 and reappears as soon as a new load reports
            // less.
            binding.progressBar.visibility = if (newProgress > 99) View.INVISIBLE else View.VISIBLE
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.run {
                Timber.d(message())
            }
            // Returning true marks the message as handled after it has been logged through Timber.
            return true
        }

    }
}
