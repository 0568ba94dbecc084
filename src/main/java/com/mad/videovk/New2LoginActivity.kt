/*
 * Offers a second login screen that goes straight to MainActivity when a VK session can be
 * restored. Otherwise it shows LoginNewDialogs when the button is pressed. openMainActivity marks
 * the new login flow in preferences before it starts MainActivity and finishes. Pressing back
 * while the dialog fragment is shown removes the fragment instead of leaving the screen.
 */
package com.mad.videovk

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AppCompatActivity
import androidx.concurrent.futures.QI.SgPWqT
import androidx.fragment.app.Fragment
import com.mad.videovk.databinding.ActivityLoginBinding
import com.mad.videovk.dialogs.LoginNewDialogs
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.vk.sdk.VKSdk

class New2LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (VKSdk.wakeUpSession(applicationContext) && VKSdk.isLoggedIn()) {
            openMainActivity()
        } else {
            binding = ActivityLoginBinding.inflate(layoutInflater)
            setContentView(binding.root)

            binding.submitButton.setOnClickListener { onLoginButtonClick() }
            binding.title.movementMethod = LinkMovementMethod.getInstance()

            AnalyticUtils.trackScreenView(SgPWqT.DRIBD)
        }
    }

    private fun onLoginButtonClick() {
        // Clears any existing session before the login fragment is shown.
        VKSdk.logout()

        val loginFragment = LoginNewDialogs()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentContainer, loginFragment, LoginNewDialogs::class.java.simpleName)
            .commit()
    }

    /**
     * Public, unlike LoginActivity's version, so code outside the activity can complete the login.
     * It sets the new-flow flag on every call, including the restored-session path in onCreate.
     */
    fun openMainActivity() {
        PreferenceManagerUtils.setNewLoginFlow(this, true)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        val loginFragment: Fragment? = supportFragmentManager.findFragmentByTag(
            LoginNewDialogs::class.java.simpleName
        )
        // Unlike LoginActivity, removing the fragment here reports nothing and leaves the button
        // as it was.
        if (loginFragment != null) {
            supportFragmentManager.beginTransaction().remove(loginFragment).commitAllowingStateLoss()
        } else {
            super.onBackPressed()
        }
    }
}
