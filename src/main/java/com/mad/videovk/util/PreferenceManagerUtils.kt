/*
 * Stores each setting under a fixed key in the app's default preferences, through the single prefs
 * helper. Getters supply the default when a key is unset; setters write with apply, so the new
 * value is read back at once in this process while the disk write finishes later. Enum settings
 * are stored by constant name and parsed back with valueOf. @JvmStatic lets Java callers use the
 * members as static methods.
 */
package com.mad.videovk.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's settings and cached account values, kept in the default SharedPreferences. Every
 * member takes the Context it reads through (nullable where a fragment passes its activity).
 */
object PreferenceManagerUtils {

    /** Order of R.array.themes; each theme carries the night mode it applies. */
    enum class Theme(val nightMode: Int) {
        LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
        DARK(AppCompatDelegate.MODE_NIGHT_YES),
        SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** The label of a quality: NAME shows the file size next to the name, QUALITY the name only. */
    enum class QualityType {
        NAME, QUALITY
    }

    /**
     * These strings are the stored keys; renaming one leaves the value already saved under the old
     * key unread.
     */
    private const val USER_ID = "user_id"
    private const val USER_NAME = "user_full_name"
    private const val USER_AVATAR = "user_avatar"
    private const val USER_BIRTHDAY = "user_birthday"
    private const val USER_SEX = "user_sex"
    private const val USER_EMAIL = "user_email"
    private const val OUR_GROUP = "our_group"
    private const val PREMIUM = "premium"
    private const val SUBSCRIBED = "subscribed"
    private const val RATE_COUNTER = "rate_counter"
    private const val FIRST_LAUNCH = "first_launch"
    private const val DEBUG_VIEW = "debug_view"
    private const val PLUS_FILENAME = "plus_filename"
    private const val NEW_LOGIN_FLOW = "new_login_flow"
    private const val THEME = "theme"
    private const val QUALITY_TYPE = "quality_type"
    private const val CONTINUE_PLAY = "continue_play"
    private const val CONTINUE_BRIGHTNESS = "continue_brightness"
    private const val FINAL_BRIGHTNESS = "final_brightness"
    private const val PIP_PLAY = "pip_play"
    private const val CLOSE_SERVICE = "close_service"
    private const val OPEN_MX_PLAYER = "open_mx_player"
    private const val ONE_BY_ONE_LOADING = "one_by_one_loading"
    private const val FAST_LOADING = "fast_loading"
    private const val FILE_DIRECT = "file_direct"
    private const val SEARCH_HD = "search_hd"
    private const val SEARCH_SAFE = "search_safe"
    private const val SEARCH_SORT = "search_sort"
    private const val SEARCH_DATE = "search_date"
    private const val SEARCH_DURATION = "search_duration"
    private const val PROMO_INSANE = "promo_insane_dismissed"
    private const val PROMO_STACK = "promo_stack_dismissed"
    private const val REFERRER_CONTENT = "referrer_content"

