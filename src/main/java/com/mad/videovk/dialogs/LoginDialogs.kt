/*
 * Shows a title-less dialog whose WebView loads the "url" argument and watches each page start for
 * an authorization redirect. A URL containing an access token is parsed from its fragment, saved,
 * used to wake the VK session and reported as success. A user-denied URL is reported as a cancel,
 * and any other URL mentioning an error shows a toast and reports an error. The dialog dismisses
 * itself in all three cases. Callers must supply the "url" argument and may set authListener
 * before showing it.
 */
package com.mad.videovk.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.mad.videovk.R
import com.mad.videovk.databinding.DialogLoginWebBinding
import com.mad.videovk.listeners.AuthListener
import com.mad.videovk.view.LollipopFixedWebView
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk

class LoginDialogs : DialogFragment() {
    var authListener: AuthListener? = null

    private var _binding: DialogLoginWebBinding? = null
    /**
     * Null before onCreateView and after onDestroyView, so WebView callbacks reach it only through
     * safe calls.
     */
    private val binding get() = _binding
    /**
     * Resolved on first use, which happens in onViewCreated once the view exists; the !! throws if
     * it is read without a view.
     */
    private val webView by lazy {
        view?.findViewById<LollipopFixedWebView>(R.id.webView)!!
    }

    /**
     * Back press or an outside touch lands here and is reported to the listener as a cancel.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        authListener?.onCancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before any content is set, which onCreateDialog
        // does ahead of onCreateView.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogLoginWebBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = MyWebViewClient()
        // requireArguments throws if no arguments were set.
        webView.loadUrl(requireArguments().getString("url", ""))
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Ignores callbacks that arrive while the fragment is not visible.
            if (!isVisible) return
            binding?.progressBar?.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (!isVisible) return
            // Branch order matters: a user-denied URL also contains "error", so it must be matched
            // before the generic error branch.
            when {
                url.contains("access_token") -> {
                    // Hides the redirect page and shows progress while the token is stored.
                    webView.visibility = View.GONE
                    binding?.progressBar?.visibility = View.VISIBLE
                    // the token parameters follow the '#' of the redirect url
                    val accessToken = VKAccessToken.tokenFromUrlString(url.substring(url.indexOf('#') + 1))
                    accessToken.save()
                    // Activates the session from the token that was just saved, so that step must
                    // come first.
                    VKSdk.wakeUpSession(context!!)
                    authListener?.onSuccess()
                    dismiss()
                }
                url.contains("error_reason=user_denied") -> {
                    authListener?.onCancel()
                    dismiss()
                }
                // Catches every remaining URL containing "error" after the two branches above.
                url.contains("error") -> {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                    authListener?.onError(getString(R.string.error))
                    dismiss()
                }
            }
        }
    }
}
