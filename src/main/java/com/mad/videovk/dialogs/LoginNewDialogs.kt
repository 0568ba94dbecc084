/*
 * Signs a user in with the typed e-mail and password and retries the same request when VK asks for
 * a captcha or a two-step code. submit builds the form from the fields plus whichever answer id is
 * pending, and requestToken posts it on a background coroutine, then calls the listener methods of
 * this same dialog on the main thread. onToken stores the token for the SDK; onError and onCaptcha
 * re-enable the button and decide which answer the next submit sends. captchaSid and validationSid
 * are the state shared between a response and the next submit.
 */
package com.mad.videovk.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.mad.videovk.New2LoginActivity
import com.mad.videovk.R
import com.mad.videovk.api.auth.Error2Auth
import com.mad.videovk.api.auth.ErrorCaptcha
import com.mad.videovk.databinding.DialogLoginNativeBinding
import com.mad.videovk.listeners.VKAuthListener
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Credential sign-in: e-mail and password go to VK's token endpoint (grant_type=password). A captcha
 * or a two-step answer shows the code field (and the captcha picture) and the same request is sent
 * again with the answer. The token becomes the SDK's current token, then New2LoginActivity opens
 * MainActivity.
 */
class LoginNewDialogs : DialogFragment(), VKAuthListener {

    private var _binding: DialogLoginNativeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the response handlers check _binding
     * first because a reply can arrive after the view is gone.
     */
    private val binding get() = _binding!!
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * The IO dispatcher carries the blocking execute call; every result is switched back to Main
     * before it touches views.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    // The pending answer: captcha_sid for a captcha, validation_sid for a two-step code.
    private var captchaSid: String? = null
    private var validationSid: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogLoginNativeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The code field and captcha picture stay hidden until a response asks for them.
        binding.codeEditText.visibility = View.GONE
        binding.firstImage.visibility = View.GONE
        binding.submitButton.setOnClickListener { submit() }
        binding.cancelLoginButton.setOnClickListener {
            // Cancel removes this fragment through a transaction rather than calling dismiss.
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    private fun submit() {
        // linkedMapOf keeps insertion order, so the form fields are posted in this order, and any
        // answer fields are appended after them.
        val params = linkedMapOf(
            "grant_type" to "password",
            "client_id" to remoteConfig.getLong("vk_id").toString(),
            "username" to binding.emailEditText.text.toString().trim(),
            "password" to binding.passwordEditText.text.toString(),
            "scope" to "photos,video,stories,friends,groups,wall,messages,email,phone_number,offline",
            "2fa_supported" to "1",
            "v" to "5.154"
        )
        // One field carries both kinds of answer. At most one id is pending, since onError and
        // onCaptcha each clear the other. For example, after a captcha with sid "123" and typed
        // "abc", the form gains captcha_sid=123 and captcha_key=abc.
        val answer = binding.codeEditText.text.toString().trim()
        captchaSid?.let {
            params["captcha_sid"] = it
            params["captcha_key"] = answer
        }
        validationSid?.let { params["code"] = answer }
        // Disabled so a second tap can't send a duplicate request. Only onError and onCaptcha
        // enable it again; on success the activity moves on.
        binding.submitButton.isEnabled = false
        binding.hintText.text = ""
        requestToken(params, this)
    }

    /** POSTs the form to oauth.vk.com/token and hands the answer to the listener on the main thread. */
    private fun requestToken(params: Map<String, String>, listener: VKAuthListener) {
        scope.launch {
            val form = FormBody.Builder()
            params.forEach { (key, value) -> form.add(key, value) }
            val request = Request.Builder().url("https://oauth.vk.com/token").post(form.build()).build()
            val body: ByteArray = try {
                // A response without a body becomes an empty array. A network failure reports the
                // exception message, or an empty string, to onError.
                OkHttpClient().newCall(request).execute().use { it.body?.bytes() ?: ByteArray(0) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { listener.onError(e.message ?: "") }
                return@launch
            }
            val json = try {
                // A body that isn't JSON becomes an empty object, so it falls to the else branch
                // and onError gets the raw text.
                JSONObject(String(body))
            } catch (e: Exception) {
                JSONObject()
            }
            withContext(Dispatchers.Main) {
                when {
                    // Every non-empty top-level field is rejoined as key=value with "&". For
                    // example, {"access_token":"t","expires_in":0,"user_id":5} gives
                    // "access_token=t&expires_in=0&user_id=5", because optString turns 0 into "0".
                    json.optString("access_token").isNotEmpty() -> listener.onToken(
                        json.keys().asSequence()
                            .filter { json.optString(it).isNotEmpty() }
                            .joinToString("&") { "$it=${json.optString(it)}" })
                    // Only need_captcha is parsed here. need_validation and every other error
                    // reach onError as the raw body, which onError parses again.
                    json.optString("error") == "need_captcha" ->
                        listener.onCaptcha(Gson().fromJson(String(body), ErrorCaptcha::class.java), body)
                    else -> listener.onError(String(body))
                }
            }
        }
    }

    override fun onToken(token: String) {
        // The token comes as "access_token=..&expires_in=..&user_id=..", the form the SDK parses.
        val vkAccessToken = VKAccessToken.tokenFromUrlString(token)
        // The token string then reaches onError. It is not JSON, so it parses as an empty object
        // and the hint shows the generic error text.
        if (vkAccessToken == null) {
            onError(token)
            return
        }
        // The token is stored first; wakeUpSession then restores the SDK session from it.
        vkAccessToken.save()
        VKSdk.wakeUpSession(requireContext())
        onSuccess()
    }

    /**
     * Does nothing when the host activity is not New2LoginActivity.
     */
    override fun onSuccess() {
        (activity as? New2LoginActivity)?.openMainActivity()
    }

    override fun onError(errorBody: String) {
        if (_binding == null) return
        binding.submitButton.isEnabled = true
        // Both pending ids are cleared so a failed answer is not resent; a fresh need_validation
        // below sets one again.
        captchaSid = null
        validationSid = null
        binding.firstImage.visibility = View.GONE
        val json = try {
            JSONObject(errorBody)
        } catch (e: Exception) {
            JSONObject()
        }
        // The hint stays as submit cleared it; only the code field is shown.
        if (json.optString("error") == "need_validation") {
            // Two-step sign-in: the code sent by SMS or an app goes in the code field.
            validationSid = Gson().fromJson(errorBody, Error2Auth::class.java).validationSid
            binding.codeEditText.text = null
            binding.codeEditText.visibility = View.VISIBLE
            binding.codeEditText.requestFocus()
            return
        }
        binding.codeEditText.visibility = View.GONE
        // Falls back to R.string.error when there is no error_description, for example on a
        // network failure message or a body that isn't JSON.
        binding.hintText.text = json.optString("error_description").ifEmpty { getString(R.string.error) }
    }

    override fun onCaptcha(errorCaptcha: ErrorCaptcha, errorBody: ByteArray) {
        if (_binding == null) return
        binding.submitButton.isEnabled = true
        // A captcha replaces any pending two-step id, so the next submit sends captcha_sid and
        // captcha_key only.
        validationSid = null
        captchaSid = errorCaptcha.captchaSid
        binding.firstImage.visibility = View.VISIBLE
        // Glide ties the image load to this fragment's lifecycle.
        Glide.with(this).load(errorCaptcha.captchaImg).into(binding.firstImage)
        binding.codeEditText.text = null
        binding.codeEditText.visibility = View.VISIBLE
        binding.codeEditText.requestFocus()
    }
}