    /** The default preferences file (the one PreferenceManager.getDefaultSharedPreferences opens). */
    private fun prefs(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * apply updates memory at once and writes to disk asynchronously, so an immediate read sees
     * the new value.
     */
    private fun putBoolean(context: Context?, key: String, value: Boolean) =
        prefs(context).edit().putBoolean(key, value).apply()

    private fun putString(context: Context?, key: String, value: String?) =
        prefs(context).edit().putString(key, value).apply()

    private fun putInt(context: Context?, key: String, value: Int) =
        prefs(context).edit().putInt(key, value).apply()

    // Profile (users.get of the signed-in user)

    @JvmStatic
    fun getUserId(context: Context?): String = prefs(context).getString(USER_ID, "") ?: ""

    /**
     * Stored as a String; the getter returns "" when nothing is set.
     */
    @JvmStatic
    fun setUserId(context: Context?, id: String) = putString(context, USER_ID, id)

    @JvmStatic
    fun getUserFullName(context: Context?): String = prefs(context).getString(USER_NAME, "") ?: ""

    @JvmStatic
    fun getUserAvatar(context: Context?): String = prefs(context).getString(USER_AVATAR, "") ?: ""

    /**
     * Both values go in one edit. A null value removes that key, after which the getter returns
     * "".
     */
    @JvmStatic
    fun setUserProfile(context: Context?, fullName: String?, avatar: String?) =
        prefs(context).edit().putString(USER_NAME, fullName).putString(USER_AVATAR, avatar).apply()

    /** VK's "bdate": "D.M.YYYY", or "D.M" when the year is hidden. */
    @JvmStatic
    fun getUserBirthday(context: Context?): String? = prefs(context).getString(USER_BIRTHDAY, null)

    /**
     * A null bdate removes the key, and the getter then returns null.
     */
    @JvmStatic
    fun setUserBirthday(context: Context?, bdate: String?) = putString(context, USER_BIRTHDAY, bdate)

    /** VK's "sex": 1 female, 2 male, 0 not given. */
    @JvmStatic
    fun getUserSex(context: Context?): Int = prefs(context).getInt(USER_SEX, 0)

    /**
     * Read back as 0 when unset, the "not given" value.
     */
    @JvmStatic
    fun setUserSex(context: Context?, sex: Int) = putInt(context, USER_SEX, sex)

    @JvmStatic
    fun setUserEmail(context: Context?, email: String?) = putString(context, USER_EMAIL, email)

    // Our VK group

    @JvmStatic
    fun isOurGroup(context: Context?): Boolean = prefs(context).getBoolean(OUR_GROUP, false)

    /**
     * Reads false until this is called.
     */
    @JvmStatic
    fun setOurGroup(context: Context?, member: Boolean) = putBoolean(context, OUR_GROUP, member)

    // Paid access: a one-time purchase or an active subscription

    @JvmStatic
    fun isPremium(context: Context?): Boolean =
        prefs(context).getBoolean(PREMIUM, false) || prefs(context).getBoolean(SUBSCRIBED, false)

    /**
     * Clearing this does not end paid access while the subscription flag is set: isPremium ORs the
     * two, so premium=false with subscribed=true still reads true.
     */
    @JvmStatic
    fun setPremium(context: Context?, premium: Boolean) = putBoolean(context, PREMIUM, premium)

    @JvmStatic
    fun setSubscribed(context: Context?, subscribed: Boolean) = putBoolean(context, SUBSCRIBED, subscribed)

    // App state

    /** Downloads since the last review prompt; -1 once the user has been asked. */
    @JvmStatic
    fun getRateCounter(context: Context?): Int = prefs(context).getInt(RATE_COUNTER, 0)

    /**
     * Stored as given with no range check, so the -1 marker passes through unchanged.
     */
    @JvmStatic
    fun setRateCounter(context: Context?, count: Int) = putInt(context, RATE_COUNTER, count)

    /** True until the main screen has been closed once. */
    @JvmStatic
    fun isFirstLaunch(context: Context?): Boolean = prefs(context).getBoolean(FIRST_LAUNCH, true)

    /** The main screen was closed: the first launch is over. */
    @JvmStatic
    fun onActivityDestroyed(context: Context?) = putBoolean(context, FIRST_LAUNCH, false)

    @JvmStatic
    fun isDebugView(context: Context?): Boolean = prefs(context).getBoolean(DEBUG_VIEW, false)

    /**
     * Reads false until enabled here.
     */
    @JvmStatic
    fun setDebugView(context: Context?, enabled: Boolean) = putBoolean(context, DEBUG_VIEW, enabled)

    /** Downloaded file names carry the video title. */
    @JvmStatic
    fun isPlusFilename(context: Context?): Boolean = prefs(context).getBoolean(PLUS_FILENAME, false)

    @JvmStatic
    fun setPlusFilename(context: Context?, enabled: Boolean) = putBoolean(context, PLUS_FILENAME, enabled)

    /**
     * Signed in through the credential flow, whose token reaches messages; the web sign-in's
     * token doesn't, so the drawer then opens the messages web page.
     */
    @JvmStatic
    fun isNewLoginFlow(context: Context?): Boolean = prefs(context).getBoolean(NEW_LOGIN_FLOW, false)

    /**
     * Reads false until the credential flow sets it.
     */
    @JvmStatic
    fun setNewLoginFlow(context: Context?, enabled: Boolean) = putBoolean(context, NEW_LOGIN_FLOW, enabled)

    /**
     * Unset reads as SYSTEM. A stored string that names no constant makes valueOf throw
     * IllegalArgumentException, so renaming a Theme constant breaks saved values.
     */
    @JvmStatic
    fun getTheme(context: Context?): Theme =
        Theme.valueOf(prefs(context).getString(THEME, Theme.SYSTEM.name) ?: Theme.SYSTEM.name)

    /** Stores the theme and applies its night mode; activities pick it up when recreated. */
    @JvmStatic
    fun setTheme(context: Context?, theme: Theme) {
        putString(context, THEME, theme.name)
        // setDefaultNightMode applies to the whole process, not only to the calling activity.
        AppCompatDelegate.setDefaultNightMode(theme.nightMode)
    }

    /**
     * Unset reads as NAME; the same valueOf rule applies as for the theme.
     */
    @JvmStatic
    fun getQualityType(context: Context?): QualityType =
        QualityType.valueOf(prefs(context).getString(QUALITY_TYPE, QualityType.NAME.name) ?: QualityType.NAME.name)

    @JvmStatic
    fun setQualityType(context: Context?, type: QualityType) = putString(context, QUALITY_TYPE, type.name)

    /**
     * Kept under referrer_content; passing null removes the key.
     */
    @JvmStatic
    fun saveContent(context: Context?, content: String?) = putString(context, REFERRER_CONTENT, content)

    // Player

    @JvmStatic
    fun isContinuePlay(context: Context?): Boolean = prefs(context).getBoolean(CONTINUE_PLAY, true)

    /**
     * Unlike most flags here, this reads true when unset.
     */
    @JvmStatic
    fun setContinuePlay(context: Context?, enabled: Boolean) = putBoolean(context, CONTINUE_PLAY, enabled)

    @JvmStatic
    fun isContinueBrightness(context: Context?): Boolean = prefs(context).getBoolean(CONTINUE_BRIGHTNESS, false)

    @JvmStatic
    fun setContinueBrightness(context: Context?, enabled: Boolean) = putBoolean(context, CONTINUE_BRIGHTNESS, enabled)

    /** The window brightness (0..1) the player had when it was last changed by a gesture. */
    @JvmStatic
    fun getFinalBrightness(context: Context?): Float = prefs(context).getFloat(FINAL_BRIGHTNESS, 0.5f)

    /**
     * Stored as given, with no clamping to 0..1; an unset value reads as 0.5.
     */
    @JvmStatic
    fun setFinalBrightness(context: Context?, brightness: Float) =
        prefs(context).edit().putFloat(FINAL_BRIGHTNESS, brightness).apply()

    /**
     * Reads false until enabled.
     */
    @JvmStatic
    fun isPipPlay(context: Context?): Boolean = prefs(context).getBoolean(PIP_PLAY, false)

    @JvmStatic
    fun setPipPlay(context: Context?, enabled: Boolean) = putBoolean(context, PIP_PLAY, enabled)

    /**
     * Reads false until enabled.
     */
    @JvmStatic
    fun isOpenMxPlayer(context: Context?): Boolean = prefs(context).getBoolean(OPEN_MX_PLAYER, false)

    @JvmStatic
    fun setOpenMxPlayer(context: Context?, enabled: Boolean) = putBoolean(context, OPEN_MX_PLAYER, enabled)

    // Downloads

    /** Stop the download service once its queue is empty. */
    @JvmStatic
    fun isCloseService(context: Context?): Boolean = prefs(context).getBoolean(CLOSE_SERVICE, false)

    /**
     * Reads false until enabled.
     */
    @JvmStatic
    fun setCloseService(context: Context?, enabled: Boolean) = putBoolean(context, CLOSE_SERVICE, enabled)

    @JvmStatic
    fun isOneByOneLoading(context: Context?): Boolean = prefs(context).getBoolean(ONE_BY_ONE_LOADING, false)

    /**
     * Reads false until enabled.
     */
    @JvmStatic
    fun setOneByOneLoading(context: Context?, enabled: Boolean) = putBoolean(context, ONE_BY_ONE_LOADING, enabled)

    /**
     * Reads false when unset.
     */
    @JvmStatic
    fun isFastLoading(context: Context?): Boolean = prefs(context).getBoolean(FAST_LOADING, false)

    /** The storage root the download folder sits in; the public Movies folder until one is chosen. */
    @JvmStatic
    fun getFileDirect(context: Context?): String =
        prefs(context).getString(FILE_DIRECT, null) ?: Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES
        ).absolutePath

