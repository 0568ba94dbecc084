/*
 * Hosts the app's main screen: a navigation drawer whose items swap screens in one container, plus
 * ads, in-app updates, purchase restore and a bound download service. onCreate builds the drawer,
 * whose first selection shows a screen. It also creates the notification channel, starts the
 * update check, initialises the ad SDK and restores purchases. onStart checks the VK session: if
 * logged in, it fetches the profile and starts and binds the download service; otherwise it opens
 * the login screen and finishes. Download callbacks from the service are fanned out to every
 * fragment that implements DownloadListener. Two per-instance counters of screen changes and video
 * opens decide when an interstitial is shown, at intervals read from remote config.
 */
package com.mad.videovk

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.MaterialDialog
import com.amplitude.api.Amplitude
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.user.UserResponse
import com.mad.videovk.databinding.ActivityMainBinding
import com.mad.videovk.event.BusEvents
import com.mad.videovk.fragment.CatalogFragment
import com.mad.videovk.fragment.FavoriteFragment
import com.mad.videovk.fragment.FriendsFragment
import com.mad.videovk.fragment.GroupsFragment
import com.mad.videovk.fragment.LikesFragment
import com.mad.videovk.fragment.LinkVideoFragment
import com.mad.videovk.fragment.MessagesFragment
import com.mad.videovk.fragment.NewsFragment
import com.mad.videovk.fragment.OurGroupFragment
import com.mad.videovk.fragment.SearchFragment
import com.mad.videovk.fragment.WallFragment
import com.mad.videovk.fragment.WebViewFragment
import com.mad.videovk.fragment.ads.AdInterstitialNativeFragment
import com.mad.videovk.fragment.ads.AdOnStartNativeFragment
import com.mad.videovk.fragment.interfaces.AdStatusInterface
import com.mad.videovk.fragment.tabs.FragmentTabsDownloaded
import com.mad.videovk.fragment.tabs.FragmentTabsVideo
import com.mad.videovk.listeners.WebViewListener
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.service.CheckOutFileService
import com.mad.videovk.service.DownloadFileService
import com.mad.videovk.service.DownloadListener
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.FileUtils
import com.mad.videovk.util.MopubUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.mikepenz.iconics.utils.colorInt
import com.mikepenz.materialdrawer.holder.StringHolder
import com.mikepenz.materialdrawer.iconics.iconicsIcon
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.ProfileDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.badgeText
import com.mikepenz.materialdrawer.model.interfaces.descriptionText
import com.mikepenz.materialdrawer.model.interfaces.iconDrawable
import com.mikepenz.materialdrawer.model.interfaces.iconUrl
import com.mikepenz.materialdrawer.model.interfaces.nameRes
import com.mikepenz.materialdrawer.model.interfaces.nameText
import com.mikepenz.materialdrawer.util.updateBadge
import com.mikepenz.materialdrawer.widget.AccountHeaderView
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getCustomerInfoWith
import com.squareup.otto.Subscribe
import com.vk.sdk.VKSdk
import com.vk.sdk.api.VKApi
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import com.vk.sdk.api.httpClient.events.AdConstants
import org.json.JSONObject
import timber.log.Timber
import java.util.Calendar

/**
 * Acts as the service's DownloadListener, so one registration relays download events to whichever
 * fragments are attached. Also receives install-state updates from the Play update library while a
 * flexible update downloads.
 */
class MainActivity : AppCompatActivity(), DownloadListener, InstallStateUpdatedListener {
    
    private lateinit var binding: ActivityMainBinding
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast, because 0 + 2000 is in the past.
     */
    private var backPressedTime: Long = 0
    /**
     * Number of screen changes since this activity instance was created; read only by
     * maybeShowAdAfterScreenChange.
     */
    private var screenOpenCount = 0
    /**
     * Incremented for each OpenOrDownload bus event. An interstitial is shown when it reaches a
     * multiple of the remote "ad_open_video" value.
     */
    private var videoOpenCount = 0
    /**
     * Banner found in the layout by loadOnStartAd. It stays null for premium users or until the ad
     * SDK has initialised; destroyed in onDestroy.
     */
    private var maxAdView: MaxAdView? = null
    /**
     * Created on the first loadInterstitialAd call and reused afterwards; destroyed in onDestroy.
     */
    private var interstitialAd: MaxInterstitialAd? = null
    /**
     * Values are read when each method runs, so whatever config is active at that moment applies.
     */
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    /**
     * Created on first use. The same instance registers and unregisters this activity as install
     * listener, so the removal in onDestroy matches the registration.
     */
    private val updateManager by lazy { AppUpdateManagerFactory.create(this) }
    /**
     * Debug log text shown in logView, newest entry first. Only touched inside
     * synchronized(logBuilder) blocks.
     */
    private val logBuilder = StringBuilder()
    /** Set once bindService is called; onDestroy unbinds only then. */
    private var serviceBound = false

    companion object {
        /**
         * Used for both the flexible and the immediate update flow; onActivityResult only logs a
         * successful result for it.
         */
        private const val REQUEST_CODE_FLEXIBLE_UPDATE = 543
        /**
         * Shared by the pro screen, the settings screen and the first-launch promotion. A
         * qualifying result makes onActivityResult recreate the activity.
         */
        private const val REQUEST_CODE_PRO_FEATURE = 645
        /**
         * Drawer identifiers 14 and 15 sit between the screen items 1–13 and the support item 16;
         * navigateToDrawerItem matches on the same values.
         */
        private const val MENU_SHOP: Long = 14
        private const val MENU_SETTINGS: Long = 15
    }

