/*
 * Routes each launch straight to the right first screen and then closes itself, so going back from
 * that screen never returns here.
 */
package com.mad.videovk

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mad.videovk.databinding.ActivitySplashBinding
import com.vk.sdk.VKSdk

/**
 * The launcher: opens the main screen when a VK session is live, else the sign-in screen (the
 * credential one when remote config split_login_credential_v2 is on). The intent's action (the
 * download notifications' OPEN_DOWNLOADING_INTENT / OPEN_DOWNLOADED_INTENT) and its "link" extra
 * go on to the main screen, which handles them.
 */
class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val target = when {
            // wakeUpSession runs first, and isLoggedIn is asked only when it returns true; a live
            // session wins over the config flag.
            VKSdk.wakeUpSession(applicationContext) && VKSdk.isLoggedIn() -> MainActivity::class.java
            // Any non-zero value selects the credential screen; the fetch started by the
            // Application is asynchronous, so a launch can still see older or default values.
            FirebaseRemoteConfig.getInstance().getLong("split_login_credential_v2") != 0L -> New2LoginActivity::class.java
            else -> LoginActivity::class.java
        }
        val next = Intent(this, target)
        next.action = intent.action
        intent.getStringExtra(EXTRA_LINK)?.let { next.putExtra(EXTRA_LINK, it) }
        startActivity(next)
        // Finishing here keeps the splash out of the back stack.
        finish()
    }

    companion object {
        private const val EXTRA_LINK = "link"
    }
}