    /**
     * Once a path is stored, the Movies default is no longer used; while unset, that default is
     * computed again on every read.
     */
    @JvmStatic
    fun setFileDirect(context: Context?, path: String) = putString(context, FILE_DIRECT, path)

    // Search settings (video.search)

    @JvmStatic
    fun isVideoHdSearch(context: Context?): Boolean = prefs(context).getBoolean(SEARCH_HD, false)

    @JvmStatic
    fun setVideoHdSearch(context: Context?, enabled: Boolean) = putBoolean(context, SEARCH_HD, enabled)

    /**
     * Unlike the HD flag, this reads true when unset.
     */
    @JvmStatic
    fun isVideoSafeSearch(context: Context?): Boolean = prefs(context).getBoolean(SEARCH_SAFE, true)

    @JvmStatic
    fun setVideoSafeSearch(context: Context?, enabled: Boolean) = putBoolean(context, SEARCH_SAFE, enabled)

    /** VK's sort: 0 by date, 1 by duration, 2 by relevance. */
    @JvmStatic
    fun getVideoSortSearch(context: Context?): Int = prefs(context).getInt(SEARCH_SORT, 2)

    /**
     * No range check; the sort spinner writes positions 0 to 2, and 2 is the default.
     */
    @JvmStatic
    fun setVideoSortSearch(context: Context?, sort: Int) = putInt(context, SEARCH_SORT, sort)

    /** 0 any time, 1 day, 2 week, 3 month, 4 year. */
    @JvmStatic
    fun getVideoDateSearch(context: Context?): Int = prefs(context).getInt(SEARCH_DATE, 0)

    /**
     * Receives the date spinner's position, 0 to 4.
     */
    @JvmStatic
    fun setVideoDateSearch(context: Context?, date: Int) = putInt(context, SEARCH_DATE, date)

    /** 0 any, 1 long, 2 short. */
    @JvmStatic
    fun getVideoDurationSearch(context: Context?): Int = prefs(context).getInt(SEARCH_DURATION, 0)

    /**
     * Receives the duration spinner's position, 0 to 2.
     */
    @JvmStatic
    fun setVideoDurationSearch(context: Context?, duration: Int) = putInt(context, SEARCH_DURATION, duration)

    // Promo cards in the video list

    @JvmStatic
    fun dismissPromoInsane(context: Context?) = putBoolean(context, PROMO_INSANE, true)

    /**
     * Dismissal only ever writes true in this object; nothing here clears either promo flag.
     */
    @JvmStatic
    fun dismissPromoStack(context: Context?) = putBoolean(context, PROMO_STACK, true)
}