    /**
     * The binding must exist before initNavigationDrawer, which fills binding.slider. Its initial
     * setSelection fires the click listener, so a screen is already placed in the container before
     * the later steps run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.drawerLayout)

        // A deep link handled afterwards by handleLinkIntent replaces the screen chosen here,
        // because showFragment swaps the container's content.
        initNavigationDrawer(savedInstanceState)
        setupNotifications()
        checkRemovedAppNotice()
        handleLinkIntent()
        checkAppUpdate()
        CheckOutFileService.enqueueWork(this)
        initAppLovinSdk()
        restorePurchases()
        promoteProIfNeeded()
    }

    /**
     * Only acts when the launching intent carries a "link" extra. The link screen goes through
     * showFragment, so it also counts as a screen change for ads.
     */
    private fun handleLinkIntent() {
        if (intent.hasExtra("link")) {
            showFragment(LinkVideoFragment.newInstance(intent.getStringExtra("link")))
        }
    }

    /**
     * When the remote "remove_app_show" flag is on, opens UpdateActivity with a remote link and
     * text. This activity is not finished, so it stays underneath.
     */
    private fun checkRemovedAppNotice() {
        if (this.remoteConfig.getBoolean("remove_app_show")) {
            val intent = Intent(this, UpdateActivity::class.java)
            intent.putExtra("link", this.remoteConfig.getString("remove_app_link"))
            intent.putExtra(AdConstants.TextKey, this.remoteConfig.getString("remove_app_text"))
            startActivity(intent)
        }
    }

