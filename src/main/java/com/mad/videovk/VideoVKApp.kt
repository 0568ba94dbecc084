/*
 * Initializes the analytics, remote config, both databases, the VK SDK and purchases once per
 * process, in an order where the VK app id is read from remote config. Shared state lives in the
 * companion: the event bus, the Room database, and the cached user id, paid flag and settings
 * flag. Those cached values are seeded from preferences at the end of onCreate. The bus hands
 * posts made off the main thread to the main looper, so subscribers run on the main thread.
 */
package com.mad.videovk

import android.app.Application
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.room.Room
import com.activeandroid.ActiveAndroid
import com.activeandroid.Configuration
import com.amplitude.api.Amplitude
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.mad.videovk.orm.DownloadCacheORM
import com.mad.videovk.orm.VideoORM
import com.mad.videovk.orm.room.AppDatabase
import com.mad.videovk.util.Constants
import com.mad.videovk.util.PreferenceManagerUtils
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer
import com.vk.sdk.VKSdk

/**
 * The Application: starts the libraries the screens and services rely on and holds the shared
 * state (event bus, Room database, the signed-in user's id, the settings-changed flag).
 */
class VideoVKApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first: firebaseAnalytics reads it, and any use before onCreate throws because it is
        // lateinit.
        instance = this

        FirebaseApp.initializeApp(this)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Until fetched values are activated, getLong returns these defaults; the fetch is
        // asynchronous, so vk_id below may still come from them.
        remoteConfig.setDefaultsAsync(Constants.config)
        remoteConfig.fetchAndActivate()

        ActiveAndroid.initialize(
            Configuration.Builder(this)
                .addModelClasses(VideoORM::class.java, DownloadCacheORM::class.java)
                .create()
        )
        // The player position is read and written on the main thread (players, DBHelper).
        database = Room.databaseBuilder(this, AppDatabase::class.java, DATABASE_NAME)
            .allowMainThreadQueries()
            .build()

        // The Long from remote config is narrowed with toInt, which keeps only its low 32 bits.
        VKSdk.customInitialize(this, remoteConfig.getLong("vk_id").toInt(), VK_API_VERSION)

        // Amplitude starts only when the manifest supplies its key.
        metaData(AMPLITUDE_KEY)?.let {
            Amplitude.getInstance().initialize(this, it).enableForegroundTracking(this)
        }
        // Purchases is configured on every start, so ProActivity can use Purchases.sharedInstance;
        // a missing meta-data entry becomes an empty string.
        Purchases.configure(PurchasesConfiguration.Builder(this, metaData(REVENUECAT_KEY) ?: "").build())

        AppCompatDelegate.setDefaultNightMode(PreferenceManagerUtils.getTheme(this).nightMode)
        // In-memory copies of stored values; the settings flag starts false in each new process.
        storedUserId = PreferenceManagerUtils.getUserId(this)
        isPro = PreferenceManagerUtils.isPremium(this)
        settingsChanged = false
    }

    /** A key from the manifest's application meta-data, if the build supplies one. */
    private fun metaData(name: String): String? =
        packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(name)

    /**
     * Events are posted from download threads too; subscribers (dialogs, views) run on the main
     * thread, so posts from elsewhere are handed to the main looper.
     */
    private class MainThreadBus : Bus(ThreadEnforcer.ANY) {
        // On the main thread delivery is immediate; from any other thread it is queued on the main
        // looper and happens later, after post has returned.
        override fun post(event: Any) {
            val mainLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainLooper) super.post(event)
            else Handler(mainLooper).post { super.post(event) }
        }
    }

    companion object {
        private const val DATABASE_NAME = "video_player.db"
        private const val VK_API_VERSION = "5.154"
        private const val AMPLITUDE_KEY = "com.amplitude.API_KEY"
        private const val REVENUECAT_KEY = "com.revenuecat.API_KEY"

        private lateinit var instance: VideoVKApp
        private var storedUserId: String = ""
        private var settingsChanged = false

        @JvmStatic
        val bus: Bus = MainThreadBus()

        /**
         * Assigned in onCreate; reading it earlier throws.
         */
        lateinit var database: AppDatabase

        val firebaseAnalytics: FirebaseAnalytics
            get() = FirebaseAnalytics.getInstance(instance)

        /** Paid access as last known in this process (restored purchases set it). */
        var isPro: Boolean = false

        /** The signed-in VK user's id (users.get), stored at sign-in and on each main-screen start. */
        fun getUserId(): String = storedUserId

        /**
         * Changes only the in-process value; nothing here writes it to preferences.
         */
        fun setUserId(id: String) {
            storedUserId = id
        }

        /** Set when a setting that the main screen shows changed; the main screen then recreates. */
        fun isSettingsChanged(): Boolean = settingsChanged

        fun setSettingsChanged(changed: Boolean) {
            settingsChanged = changed
        }
    }
}
