/*
 * Runs the login screen. If a VK session can be restored, it goes straight to MainActivity;
 * otherwise a button clears any session and shows LoginFragment, which reports back through an
 * AuthListener. On success the activity saves the session token on a background thread, fetches
 * the user's profile with users.get, stores its fields in preferences and then opens MainActivity.
 * The request's failed-attempt, error and empty-result paths open MainActivity just as the success
 * path does. Pressing back while the fragment is shown removes it and reports a cancel through the
 * same listener.
 */
package com.mad.videovk

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.mad.videovk.api.user.UserResponse
import com.mad.videovk.databinding.ActivityLoginBinding
import com.mad.videovk.fragment.LoginFragment
import com.mad.videovk.listeners.AuthListener
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.vk.sdk.VKAccessToken
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.methods.media.MediaConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity() {

    /**
     * Only inflated when no session is restored, so it must not be touched on the early-exit path.
     */
    private lateinit var binding: ActivityLoginBinding
    /**
     * Background scope for writing the user session, created once per activity instance.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())
    /**
     * Kept so onBackPressed can report a cancel to the same listener handed to the fragment.
     */
    private var authListener: AuthListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // wakeUpSession restores a saved token. When that succeeds and the user is logged in, no
        // layout is set and the activity finishes at once.
        if (VKSdk.wakeUpSession(applicationContext) && VKSdk.isLoggedIn()) {
            openMainActivity()
        } else {
            binding = ActivityLoginBinding.inflate(layoutInflater)
            setContentView(binding.root)

            binding.submitButton.setOnClickListener { onLoginClick() }
            binding.title.movementMethod = LinkMovementMethod.getInstance()

            AnalyticUtils.trackScreenView("LoginActivity")
        }
    }

    private fun onLoginClick() {
        // The button stays disabled until the fragment reports an error or cancel, so repeated
        // taps cannot start another login while one is running.
        binding.submitButton.isEnabled = false
        binding.submitButton.setText(R.string.login_button_logging)
        // Logs out first so the fragment starts from an empty session rather than an old token.
        VKSdk.logout()
        authListener = object : AuthListener {
            override fun onSuccess() {
                binding.submitButton.isEnabled = false
                binding.submitButton.setText(R.string.login_button_logging)
                // The button stays disabled because the activity finishes once the profile request
                // settles.
                loadInfoUser()
                AnalyticUtils.trackLogin(MediaConstants.SuccessValue)
            }

            override fun onError(errorText: String) {
                binding.submitButton.isEnabled = true
                binding.submitButton.setText(R.string.login_button_failed)
                AnalyticUtils.trackLogin("failed")
            }

            override fun onCancel() {
                binding.submitButton.isEnabled = true
                binding.submitButton.setText(R.string.login_button_failed)
                AnalyticUtils.trackLogin("canceled")
            }
        }

        val loginFragment = LoginFragment()
        // The fragment gets this same listener, so its outcome drives the button states set above.
        loginFragment.setAuthListener(authListener)
        // Uses replace with a tag, so onBackPressed can find this fragment by its class's simple
        // name.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                loginFragment,
                LoginFragment::class.java.simpleName
            )
            .commit()
    }

    private fun loadInfoUser() {
        // Session persistence runs on Dispatchers.IO and is not awaited, so the profile request
        // below starts alongside it.
        scope.launch {
            Utils.updateUserSession(
                this@LoginActivity,
                VKAccessToken.currentToken().email,
                VKAccessToken.currentToken().accessToken
            )
        }

        // Requests the current user with the photo, sex, city, country and birth date fields.
        VKRequest("users.get", VKParameters.from("fields", "photo_100,sex,city,country,bdate"))
            .executeWithListener(object : VKRequest.VKRequestListener() {
                // A failed attempt leaves the profile unsaved and moves on to MainActivity.
                override fun attemptFailed(request: VKRequest, currentAttempt: Int, attemptsTotal: Int) {
                    super.attemptFailed(request, currentAttempt, attemptsTotal)
                    openMainActivity()
                }

                override fun onComplete(response: VKResponse) {
                    super.onComplete(response)

                    val gson = Gson()
                    // Parses the raw JSON into UserResponse. An empty response list means there is
                    // no profile to store.
                    val userResponse: UserResponse = gson.fromJson(response.responseString, UserResponse::class.java)
                    if (userResponse.response.isEmpty()) {
                        openMainActivity()
                        return
                    }
                    // Only the first user is used. Its id is stored both in the app object and in
                    // preferences, and the display name is the first and last name joined by a
                    // space.
                    userResponse.response[0].let {
                        VideoVKApp.setUserId("${it.id}")
                        PreferenceManagerUtils.setUserId(this@LoginActivity, "${it.id}")
                        PreferenceManagerUtils.setUserProfile(
                            this@LoginActivity,
                            "${it.firstName} ${it.lastName}",
                            it.photo100
                        )
                        PreferenceManagerUtils.setUserBirthday(this@LoginActivity, it.bdate)
                        PreferenceManagerUtils.setUserSex(this@LoginActivity, it.sex)
                    }
                    openMainActivity()
                }

                override fun onError(error: VKError) {
                    super.onError(error)
                    openMainActivity()
                }
            })
    }

    /**
     * finish() removes the login screen, so pressing back from MainActivity does not return here.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        val loginFragment: Fragment? = supportFragmentManager.findFragmentByTag(
            LoginFragment::class.java.simpleName
        )
        // Pressing back while the fragment is shown closes it and calls onCancel, which re-enables
        // the button with the failed text. commitAllowingStateLoss lets this run even after the
        // state is saved.
        if (loginFragment != null) {
            supportFragmentManager.beginTransaction().remove(loginFragment).commitAllowingStateLoss()
            authListener?.onCancel()
        } else {
            super.onBackPressed()
        }
    }
}