    /**
     * The update info arrives asynchronously. An update already downloaded only needs the install
     * snackbar. An available one starts the flexible flow when allowed, otherwise the immediate
     * flow, and does nothing if neither type is allowed.
     */
    private fun checkAppUpdate() {
        val appUpdateInfoTask = getAppUpdateManager().appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) showUpdateReadySnackbar()
            else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
                    getAppUpdateManager().startUpdateFlowForResult(
                        appUpdateInfo, this, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build(), REQUEST_CODE_FLEXIBLE_UPDATE
                    )
                else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                    getAppUpdateManager().startUpdateFlowForResult(
                        appUpdateInfo, this, AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(), REQUEST_CODE_FLEXIBLE_UPDATE
                    )
            }
        }
        // Registered on each creation, whatever the update state, so onStateUpdate can show the
        // snackbar once a flexible download finishes; onDestroy unregisters it.
        getAppUpdateManager().registerListener(this)
    }

    /**
     * Every entry pushed by openFragment is named "back". Popping that name inclusively therefore
     * clears the whole detail stack. The count check avoids queuing a pop when the stack is empty.
     */
    private fun popBackStackIfAny() {
        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack("back", FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * A non-empty stored full name counts as logged in. Otherwise it returns null and the slider
     * has no header until fetchVkUserProfile stores a name and calls this again. The profile
     * description is built from the stored user id.
     */
    private fun createAccountHeader(): AccountHeaderView? {
        val isLogged = !TextUtils.isEmpty(PreferenceManagerUtils.getUserFullName(this))

        if (isLogged) {
            val accountHeader = AccountHeaderView(this).apply {
                selectionListEnabledForSingleProfile = false
                val profileDrawerItem = ProfileDrawerItem()
                profileDrawerItem.nameText = PreferenceManagerUtils.getUserFullName(this@MainActivity)
                profileDrawerItem.iconUrl = PreferenceManagerUtils.getUserAvatar(this@MainActivity)
                profileDrawerItem.descriptionText = "https://m.vk.com/id" + PreferenceManagerUtils.getUserId(this@MainActivity)
                addProfiles(profileDrawerItem)
            }
            accountHeader.attachToSliderView(binding.slider)
            return accountHeader
        }
        return null
    }

    private fun getAppUpdateManager(): AppUpdateManager = updateManager

    /**
     * The mediation provider must be set before initializeSdk. The on-start ad is loaded only from
     * the init callback, so no ad request runs before the SDK is ready.
     */
    private fun initAppLovinSdk() {
        AppLovinSdk.getInstance(this).mediationProvider = "max"
        AppLovinSdk.getInstance(this).initializeSdk {
            loadOnStartAd()
        }
    }

    /**
     * Identifiers 1–13 are the screen items. 14 (shop, only for non-premium users), 15 (settings)
     * and 16 (support) follow. The same ids drive navigateToDrawerItem, the badge updates on 13
     * and the selection saved in onSaveInstanceState.
     */
    private fun initNavigationDrawer(savedInstanceState: Bundle?) {
        binding.slider.apply {
            accountHeader = createAccountHeader()
            delayOnDrawerClose = 100

            val popularItem = PrimaryDrawerItem()
            popularItem.identifier = 1L
            popularItem.nameRes = R.string.menu_popular
            popularItem.iconicsIcon = GoogleMaterial.Icon.gmd_videocam

            val catalogItem = PrimaryDrawerItem()
            catalogItem.identifier = 2L
            catalogItem.nameRes = R.string.catalog
            catalogItem.iconicsIcon = GoogleMaterial.Icon.gmd_video_library

            val movieItem = PrimaryDrawerItem()
            movieItem.identifier = 3L
            movieItem.nameRes = R.string.video_category_movie
            // The movie item alone gets a tinted icon and matching text colour to stand out from
            // the other entries.
            movieItem.iconDrawable = IconicsDrawable(this@MainActivity, GoogleMaterial.Icon.gmd_theaters).apply {
                colorInt = Color.parseColor("#5687BF")
            }
            movieItem.textColor = ColorStateList.valueOf(Color.parseColor("#5687bf"))

            val groupVideoItem = PrimaryDrawerItem()
            groupVideoItem.identifier = 4L
            groupVideoItem.nameRes = R.string.video_from_your_group
            groupVideoItem.iconicsIcon = GoogleMaterial.Icon.gmd_public

            val albumItem = PrimaryDrawerItem()
            albumItem.identifier = 5L
            albumItem.nameRes = R.string.video_category_album
            albumItem.iconicsIcon = GoogleMaterial.Icon.gmd_view_list

            val messagesItem = PrimaryDrawerItem()
            messagesItem.identifier = 6L
            messagesItem.nameRes = R.string.messages
            messagesItem.iconicsIcon = GoogleMaterial.Icon.gmd_messenger

            val linkItem = PrimaryDrawerItem()
            linkItem.identifier = 7L
            linkItem.nameRes = R.string.download_by_link
            linkItem.iconicsIcon = GoogleMaterial.Icon.gmd_link

            val friendsItem = PrimaryDrawerItem()
            friendsItem.identifier = 8L
            friendsItem.nameRes = R.string.friends
            friendsItem.iconicsIcon = GoogleMaterial.Icon.gmd_person

            val groupsItem = PrimaryDrawerItem()
            groupsItem.identifier = 9L
            groupsItem.nameRes = R.string.item_my_groups
            groupsItem.iconicsIcon = GoogleMaterial.Icon.gmd_supervisor_account

            val searchItem = PrimaryDrawerItem()
            searchItem.identifier = 10L
            searchItem.nameRes = R.string.nav_searc
            searchItem.iconicsIcon = GoogleMaterial.Icon.gmd_search

            val favoriteItem = PrimaryDrawerItem()
            favoriteItem.identifier = 11L
            favoriteItem.nameRes = R.string.favorite_videos
            favoriteItem.iconicsIcon = GoogleMaterial.Icon.gmd_star

            val likesItem = PrimaryDrawerItem()
            likesItem.identifier = 12L
            likesItem.nameRes = R.string.menu_likes
            likesItem.iconicsIcon = GoogleMaterial.Icon.gmd_favorite

            val downloadedItem = PrimaryDrawerItem()
            downloadedItem.identifier = 13L
            downloadedItem.nameRes = R.string.item_offline_videos
            downloadedItem.iconicsIcon = GoogleMaterial.Icon.gmd_file_download
            // Badge is the downloaded-video count at build time; onStart and the UpdateMenuEvent
            // subscriber refresh it later.
            downloadedItem.badgeText = DBHelper.sizeVideo.toString()

            itemAdapter.add(
                popularItem, catalogItem, movieItem, groupVideoItem, albumItem, messagesItem, linkItem,
                friendsItem, groupsItem, searchItem, favoriteItem, likesItem, downloadedItem,
                DividerDrawerItem())

            // Returning false from navigateToDrawerItem lets the drawer close after a tap.
            onDrawerItemClickListener = { _, drawerItem, _ ->
                navigateToDrawerItem(drawerItem.identifier)
            }

            // Restores the slider's own saved state; the shown screen is chosen separately by the
            // setSelection call below.
            setSavedInstance(savedInstanceState)
        }

        // The drawer is built only here, so the shop item reflects the premium flag as it was when
        // the activity was created. It changes only after a recreate.
        if (!PreferenceManagerUtils.isPremium(this@MainActivity)) {
            val shopItem = PrimaryDrawerItem()
            shopItem.identifier = MENU_SHOP
            shopItem.nameRes = R.string.shop
            shopItem.iconDrawable = IconicsDrawable(this@MainActivity, GoogleMaterial.Icon.gmd_shop).apply {
                colorInt = Color.parseColor("#10CA97")
            }
            // Not selectable, so opening the shop never moves the highlight off the current screen
            // and is never saved as the "menu" value.
            shopItem.isSelectable = false
            binding.slider.itemAdapter.add(shopItem)
        }

        val settingsItem = PrimaryDrawerItem()
        settingsItem.identifier = MENU_SETTINGS
        settingsItem.nameRes = R.string.menu_settings
        settingsItem.iconicsIcon = GoogleMaterial.Icon.gmd_settings
        settingsItem.isSelectable = false
        binding.slider.itemAdapter.add(settingsItem)

        binding.slider.itemAdapter.add(DividerDrawerItem())

        val supportItem = SecondaryDrawerItem()
        supportItem.identifier = 16L
        supportItem.nameRes = R.string.support
        supportItem.iconicsIcon = GoogleMaterial.Icon.gmd_support_agent
        supportItem.isSelectable = false
        binding.slider.itemAdapter.add(supportItem)

        // Only the open event matters: it hides the soft keyboard so it does not stay over the
        // drawer.
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                Utils.hideKeyboard(this@MainActivity)
            }

            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerStateChanged(newState: Int) {}
        })

        // load active navigation fragment
        binding.slider.setSelection(savedInstanceState?.getLong("menu") ?: 1L)

        // open the drawer on first launch
        if (PreferenceManagerUtils.isFirstLaunch(this))
            // The same first-launch flag also gates the pro promotion and the interstitial
            // fallback after a failed on-start ad.
            binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * Each screen id builds a fresh fragment and hands it to showFragment. Shop and settings open
     * activities, and support calls Utils.openSupport. Ids with no branch, such as a divider's, do
     * nothing.
     */
    private fun navigateToDrawerItem(identifier: Long): Boolean {
        when (identifier) {
            1L -> showFragment(FragmentTabsVideo.newInstance())
            2L -> showFragment(CatalogFragment.newInstance())
            // Passes a fixed group id string; the unsigned form of the same number is used in the
            // membership check in fetchVkUserProfile.
            3L -> showFragment(OurGroupFragment.newInstance("-112796285"))
            // These screens take the user id held by VideoVKApp, which fetchVkUserProfile sets
            // when the profile request completes.
            4L -> showFragment(NewsFragment.newInstance(VideoVKApp.getUserId()))
            5L -> showFragment(WallFragment.newInstance(VideoVKApp.getUserId(), false))
            // Chooses between the native messages screen and the web view depending on the stored
            // login-flow flag.
            6L -> if (PreferenceManagerUtils.isNewLoginFlow(this@MainActivity)) showFragment(MessagesFragment.newInstance()) else showFragment(
                WebViewFragment())
            7L -> showFragment(LinkVideoFragment.newInstance())
            8L -> showFragment(FriendsFragment.newInstance(VideoVKApp.getUserId()))
            9L -> showFragment(GroupsFragment.newInstance(VideoVKApp.getUserId()))
            10L -> showFragment(SearchFragment.getInstance())
            11L -> showFragment(FavoriteFragment.newInstance())
            12L -> showFragment(LikesFragment.newInstance(VideoVKApp.getUserId()))
            13L -> showFragment(FragmentTabsDownloaded.newInstance())
            MENU_SHOP -> openProActivity()
            // Settings uses the pro request code, so a return with changed settings recreates the
            // activity.
            MENU_SETTINGS -> startActivityForResult(Intent(this@MainActivity,
                SettingsActivity::class.java), REQUEST_CODE_PRO_FEATURE)
            16L -> Utils.openSupport(this@MainActivity)
        }

        // false - closable, true can't be closed
        return false
    }

    /**
     * The stored counter is a countdown to a review prompt, with -1 meaning done. Below 5 each
     * call adds one; at 5 the review flow is requested. Example: 3 → 4 → 5, then each later call
     * requests the flow until one completes, setting -1. Called from onStateChanged, so download
     * state changes drive it.
     */
    private fun requestReviewIfNeeded() {
        if (PreferenceManagerUtils.getRateCounter(this) == 5) {
            val reviewManager = ReviewManagerFactory.create(this@MainActivity)
            reviewManager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flow = reviewManager.launchReviewFlow(this@MainActivity, reviewInfo)
                    flow.addOnCompleteListener { result ->
                        if (result.isSuccessful) {
                            PreferenceManagerUtils.setRateCounter(this@MainActivity, -1)
                            AnalyticUtils.trackEvent("vote_app", "show")
                        }
                    }
                }
            }
            // Tracked on every call at 5, before the asynchronous review request has finished.
            AnalyticUtils.trackEvent("vote_app", "init")
        } else if (PreferenceManagerUtils.getRateCounter(this) != -1)
            PreferenceManagerUtils.setRateCounter(this,
                PreferenceManagerUtils.getRateCounter(this) + 1)
    }

    /**
     * Anchored to the screen container and kept until acted on. Its action asks the Play update
     * library to install the downloaded update. Shown from both checkAppUpdate and onStateUpdate.
     */
    private fun showUpdateReadySnackbar() {
        val snackbar = Snackbar.make(findViewById(R.id.container), R.string.update_ready_to_install,
            Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.update_install) {
            getAppUpdateManager().completeUpdate()
        }
        snackbar.setActionTextColor(ContextCompat.getColor(this@MainActivity,
            R.color.update_action_color))
        snackbar.show()
    }

    /**
     * Customer info arrives asynchronously. Any active entitlement marks the user as Plus. Any
     * purchased SKU then sets premium; otherwise an active subscription sets subscribed. The toast
     * appears whenever premium is still false afterwards. With no entitlement both flags are
     * cleared, so a lapsed subscription loses its benefits on the next launch.
     */
    private fun restorePurchases() {
        Purchases.sharedInstance.getCustomerInfoWith { purchaseInfo ->
            Timber.d("getPurchaserInfoWith:%s", purchaseInfo.toString())
            if (purchaseInfo.entitlements.active.isNotEmpty()) {
                VideoVKApp.firebaseAnalytics.setUserProperty("has_Plus", "true")
                if (purchaseInfo.allPurchasedSkus.isNotEmpty())
                    PreferenceManagerUtils.setPremium(this@MainActivity, true)
                else if (purchaseInfo.activeSubscriptions.isNotEmpty())
                    PreferenceManagerUtils.setSubscribed(this@MainActivity, true)
                if (!PreferenceManagerUtils.isPremium(this@MainActivity))
                    Toast.makeText(this@MainActivity, R.string.premium_plus_activated, Toast.LENGTH_LONG).show()
            } else {
                VideoVKApp.firebaseAnalytics.setUserProperty("has_Plus", "false")
                PreferenceManagerUtils.setPremium(this@MainActivity, false)
                PreferenceManagerUtils.setSubscribed(this@MainActivity, false)
            }
        }
    }

    /**
     * Nothing is needed below Android O, which has no channels. registerForActivityResult is
     * called from onCreate, before the activity is started, as the result API requires. The
     * permission prompt is only needed on Android 13 and above.
     */
    private fun setupNotifications() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val getPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                // When notification permission is refused, shows a fixed message that download
                // notifications will not appear.
                Snackbar.make(findViewById<View>(android.R.id.content).rootView, "Уведомления о загрузке не будут показаны",
                    Snackbar.LENGTH_LONG).show()
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Low importance with vibration, lights and sound off makes download notifications silent.
        // Creating the same channel id again on a later launch is allowed by the platform.
        val channel = NotificationChannel(getString(R.string.notification_channel_id),
            getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW)
        channel.enableVibration(false)
        channel.enableLights(false)
        channel.setSound(null, null)
        manager.createNotificationChannel(channel)
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, boundService: IBinder) {
            Timber.d("onServiceConnected")
            // The cast relies on DownloadFileService returning its DownloadServiceBinder from
            // onBind.
            val myBinder = boundService as DownloadFileService.DownloadServiceBinder
            downloadService = myBinder.service
            // The activity is the listener the service calls. It fans each callback out to
            // fragments in onStatusLoaded, onProgress and onStateChanged.
            downloadService?.addDownloadListener(this@MainActivity)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Timber.d("onServiceDisconnected")
            // On an unexpected disconnect the listener is removed and the reference cleared, so
            // fragments reading downloadService see null until the service reconnects.
            downloadService?.removeDownloadListener(this@MainActivity)
            downloadService = null
        }

        // Only logged; the binding is not re-established here.
        public override fun onBindingDied(name: ComponentName?) {
            Timber.d("onBindingDied")
        }
    }

    /**
     * Runs on every onStart, so the forest checks keep crashReportingTree from being planted twice
     * or uprooted when absent.
     */
    private fun updateCrashLogVisibility() {
        if (PreferenceManagerUtils.isDebugView(this)) {
            binding.logView.visibility = View.VISIBLE
            if (!Timber.forest().contains(crashReportingTree)) Timber.plant(crashReportingTree)
        } else {
            binding.logView.visibility = View.GONE
            if (Timber.forest().contains(crashReportingTree)) Timber.uproot(crashReportingTree)
        }
    }

    /**
     * Premium users get no ads. Otherwise it places the on-start native ad in the ad container. It
     * then configures the layout banner with targeting extras and placement, and starts
     * auto-refresh before the first load.
     */
    private fun loadOnStartAd() {
        if (PreferenceManagerUtils.isPremium(this@MainActivity)) return

        AnalyticUtils.trackAd(AnalyticUtils.Ad.REQUEST, MopubUtils.ScreenNative.ON_START)

        val fragment = AdOnStartNativeFragment.newInstance()
        fragment.setListener(onStartAdListener)

        showAdFragment(fragment)

        maxAdView = findViewById(R.id.max_ad_view)
        maxAdView?.let {
            MopubUtils.getTargetingParams(this).onEach { (key, value) ->
                it.setLocalExtraParameter(key, value)
            }
            
            it.setPlacement(MopubUtils.getPlacement())
            it.visibility = View.VISIBLE
            it.startAutoRefresh()
            it.loadAd()
        }
    }

    /**
     * A failed on-start ad falls back to a full-screen interstitial, except on first launch.
     */
    private val onStartAdListener = object : AdInterstitialNativeFragment.OnShowListener {
        override fun onLoaded(networkType: String?) {
            AnalyticUtils.trackAd(AnalyticUtils.Ad.SHOW, MopubUtils.ScreenNative.ON_START, networkType)
        }

        override fun onClicked(networkType: String?) {
            AnalyticUtils.trackAd(AnalyticUtils.Ad.CLICK, MopubUtils.ScreenNative.ON_START, networkType)
        }

        override fun onLoadFailed() {
            AnalyticUtils.trackAd(AnalyticUtils.Ad.ERROR, MopubUtils.ScreenNative.ON_START)
            if (!PreferenceManagerUtils.isFirstLaunch(this@MainActivity)) loadInterstitialAd()
        }
    }

    private fun maybeShowAdAfterScreenChange() {
        // Counts every screen change, whether it comes from showFragment or
        // openFragment. With "ad_open_screen" = 3, the interstitial is requested on
        // the 3rd, 6th, 9th… change. The remote value is read on each call, so a fetched change
        // applies at once. The count resets whenever the activity is recreated.
        screenOpenCount ++
        if (screenOpenCount != 0 && screenOpenCount % remoteConfig.getLong("ad_open_screen").toInt() == 0) showInterstitialAd()
    }

    /**
     * Public so other code can request it. The listener shows the ad as soon as it loads, so a
     * call means load and show. The listener is set again on each call on the reused instance, and
     * other callbacks do nothing.
     */
    fun loadInterstitialAd() {
        if (PreferenceManagerUtils.isPremium(this@MainActivity)) return

        if (interstitialAd == null) interstitialAd = MaxInterstitialAd(MopubUtils.getInterstitialAdUnitId(), this)
        interstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                interstitialAd?.showAd()
            }
    
            override fun onAdDisplayed(ad: MaxAd) {
            }
    
            override fun onAdHidden(ad: MaxAd) {
            }
    
            override fun onAdClicked(ad: MaxAd) {
            }
    
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            }
    
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            }
        })
        interstitialAd?.loadAd()
    }

    /**
     * On a non-premium first launch, the pro screen opens straight away; its result is handled
     * like the shop's.
     */
    private fun promoteProIfNeeded() {
        if (PreferenceManagerUtils.isFirstLaunch(this@MainActivity) && !PreferenceManagerUtils.isPremium(this@MainActivity))
            startActivityForResult(Intent(this@MainActivity, ProActivity::class.java), REQUEST_CODE_PRO_FEATURE)
    }

    /**
     * An inner class, so it can reach binding and logBuilder. Each entry is a time prefix and the
     * message, inserted before a separator line at the top. Example: message "x" at 09:05:07 is
     * prefixed "9:5:7-> ", since the fields are not zero-padded.
     */
    inner class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val date = Calendar.getInstance()
            // Threads log at once, and the UI thread reads the text, so each holds the builder.
            synchronized(logBuilder) {
                logBuilder.insert(0,
                    "\n--------------------------------------------------------------------------\n")
                logBuilder.insert(0,
                    String.format("%s:%s:%s-> ", date.get(Calendar.HOUR_OF_DAY),
                        date.get(Calendar.MINUTE), date.get(Calendar.SECOND)) + message)
            }

            // Log calls may come from any thread, so the view update is posted to the UI thread
            // with a snapshot of the text.
            runOnUiThread {
                binding.logView.movementMethod = ScrollingMovementMethod()
                binding.logView.text = synchronized(logBuilder) { logBuilder.toString() }
            }
        }
    }

    /**
     * Started and bound. Starting keeps the service running independently of the binding, and
     * binding delivers the binder to serviceConnection. Any exception from starting or binding is
     * printed and sent to Crashlytics instead of crashing onStart.
     */
    private fun startDownloadService() {
        try {
            Intent(this, DownloadFileService::class.java).also {
                startService(it)
                bindService(it, serviceConnection, BIND_ABOVE_CLIENT)
                serviceBound = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A single instance, so the forest contains and uproot checks in updateCrashLogVisibility
     * compare against the same tree.
     */
    private val crashReportingTree = CrashReportingTree()

    // fragment transactions

    private fun showAdFragment(fragment: Fragment) {
        // Uses the "ads" tag that onBackPressed looks up. Each ad fragment replaces the previous
        // one, and none is added to the back stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.ad_container, fragment, "ads")
            .commit()
    }

    /**
     * The class simple name is the tag, which lets onBackPressed find the WebViewFragment.
     */
    fun showFragment(fragment: Fragment) {
        // Runs before the new screen is placed. The name "back" and the inclusive flag match the
        // entries that openFragment pushes, so a drawer screen never sits above stale
        // detail screens.
        popBackStackIfAny()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment.javaClass.simpleName)
            .commit()
        maybeShowAdAfterScreenChange()
    }

    /**
     * Adds on top rather than replacing, so the screen underneath keeps its state, and a back
     * press pops only this entry.
     */
    fun openFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, fragment.javaClass.simpleName)
            .addToBackStack("back")
            .commit()
        maybeShowAdAfterScreenChange()
    }

    /**
     * With nothing to pop, it opens the drawer instead of leaving the screen.
     */
    fun goBack() {
        if (supportFragmentManager.backStackEntryCount == 0) binding.slider.drawerLayout?.openDrawer(GravityCompat.START) else supportFragmentManager.popBackStack()
    }

    /**
     * Lets fragments ask for storage permission through the bus; the request runs with this
     * activity.
     */
    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun allowPermission(allowPermission: BusEvents.AllowPermission) {
        FileUtils.requestStoragePermission(this@MainActivity)
    }

    /**
     * Set when the service connects and cleared on disconnect; callers must handle null before
     * that.
     */
    var downloadService: DownloadFileService? = null

    fun getSlider(): MaterialDrawerSliderView = binding.slider

    /**
     * Premium users see nothing. The native interstitial replaces whatever is in the ad container.
     * If it fails to load and remote "ad_fallback_interstitial" is on, a full-screen interstitial
     * is requested.
     */
    private fun showInterstitialAd() {
        if (PreferenceManagerUtils.isPremium(this@MainActivity)) return

        AnalyticUtils.trackAd(AnalyticUtils.Ad.REQUEST, MopubUtils.ScreenNative.NATIVE_INTERSTITIAL)

        val dialog = AdInterstitialNativeFragment.newInstance(MopubUtils.ScreenNative.NATIVE_INTERSTITIAL)
        dialog.setListener(object : AdInterstitialNativeFragment.OnShowListener {
            override fun onLoaded(networkType: String?) {
                AnalyticUtils.trackAd(AnalyticUtils.Ad.SHOW, MopubUtils.ScreenNative.NATIVE_INTERSTITIAL, networkType)
            }

            override fun onClicked(networkType: String?) {
                AnalyticUtils.trackAd(AnalyticUtils.Ad.CLICK, MopubUtils.ScreenNative.NATIVE_INTERSTITIAL, networkType)
            }

            override fun onLoadFailed() {
                if (remoteConfig.getBoolean("ad_fallback_interstitial")) loadInterstitialAd()
                AnalyticUtils.trackAd(AnalyticUtils.Ad.ERROR, MopubUtils.ScreenNative.NATIVE_INTERSTITIAL)
            }
        })

        showAdFragment(dialog)
    }

    /**
     * Bus subscriptions are active only between here and onStop. wakeUpSession restores the stored
     * session before isLoggedIn is checked. Without a session the login screen opens and this
     * activity finishes, so onDestroy then finds nothing bound.
     */
    public override fun onStart() {
        super.onStart()
        Timber.d("onStart")
        VideoVKApp.bus.register(this@MainActivity)

        if (VKSdk.wakeUpSession(applicationContext) && VKSdk.isLoggedIn()) {
            fetchVkUserProfile()

            // Refreshes the downloaded count each time the screen comes back to the foreground.
            binding.slider.updateBadge(13L, StringHolder(DBHelper.sizeVideo.toString()))
            updateCrashLogVisibility()

            startDownloadService()
        } else {
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Sends two independent requests. The profile response is parsed into UserResponse; an empty
     * list returns early. Sex 1 maps to "Female", 2 to "Male", any other value to "Unknown". The
     * stored profile then creates the drawer header if there is none, or refreshes its avatar.
     */
    private fun fetchVkUserProfile() {
        VKApi.users().get(VKParameters.from("fields", "photo_100,sex,city,bdate,contacts")).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                val userResponse = Gson().fromJson(response.responseString, UserResponse::class.java)
                if (userResponse.response.isEmpty()) return
                val user = userResponse.response[0]

                VideoVKApp.setUserId(user.id.toString())

                AnalyticUtils.setUserId(this@MainActivity, user.id.toString())
                Amplitude.getInstance().setUserProperties(
                    JSONObject()
                        .put("age", Utils.getAge(user.bdate))
                        .put("gender",
                            if (user.sex == 1) "Female" else if (user.sex == 2) "Male" else "Unknown")
                )
                Purchases.sharedInstance.setDisplayName("${user.firstName} ${user.lastName}")

                PreferenceManagerUtils.setUserId(this@MainActivity, user.id.toString())
                PreferenceManagerUtils.setUserProfile(this@MainActivity,  "${user.firstName} ${user.lastName}", user.photo100)
                PreferenceManagerUtils.setUserBirthday(this@MainActivity, user.bdate)
                PreferenceManagerUtils.setUserSex(this@MainActivity, user.sex)

                if (binding.slider.accountHeader == null) binding.slider.accountHeader = createAccountHeader()
                else binding.slider.accountHeader?.currentProfileView?.setImageURI(Uri.parse(PreferenceManagerUtils.getUserAvatar(this@MainActivity)))
            }
        })

        // With "extended" = 1 the response holds an object whose "member" field is 1 for a member.
        // Any parse failure is only printed and the stored flag is left unchanged.
        VKApi.groups().isMember(VKParameters.from("group_id", 112796285, "extended", 1)).executeWithListener(object : VKRequest.VKRequestListener() {
            override fun onComplete(response: VKResponse) {
                super.onComplete(response)
                try {
                    val member = response.json.getJSONObject("response")
                    PreferenceManagerUtils.setOurGroup(this@MainActivity, member.getInt("member") == 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Releases both ad objects and the update listener. It removes the download listener before
     * unbinding, so the service does not keep a reference to a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        PreferenceManagerUtils.onActivityDestroyed(this@MainActivity)
        interstitialAd?.destroy()
        maxAdView?.destroy()

        getAppUpdateManager().unregisterListener(this@MainActivity)

        downloadService?.removeDownloadListener(this@MainActivity)

        // Not bound when onStart sent the user to sign in instead.
        if (serviceBound) unbindService(serviceConnection)
    }

    /**
     * Only top-level fragments are visited; child fragments must be reached by their parent. The
     * ad fragment in the ad container is included if it implements the interface.
     */
    override fun onStatusLoaded(id: Int, status: StatusLoader) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DownloadListener) fragment.onStatusLoaded(id, status)
        }
    }

    /**
     * Same fan-out as onStatusLoaded; every listening fragment gets each progress tick.
     */
    override fun onProgress(id: Int, progress: Float, speed: String?) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DownloadListener) fragment.onProgress(id, progress, speed)
        }
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun openOrDownloadVideo(openOrDownload: BusEvents.OpenOrDownload) {
        ++videoOpenCount
        // Example: with "ad_open_video" = 4, the interstitial is shown on the 4th, 8th and 12th
        // open, and the count restarts when the activity is recreated.
        if (videoOpenCount != 0 && videoOpenCount % remoteConfig.getLong("ad_open_video").toInt() == 0) showInterstitialAd()
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun updateCounter(updateMenuEvent: BusEvents.UpdateMenuEvent) {
        // Badge 13 is the downloaded item; it shows the current count from DBHelper.
        binding.slider.updateBadge(13L, StringHolder(DBHelper.sizeVideo.toString()))
    }

    public override fun onStop() {
        super.onStop()
        // Paired with the register call in onStart, so no bus event reaches a stopped activity.
        VideoVKApp.bus.unregister(this@MainActivity)
    }

    /**
     * Besides the fan-out, each state change advances the review counter in requestReviewIfNeeded.
     */
    override fun onStateChanged(id: Int) {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DownloadListener) fragment.onStateChanged(id)
        }

        requestReviewIfNeeded()
    }

    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun viewNoSpaceFree(noFreeSpaceEvent: BusEvents.NoFreeSpaceEvent) {
        // Shows a fixed dialog telling the user that storage is full and that the download can
        // resume after freeing space.
        MaterialDialog(this)
            .title(text = "Не хватает места")
            .message(text = "Похоже на вашем телефоне закончилось свободное место Удалите ненужные файлы и возобновите загрузку")
            .positiveButton(R.string.ok)
            .show()
    }

    override fun onStateUpdate(state: InstallState) {
        // Only the DOWNLOADED status matters; other install states are ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) showUpdateReadySnackbar()
    }

    /**
     * Public so screens outside the drawer can open the shop; the result is handled under the pro
     * request code.
     */
    fun openProActivity() {
        startActivityForResult(Intent(this@MainActivity, ProActivity::class.java),
            REQUEST_CODE_PRO_FEATURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For the pro or settings code, recreation happens on RESULT_OK or when VideoVKApp reports
        // changed settings. The flag is reset first so a later result does not recreate again.
        // Recreation rebuilds the drawer, restores the saved menu id and resets both ad counters.
        if (requestCode == REQUEST_CODE_FLEXIBLE_UPDATE && resultCode == Activity.RESULT_OK)
            Timber.d("Update flow done!")
        else if (requestCode == REQUEST_CODE_PRO_FEATURE && (resultCode == Activity.RESULT_OK || VideoVKApp.isSettingsChanged()))
        {
            Timber.d("Settings have changed!")
            VideoVKApp.setSettingsChanged(false)

            recreate()
        }
    }

    override fun onBackPressed() {
        // Branches are tried in order, and the first match consumes the press. Drawer closing
        // comes first, then a visible ad, then the web view, then the back stack, and exit last.
        when {
            // handled by the drawer
            binding.slider.drawerLayout?.isDrawerOpen(GravityCompat.START) == true -> binding.slider.drawerLayout?.closeDrawer(GravityCompat.START)
            // handled by sub fragment
            (supportFragmentManager.findFragmentByTag("ads") is AdStatusInterface) &&
                (supportFragmentManager.findFragmentByTag("ads") as AdStatusInterface).isAdsEnabled() -> supportFragmentManager.beginTransaction().remove(
                supportFragmentManager.findFragmentByTag("ads")!!).commit()
            (supportFragmentManager.findFragmentByTag(WebViewFragment::class.java.simpleName) is WebViewListener) &&
                !(supportFragmentManager.findFragmentByTag(WebViewFragment::class.java.simpleName) as WebViewListener).shouldOverrideLoading() -> {}
            // is backstack exist
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            else -> if (backPressedTime + 2000 > System.currentTimeMillis()) super@MainActivity.onBackPressed() else {
                Toast.makeText(this@MainActivity, R.string.press_back_to_exit,
                    Toast.LENGTH_SHORT).show()
                backPressedTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Called only for configuration changes the activity handles itself. It reads the current
     * resources' night bits. Any of the three night values recreates the activity when the theme
     * follows the system; a null configuration does nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val nightModeFlags =
            resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)

        when (nightModeFlags) {
            Configuration.UI_MODE_NIGHT_YES, Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED ->
                if (PreferenceManagerUtils.getTheme(this) == PreferenceManagerUtils.Theme.SYSTEM) recreate()
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Stores the new intent so onResume reads its action instead of the one that first started
        // the activity.
        setIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // Passing false highlights the downloaded item without firing the click listener, so the
        // tab page given to showFragment is the only screen placed.
        if (intent?.action == "OPEN_DOWNLOADED_INTENT") {
            binding.slider.setSelection(13L, false)
            showFragment(FragmentTabsDownloaded.newInstanceAtPage(0))
        } else if (intent?.action == "OPEN_DOWNLOADING_INTENT") {
            binding.slider.setSelection(13L, false)
            showFragment(FragmentTabsDownloaded.newInstanceAtPage(1))
        }

        // Clears the action so a later resume does not open the tabs again.
        intent.action = null
    }

    /**
     * Shop, settings and support are not selectable, so they never become the saved "menu" value.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // add the values which need to be saved from the drawer to the bundle
        outState.putLong("menu", binding.slider.selectedItemIdentifier)
    }
}
