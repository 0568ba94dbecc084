/*
 * Runs a token-based sign-in inside a WebView: it builds an authorize URL, loads it, and checks
 * every page start for a redirect that carries a token, a denial or an error. When a token is
 * found it is saved, the SDK session is woken, the listener is told, and the fragment removes
 * itself. The cancel button and the error branches end the same way: the listener is notified
 * first, then the fragment is removed. The binding is set in onCreateView, and all later code
 * reads it through requireBinding. Callbacks only reach a listener that was set through
 * setAuthListener before the flow ends.
 */
package com.mad.videovk.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mad.videovk.R
import com.mad.videovk.databinding.FragmentLoginWebBinding
import com.mad.videovk.listeners.AuthListener
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk
import com.vk.sdk.util.VKUtil
import java.net.URLDecoder

class LoginFragment : Fragment() {

    private var binding: FragmentLoginWebBinding? = null
    private var authListener: AuthListener? = null
    /**
     * The client id in the URL comes from the "vk_id" remote-config value, read as a Long and
     * narrowed to Int.
     */
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginWebBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Every ending of the flow (success, cancel, error) calls this after the listener has been
     * notified.
     */
    private fun removeFragment() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    /**
     * This throws if it is called before onCreateView has set the binding.
     */
    private fun requireBinding(): FragmentLoginWebBinding {
        return binding!!
    }

    private fun onCancelClick(view: View) {
        authListener?.onCancel()
        removeFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding().actionButton.setOnClickListener(this::onCancelClick)
        // response_type=token makes the redirect to redirect_uri carry the token in the URL
        // fragment after '#', which onPageStarted parses.
        val url = "https://oauth.vk.com/authorize?client_id=${
            remoteConfig.getLong("vk_id").toInt()
        }&scope=photos,video,stories,friends,groups,wall,messages,email,phone_number,offline&redirect_uri=https://oauth.vk.com/blank.html&display=mobile&response_type=token&revoke=1&v=5.154"
        // JavaScript and cookies, including third-party cookies for this WebView, are enabled
        // before the first load so the sign-in pages can keep their session.
        requireBinding().webView.settings.javaScriptEnabled = true
        requireBinding().webView.webViewClient = MyWebViewClient()
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(requireBinding().webView, true)
        requireBinding().webView.loadUrl(url)
    }

    fun setAuthListener(authListener: AuthListener?) {
        this.authListener = authListener
    }

    /**
     * This is an inner class so it can reach the binding, isVisible and the listener of the
     * fragment.
     */
    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            requireBinding().progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Redirects that arrive while the fragment is not visible, for example after it has
            // been removed, are ignored.
            if (!isVisible) return
            var token: VKAccessToken? = null
            // The authorize_url value can be percent-encoded more than once. If it was encoded
            // twice, the first decode still shows "%23", and only the second decode exposes the
            // '#' before the token part.
            if (url.contains("authorize_url")) {
                requireBinding().webView.visibility = View.GONE
                requireBinding().progressBar.visibility = View.VISIBLE
                val res = VKUtil.explodeQueryString(url)!!
                var a: String = res["authorize_url"] as String
                for (i in 1..5) {//делаем до 5 попыток декодирования для получения токена
                    a = URLDecoder.decode(a, "UTF-8")
                    if (a.indexOf('#') != -1) {
                        var at = a.substring(a.indexOf('#') + 1)
                        token = VKAccessToken.tokenFromUrlString(at)//объект VKAccessToken из строки
                        if (token != null) break
                    }
                }
                if (token != null) {
                    token.save()
                    VKSdk.wakeUpSession(context!!)
                    authListener?.onSuccess()
                    removeFragment()
                }
            } else if (url.contains("access_token")) {
                requireBinding().webView.visibility = View.GONE
                requireBinding().progressBar.visibility = View.VISIBLE
                // If there is no '#', indexOf returns -1 and the +1 makes it 0, so the whole URL
                // is parsed.
                var a = url.substring(url.indexOf('#') + 1)
                token = VKAccessToken.tokenFromUrlString(a)//объект VKAccessToken из строки
                // The fallbacks run in turn: the raw fragment, then authorize_url decoded once,
                // then decoded twice; a redirect without authorize_url skips the two fallbacks.
                if (token == null) run {
                    val res = VKUtil.explodeQueryString(url)!!
                    var at: String =
                        URLDecoder.decode(res["authorize_url"] as String? ?: return@run, "UTF-8")
                    try {
                        var t: String = at.substring(at.indexOf('#') + 1)
                        token = VKAccessToken.tokenFromUrlString(t)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (token == null) {
                        var u: String = URLDecoder.decode(at, "UTF-8")
                        u = u.substring(u.indexOf('#') + 1)
                        token = VKAccessToken.tokenFromUrlString(u)
                    }
                }
                // Without a token the sign-in failed: reported as the error redirect below is.
                if (token == null) {
                    Toast.makeText(context, R.string.requestError, Toast.LENGTH_SHORT).show()
                    authListener?.onError(getString(R.string.requestError))
                    removeFragment()
                    return
                }
                token.save()
                VKSdk.wakeUpSession(context!!)
                authListener?.onSuccess()
                removeFragment()
            } else if (url.contains("error_reason=user_denied")) {
                authListener?.onCancel()
                removeFragment()
            } else if (url.contains("error")) {
                Toast.makeText(context, R.string.requestError, Toast.LENGTH_SHORT).show()
                authListener?.onError(getString(R.string.requestError))
                removeFragment()
            }
        }
    }

}
