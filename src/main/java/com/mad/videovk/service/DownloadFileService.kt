/*
 * Runs video downloads for the app as a bound Android service built on OkDownload, with progress,
 * pause and error shown in one notification per video id. A client binds, gets the service through
 * DownloadServiceBinder, registers a listener, then calls startVideoDownload, pauseVideoDownload
 * or cancelVideoDownload. startVideoDownload does its database work on an IO coroutine: it skips
 * videos already saved as VideoORM, resumes from a DownloadCacheORM record or creates one, then
 * enqueues a DownloadTask. The task's callbacks update the cache record, the notification and the
 * listeners, and on completion turn the cache record into a VideoORM record. The tasks and
 * builders maps are shared by the public methods and the callbacks, which run on several threads.
 */
package com.mad.videovk.service

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.MediaScannerConnection
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.webkit.CookieManager
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import com.mad.videovk.R
import com.mad.videovk.SplashActivity
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.Quality
import com.mad.videovk.api.StatusLoader
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.event.BusEvents
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.orm.DownloadCacheORM
import com.mad.videovk.orm.VideoORM
import com.mad.videovk.util.AnalyticUtils
import com.mad.videovk.util.FileUtils
import com.mad.videovk.util.PreferenceManagerUtils
import com.mad.videovk.util.Utils
import java.io.File
import java.util.HashMap
import java.util.concurrent.ConcurrentSkipListMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The service is not sticky and stops itself on task removal only when the preference allows, so
 * running downloads live as long as it stays bound or in the foreground.
 */
class DownloadFileService : Service() {
    /**
     * Set in onCreate; every notification method reads it, so none may run before onCreate.
     */
    private lateinit var notifyManager: NotificationManagerCompat
    /**
     * Maps a video id to its running task. An entry is added after enqueue and again by the
     * progress callback, and removed on completion, pause, cancel or final failure. Both maps are
     * concurrent, since those writes come from several threads at once.
     */
    private val tasks: ConcurrentSkipListMap<Int, VideoTask> = ConcurrentSkipListMap()
    /**
     * Holds one notification builder per video id while that video is loading, so repeated
     * progress updates change the same builder instead of starting a new one; it is dropped once a
     * non-loading status is shown.
     */
    private val builders = ConcurrentSkipListMap<Int, NotificationCompat.Builder>()
    /**
     * A plain list touched from the main thread; addDownloadListener clears it before adding, so
     * it holds at most one listener at a time.
     */
    private val listeners = ArrayList<DownloadListener>()

    companion object {
        // Actions put on the SplashActivity intent so the tap on a notification says whether it
        // came from a running or a finished download.
        private const val OPEN_DOWNLOADING_INTENT = "OPEN_DOWNLOADING_INTENT"
        private const val OPEN_DOWNLOADED_INTENT = "OPEN_DOWNLOADED_INTENT"
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("SERVICE onCreate")
        // Must be set before any notification is posted, since notifyManager is lateinit and every
        // notification path uses it.
        notifyManager = NotificationManagerCompat.from(this)
    }

    override fun onBind(intent: Intent): IBinder {
        Timber.d("SERVICE onBind: %s", intent.toString())
        // Each bind gets a new binder, but all of them return this same service instance.
        return DownloadServiceBinder()
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        Timber.d("SERVICE onRebind: %s", intent.toString())
    }

    override fun onUnbind(intent: Intent): Boolean {
        Timber.d("SERVICE onUnbind: %s", intent.toString())
        // Returning true asks the system to call onRebind, not onBind, when a client binds again
        // after all have unbound.
        return true
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Timber.d("SERVICE onTaskRemoved")
        //Kill
        if (PreferenceManagerUtils.isCloseService(this)) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("SERVICE onDestroy")
        // Marks every tracked task as paused in the cache and cancels all OkDownload work, so
        // downloads can resume from their cache records later.
        pauseAllDownloads()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Timber.d("SERVICE onStartCommand: %s", intent.toString())
        // START_NOT_STICKY means the system will not recreate the service after killing it;
        // downloads are started only through the binder methods.
        return START_NOT_STICKY
    }

    inner class DownloadServiceBinder : Binder() {
        /**
         * Returns the outer service so the bound client can call its public methods directly.
         */
        val service: DownloadFileService
            get() = this@DownloadFileService
    }

    /**
     * Ties an OkDownload task to the video it loads; retryCount counts automatic restarts after
     * EndCause.ERROR and is carried into the new entry each time startVideoDownload re-enqueues
     * the same id.
     */
    inner class VideoTask(
        val downloadTask: DownloadTask,
        val item: VKVideo,
        var retryCount: Int = 0,
    )

    fun addDownloadListener(downloadListener: DownloadListener) {
        if (!listeners.contains(downloadListener)) {
            Timber.i("addDownloadListener")
        } else {
            Timber.i("addDownloadListener is already added")
        }
        /**
         * The list is cleared before the add, so a new listener replaces any earlier one rather
         * than joining it, whether or not it was already present.
         */
        listeners.clear()
        listeners.add(downloadListener)
    }

    fun removeDownloadListener(downloadListener: DownloadListener) {
        // Only logs whether the listener was present; the clear below empties the list no matter
        // which listener is passed.
        val isRemoved = listeners.contains(downloadListener)
        Timber.i("removeDownloadListener, removed is $isRemoved")
        listeners.clear()
    }

    private fun showForegroundNotification(id: Int, title: String) {
        // Starts with an indeterminate bar (0, 0, true), since the length is unknown until
        // OkDownload reports info; the builder is also stored in builders for later progress
        // updates.
        val builder: NotificationCompat.Builder = createNotificationBuilder(id)
            .setContentIntent(createOpenIntent(id, OPEN_DOWNLOADING_INTENT))
            .setTicker(getString(R.string.loading))
            .setAutoCancel(false)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(getString(R.string.loading))
            .setProgress(0, 0, true)
        // Without the notification permission it returns before both notify and startForeground,
        // so the service is then not placed in the foreground.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        notifyManager.notify(id, builder.build())
        Timber.i("Start foreground notification")
        // From Android Q the foreground type is passed explicitly as data sync; older versions use
        // the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(id, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else startForeground(id, builder.build())
    }

    private fun createNotificationBuilder(
        id: Int,
        channelId: String = "download"
    ): NotificationCompat.Builder {
        // Creating a channel that already exists with the same id is allowed, so this runs on
        // every builder creation without harm; low importance keeps progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                getString(R.string.download),
                NotificationManager.IMPORTANCE_LOW
            )
            notifyManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, channelId)
        // Overwrites any earlier builder for this id, so a fresh foreground notification starts a
        // new builder for the video.
        builders[id] = builder
        return builder
    }

    /**
     * Reuses the builder kept during loading so progress updates edit the same notification; after
     * a final status removes it, the next call gets a fresh builder.
     */
    private fun getOrCreateBuilder(id: Int): NotificationCompat.Builder {
        val b = builders[id]
        if (b != null) {
            return b
        }
        return createNotificationBuilder(id)
    }

    /**
     * The video id is the request code, so each video has its own PendingIntent;
     * FLAG_UPDATE_CURRENT replaces an earlier one for the same id and action, and FLAG_IMMUTABLE
     * is needed on newer Android versions.
     */
    private fun createOpenIntent(id: Int, action: String): PendingIntent {
        val switchIntent = Intent(this, SplashActivity::class.java)
        switchIntent.action = action
        return PendingIntent.getActivity(
            this,
            id,
            switchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun parseQueryParams(url: String): Map<String, String> {
        // With no '?' indexOf gives -1, so the substring starts at 0 and the whole url is split as
        // if it were the query.
        val startIndex = url.indexOf('?')

        val queryParams = url.substring(startIndex + 1).split("&")
        val paramsMap = HashMap<String, String>()
        for (param in queryParams) {
            // Each piece is split on '='; a piece without '=' maps to an empty value, and a
            // repeated key keeps its last value. For "a=1&b" the map is {a=1, b=""}.
            paramsMap[param.split("=").get(0)] = param.split("=").getOrElse(1) { "" }
        }
        return paramsMap
    }


    /**
     * A url with no "expires" parameter is never treated as expired. Otherwise it is expired when
     * that value is below System.currentTimeMillis(); a value that is empty or not a number counts
     * as 0, so it is expired too.
     */
    private fun isExpired(url: String): Boolean {
        // Starts false, so a url whose query lacks "expires" is reported as not expired.
        var isExpired = false
        val parseQueryParams = parseQueryParams(url)
        if (parseQueryParams.containsKey("expires")) {
            val expires = parseQueryParams["expires"]
            if ((expires?.toLongOrNull() ?: 0L) < System.currentTimeMillis()) {
                isExpired = true
            }
        }
        return isExpired
    }

    private fun isNotLoading(status: StatusLoader): Boolean {
        // Used for auto-cancel: every final status lets the user swipe the notification away,
        // while a loading one stays.
        return status != StatusLoader.LOADING
    }


    private fun insertVideoRecord(video: VKVideo, filePath: String) {
        // Counted as a success before the record is written, so the count goes up even if save
        // fails.
        AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.SUCCESS)
        val orm = VideoORM()
        orm.title = video.title
        orm.description = video.description
        orm.id = video.id
        orm.owner_id = video.owner_id
        orm.duration = video.duration
        orm.quality = video.quality
        orm.file_path = filePath
        // Unlike insertCachedVideoRecord, the thumbnail url comes from the VKVideo here because
        // there is no cache record to copy it from.
        orm.art_path = Utils.getThumbnailUrl(video)
        orm.save()
        // Asks the media scanner to index the new file as mp4 so it shows up in other apps; no
        // callback is passed, so the result is not checked.
        MediaScannerConnection.scanFile(
            this,
            arrayOf(File(filePath).toString()), arrayOf("video/mp4"),
            null
        )
    }

    /**
     * Copies every field from the cache record to the saved video record; the caller deletes the
     * cache record afterwards.
     */
    private fun insertCachedVideoRecord(downloadCacheORM: DownloadCacheORM, filePath: String) {
        AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.SUCCESS)

        val orm = VideoORM()
        orm.title = downloadCacheORM.title
        orm.description = downloadCacheORM.description
        orm.id = downloadCacheORM.id
        orm.owner_id = downloadCacheORM.owner_id
        orm.duration = downloadCacheORM.duration
        orm.quality = downloadCacheORM.quality
        orm.file_path = filePath
        orm.art_path = downloadCacheORM.art_path
        orm.save()
        MediaScannerConnection.scanFile(
            this,
            arrayOf(File(filePath).toString()), arrayOf("video/mp4"),
            null
        )
    }

    private fun createDownloadTask(
        fileName: String,
        videoUrl: String
    ): DownloadTask {
        // This sets OkDownload's global limit, so each new task changes the limit for every
        // running task: 1 in one-by-one mode, else 5.
        if (PreferenceManagerUtils.isOneByOneLoading(this)) {
            DownloadDispatcher.setMaxParallelRunningCount(1)
        } else {
            DownloadDispatcher.setMaxParallelRunningCount(5)
        }
        val dir = FileUtils.getAppDir(applicationContext)
        val builder = DownloadTask.Builder(videoUrl, dir)
            .setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(1000)
            .setPassIfAlreadyCompleted(false)
            .setPreAllocateLength(false)
            .setPriority(5)

        // Without fast loading each file uses a single connection; otherwise OkDownload picks how
        // many to use.
        if (!PreferenceManagerUtils.isFastLoading(this))
            builder.setConnectionCount(1)

        builder.addHeader("Connection", "Keep-Alive")
        // Sends the WebView's cookies for vk.com with the request; when there are none no Cookie
        // header is added.
        val cookies = CookieManager.getInstance().getCookie("https://vk.com/")
        if (cookies != null)
            builder.addHeader("Cookie", cookies)
        builder.addHeader("User-Agent", "")

        return builder
            .build()
    }

    private fun pauseAllDownloads() {
        // All status writes share one transaction so the batch commits in one step as the service
        // is destroyed.
        ActiveAndroid.beginTransaction()
        tasks.values.forEach {
            val video = it.item
            // Progress is passed as 0f, so the PAUSE title gets no percent prefix.
            showStatusNotification(video.id, video.title, 0f, null, StatusLoader.PAUSE)
            DBHelper.changeStatusCache(video.id, StatusLoader.PAUSE)
        }
        ActiveAndroid.setTransactionSuccessful()
        ActiveAndroid.endTransaction()
        // Cancels every OkDownload task, including any not yet in tasks; the tasks map itself is
        // not cleared here.
        OkDownload.with().downloadDispatcher().cancelAll()
    }

    private fun showStatusNotification(
        id: Int, title: String, progress: Float, subTitle: String?, status: StatusLoader
    ) {
        // Shadows the parameter so the percent prefix can be added below.
        var title = title
        var onClickAction = OPEN_DOWNLOADING_INTENT
        val icon: Int
        val statusText: String
        // Chooses the icon and status text; only SUCCESS makes a tap open the downloaded list
        // instead of the loading one.
        when (status) {
            StatusLoader.DEFAULT -> {
                icon = android.R.drawable.stat_sys_download
                statusText = getString(R.string.loading)
            }

            StatusLoader.LOADING -> {
                icon = android.R.drawable.stat_sys_download
                statusText = getString(R.string.loading)
            }

            StatusLoader.PAUSE -> {
                icon = R.drawable.ic_notification_pause
                statusText = getString(R.string.pause)
            }

            StatusLoader.SUCCESS -> {
                icon = R.drawable.ic_notification_done
                statusText = getString(R.string.finish)
                onClickAction =
                    OPEN_DOWNLOADED_INTENT
            }

            StatusLoader.ERROR -> {
                icon = R.drawable.ic_notification_error
                statusText = getString(R.string.error)
            }

            StatusLoader.CANCEL -> {
                icon = R.drawable.ic_notification_cancel
                statusText = getString(R.string.cancel)
            }
        }
        // Adds the percent to the title: LOADING and ERROR always, PAUSE only from 1% up. At 25.5%
        // loading, "Film" becomes "(25.5%) Film"; a pause at 0.4% shows just "Film".
        when (status) {
            StatusLoader.LOADING -> title = "($progress%) $title"
            StatusLoader.PAUSE -> if (progress >= 1f) title = "($progress%) $title"
            StatusLoader.CANCEL -> {}
            StatusLoader.DEFAULT -> {}
            StatusLoader.SUCCESS -> {}
            StatusLoader.ERROR -> title = "($progress%) $title"
        }
        val builder: NotificationCompat.Builder = getOrCreateBuilder(id)
            .setStyle(NotificationCompat.BigTextStyle())
            .setContentIntent(createOpenIntent(id, onClickAction))
            .setAutoCancel(isNotLoading(status))
            .setSmallIcon(icon)
            .setContentTitle(title)
            .setContentText(statusText)
            .setSubText(subTitle)
        if (status === StatusLoader.LOADING) {
            // The max is 100 and the float percent is truncated, so 25.9 draws as 25.
            builder.setProgress(
                100,
                progress.toInt(),
                false
            )
        } else {
            // Any other status hides the bar and forgets the builder, so the next start for this
            // id builds a new notification.
            builder.setProgress(0, 0, false)
            builders.remove(id)
        }
        // Without the permission it returns before the foreground check below, so stopForeground
        // is skipped as well.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        notifyManager.notify(id, builder.build())

        // Checks the status of the videos held in tasks, not OkDownload's own state; when none is
        // LOADING the service leaves the foreground and false keeps the last notification on
        // screen.
        val taskLoadingStatus = tasks.filter { it.value.item.status == StatusLoader.LOADING }
        if (taskLoadingStatus.isEmpty()) {
            Timber.i("Stop foreground notifications, no any LOADING status")
            stopForeground(false)
        }
    }


    /**
     * The lock covers only the permission check, the status change and the launch; the rest runs
     * later on an IO coroutine after this method has returned.
     */
    @Synchronized
    fun startVideoDownload(currentVideo: VKVideo, neededQuality: Quality) {
        Timber.d("%s START", currentVideo.id)
        // Without storage permission it posts an event for the UI to ask for it and starts
        // nothing.
        if (!FileUtils.hasStoragePermission(this)) {
            Timber.d("Permission not allow")
            VideoVKApp.bus.post(BusEvents.AllowPermission())
            return
        }
        currentVideo.status = StatusLoader.LOADING
        // Stored on the video so a retry after an error can restart with video.quality.
        currentVideo.quality = neededQuality

        GlobalScope.launch(Dispatchers.IO) {
            DBHelper.changeStatusCache(currentVideo.id, StatusLoader.LOADING)
            // The extended name comes from Utils.getPlusFileName, which takes the context;
            // otherwise the name depends only on the video and quality.
            val fileName = if (PreferenceManagerUtils.isPlusFilename(this@DownloadFileService)) {
                Utils.getPlusFileName(
                    this@DownloadFileService,
                    currentVideo,
                    neededQuality
                )
            } else {
                Utils.getFileName(
                    currentVideo,
                    neededQuality
                )
            }

            // Looks for a saved video with the same id, owner and quality; the match includes
            // quality, so another quality of the same video is loaded anew.
            val videoOrm = Select().from(VideoORM::class.java)
                .where("ids = ?", currentVideo.id)
                .where("owner_id = ?", currentVideo.owner_id)
                .where("quality = ?", neededQuality).executeSingle<VideoORM>()

            // Already downloaded in this quality
            if (videoOrm != null && !PreferenceManagerUtils.isPlusFilename(this@DownloadFileService)) {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        applicationContext,
                        R.string.finish,
                        Toast.LENGTH_SHORT
                    ).show()
                    for (listener in listeners) {
                        listener.onStateChanged(currentVideo.id)
                    }
                }
                return@launch
            }

            // A cache record for the same id and owner means this video was started before; it is
            // matched without quality.
            val downloadORM = Select().from(DownloadCacheORM::class.java)
                .where("ids = ?", currentVideo.id)
                .where("owner_id = ?", currentVideo.owner_id)
                .executeSingle<DownloadCacheORM>()

            // Shown before the task is built, so the foreground notification is already up when
            // building fails below.
            showForegroundNotification(currentVideo.id, currentVideo.title)

            // An existing cache record means a resume. Its stored url is reused unless that url
            // has expired, in which case a fresh url is taken from currentVideo.files. Either way
            // it goes on in the record's file, whose name a fresh extended name would not match.
            val task = if (downloadORM != null) {
                AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.RESUME)
                if (isExpired(downloadORM.url)) {
                    Timber.i("Download has created and expired: %s", downloadORM.id)
                    val files = currentVideo.files
                    if (files != null) {
                        Timber.i("Files is not null: %s", downloadORM.id)
                        val videoUrl = Utils.getVideoUrl(files, neededQuality)
                        createDownloadTask(File(downloadORM.file_path).name, videoUrl)
                    } else {
                        Timber.i("Files is null: %s", downloadORM.id)
                        // An expired url with no fresh files gives a null task, handled below as
                        // ERROR_NO_CACHE.
                        null
                    }
                } else {
                    Timber.i("Download has created and get from cache: %s", downloadORM.id)
                    createDownloadTask(
                        File(downloadORM.file_path).name,
                        downloadORM.url
                    )
                }
            } else {
                val files = currentVideo.files
                // A new download with no file list cannot pick a url, so it ends with a toast and
                // no cache record is written.
                if (files == null) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            this@DownloadFileService,
                            getString(R.string.cant_download),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    return@launch
                }
                val videoUrl = Utils.getVideoUrl(files, neededQuality)
                AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.START)
                // The cache record is saved before the task starts, so a later pause, error or
                // restart finds it and can resume; file_path uses the name built above.
                val newDownloadORM = DownloadCacheORM()
                newDownloadORM.title = currentVideo.title
                newDownloadORM.description = currentVideo.description
                newDownloadORM.id = currentVideo.id
                newDownloadORM.owner_id = currentVideo.owner_id
                newDownloadORM.duration = currentVideo.duration
                newDownloadORM.url = videoUrl
                newDownloadORM.art_path = Utils.getThumbnailUrl(currentVideo)
                newDownloadORM.status = StatusLoader.LOADING
                newDownloadORM.quality = neededQuality
                newDownloadORM.file_path =
                    FileUtils.getFilePath(applicationContext, fileName)
                newDownloadORM.save()
                createDownloadTask(fileName, videoUrl)
            }

            // Tells the listener about the error and shows a toast; the foreground notification
            // posted above is not replaced here.
            if (task == null) {
                AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.ERROR_NO_CACHE)
                withContext(Dispatchers.Main) {
                    listeners.forEach {
                        it.onStatusLoaded(currentVideo.id, StatusLoader.ERROR)
                    }
                    Toast.makeText(
                        this@DownloadFileService, getString(R.string.cant_download),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return@launch
            }
            // The callbacks read the video back from the tag, so this must be set before enqueue.
            task.tag = currentVideo
            withContext(Dispatchers.Main) {
                // Enqueued on the main thread; each callback starts its own IO coroutine so
                // database and notification work stay off OkDownload's threads.
                task.enqueue4WithSpeed(
                    onInfoReadyWithSpeed = { downloadTask: DownloadTask, info: BreakpointInfo, _, _ ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val video = downloadTask.tag as VKVideo
                            video.status = StatusLoader.LOADING
                            Timber.d(
                                "%s, info: %s",
                                video.id,
                                "id[" + info.id + "]" + "  block(s):" + info.getBlock(0)
                            )
                            // Needs only the bytes still to load: a 100 MB file with 40 MB written
                            // needs 60 MB free.
                            val hasEnoughSpace =
                                FileUtils.hasEnoughSpace(
                                    this@DownloadFileService,
                                    info.totalLength - info.totalOffset
                                )
                            if (!hasEnoughSpace) {
                                Timber.d("%s No Free space on disk", video.id)
                                withContext(Dispatchers.Main) {
                                    VideoVKApp.bus.post(BusEvents.NoFreeSpaceEvent())
                                    // Cancelling removes the cache record and deletes the partial
                                    // file, so a download without room starts over next time.
                                    cancelVideoDownload(video)
                                }

                            }
                        }

                    },
                    onProgressWithSpeed = { downloadTask: DownloadTask, currentOffset: Long, speedCalculator: SpeedCalculator ->

                        GlobalScope.launch(Dispatchers.IO) {
                            val video = downloadTask.tag as VKVideo
                            video.status = StatusLoader.LOADING

                            // Progress may still arrive after a pause or cancel; anything not
                            // RUNNING is dropped so a stale LOADING notification does not come
                            // back.
                            val currentState = StatusUtil.getStatus(downloadTask)
                            if (currentState != StatusUtil.Status.RUNNING) {
                                Timber.d("%s, progress find but task canceled", video.id)
                                return@launch
                            }
                            // Percent rounded to one decimal: 512 of 2048 bytes gives 25.0.
                            val progress = Utils.roundFloat(
                                currentOffset * 100f / downloadTask.info!!.totalLength, 1
                            )
                            Timber.d("%s, progress: %s", video.id, progress)
                            showStatusNotification(
                                video.id,
                                video.title,
                                progress,
                                speedCalculator.speed(),
                                StatusLoader.LOADING
                            )
                            // The cache keeps only the whole percent, so 25.9 is stored as 25.
                            DBHelper.changeProgressCache(video.id, progress.toInt())
                            // Adds the task back if its entry is missing, so pause and cancel can
                            // find it even after it was removed elsewhere.
                            if (!tasks.containsKey(video.id))
                                tasks[video.id] = VideoTask(
                                    downloadTask,
                                    video
                                )
                            withContext(Dispatchers.Main) {
                                for (listener in listeners) {
                                    listener.onProgress(video.id, progress, speedCalculator.speed())
                                }
                            }
                        }
                    },
                    onTaskEndWithSpeed = { downloadTask: DownloadTask, cause: EndCause, realCause: Exception?, _ ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val video = downloadTask.tag as VKVideo
                            when (cause) {
                                EndCause.COMPLETED -> {
                                    Timber.d("%s, finish: %s ", video.id, cause.toString())
                                    // Matched by id only, unlike the lookups in startVideoDownload
                                    // that also check owner_id.
                                    val download = Select().from(DownloadCacheORM::class.java)
                                        .where("ids = ?", video.id)
                                        .executeSingle<DownloadCacheORM>()
                                    video.status = StatusLoader.SUCCESS
                                    showStatusNotification(
                                        video.id,
                                        video.title,
                                        video.progress,
                                        null,
                                        StatusLoader.SUCCESS
                                    )
                                    // The cache record becomes the saved video record and is then
                                    // deleted. If the record is missing, this is reported and the
                                    // path is rebuilt from the file name the task wrote.
                                    if (download != null) {
                                        insertCachedVideoRecord(download, download.file_path)
                                        download.delete()
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(
                                            java.lang.Exception("Cache is null, save with video")
                                        )
                                        // Uses fileName from the enclosing call, so the path is
                                        // the one built when this task was started.
                                        val filePath =
                                            FileUtils.getFilePath(
                                                applicationContext,
                                                fileName
                                            )
                                        insertVideoRecord(video, filePath)
                                    }
                                    withContext(Dispatchers.Main) {
                                        if (listeners.isEmpty()) {
                                            Timber.d("FileDownloadListeners progress is empty")
                                        }
                                        for (listener in listeners) {
                                            listener.onStateChanged(video.id)
                                        }
                                        // Sends the new count of saved videos so the menu badge
                                        // can update.
                                        VideoVKApp.bus.post(BusEvents.UpdateMenuEvent(DBHelper.sizeVideo.toString()))
                                    }
                                    // Removed only after listeners are told, so the UI never sees
                                    // the completed video still listed as a running task.
                                    tasks.remove(video.id)
                                    return@launch
                                }

                                // FILE_BUSY and SAME_TASK_BUSY are logged and tracked but return
                                // at once, leaving the cache status, notification and tasks entry
                                // as they were.
                                EndCause.FILE_BUSY -> {
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(realCause)
                                    )
                                    AnalyticUtils.trackDownload(
                                        AnalyticUtils.DownloadStatus.ERROR,
                                        cause
                                    )
                                    Timber.e(
                                        "%s, error:%s, %s",
                                        video.id,
                                        EndCause.FILE_BUSY,
                                        realCause.toString()
                                    )
                                    return@launch
                                }

                                // Has no return, so after reporting no free space it falls through
                                // to the error handling below the when.
                                EndCause.PRE_ALLOCATE_FAILED -> {
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(realCause)
                                    )
                                    AnalyticUtils.trackDownload(
                                        AnalyticUtils.DownloadStatus.ERROR,
                                        cause
                                    )
                                    Timber.e(
                                        "%s, error:%s, %s",
                                        video.id,
                                        EndCause.PRE_ALLOCATE_FAILED,
                                        realCause.toString()
                                    )
                                    withContext(Dispatchers.Main) {
                                        VideoVKApp.bus.post(BusEvents.NoFreeSpaceEvent())
                                    }

                                    Timber.d("%s No Free space on Disk", video.id)

                                }

                                EndCause.SAME_TASK_BUSY -> {
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(realCause)
                                    )
                                    AnalyticUtils.trackDownload(
                                        AnalyticUtils.DownloadStatus.ERROR,
                                        cause
                                    )
                                    Timber.e(
                                        "%s, error:%s, %s",
                                        video.id,
                                        EndCause.SAME_TASK_BUSY,
                                        realCause.toString()
                                    )
                                    return@launch
                                }

                                EndCause.ERROR -> {
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(realCause)
                                    )
                                    AnalyticUtils.trackDownload(
                                        AnalyticUtils.DownloadStatus.ERROR,
                                        cause
                                    )
                                    Timber.e("%s, error:%s, %s", video.id, EndCause.ERROR, realCause.toString())
                                    // A video with no tasks entry counts as 5, so it gets no retry
                                    // and falls through to the error handling.
                                    val count = tasks[video.id]?.retryCount ?: 5
                                    // Up to five retries with a growing wait of 1500 ms times the
                                    // try number: the first waits 1.5 s, the fifth 7.5 s.
                                    if (count < 5) {
                                        Timber.d(
                                            "%s Waiting for retry download #%s",
                                            video.id,
                                            (count + 1)
                                        )
                                        tasks[video.id]?.retryCount = (count + 1)
                                        // Blocks this IO thread for the wait; the checks below run
                                        // after it so a pause or cancel made meanwhile is seen.
                                        Thread.sleep(1500 * (count + 1).toLong())
                                        // A retry needs the cache record to still exist and its
                                        // status to be neither paused nor cancelled;
                                        // cancelVideoDownload deletes the record, so a cancel
                                        // during the wait stops the retry.
                                        if (DBHelper.getCacheStatus(video.id) != StatusLoader.PAUSE
                                            && DBHelper.getCacheStatus(video.id) != StatusLoader.CANCEL
                                            && DBHelper.isExistDownloadORM(
                                                video.id,
                                                video.owner_id
                                            )
                                        ) {
                                            Timber.d(
                                                "%s Start retry download #%s",
                                                video.id,
                                                (count + 1)
                                            )
                                            // Re-enters the synchronized start method; it keeps
                                            // retryCount by reading the current tasks entry when
                                            // it stores the new one.
                                            startVideoDownload(video, video.quality)
                                            return@launch
                                        } else {
                                            Timber.d("%s Retry stop, video cancel", video.id)
                                            tasks.remove(video.id)
                                            return@launch
                                        }
                                    }
                                }

                                else -> {
                                    // Every other cause, such as a cancel from pauseVideoDownload
                                    // or cancelVideoDownload, is recorded and the entry dropped
                                    // without touching the cache or notification.
                                    FirebaseCrashlytics.getInstance().recordException(
                                        Throwable(realCause)
                                    )
                                    Timber.d("%s, unknown: %s ", video.id, cause.toString())
                                    tasks.remove(video.id)
                                    return@launch
                                }
                            }

                            // Reached only from PRE_ALLOCATE_FAILED, or from ERROR with no retries
                            // left; the cache record is kept with ERROR status so the user can
                            // start again.
                            val downloadCacheORM = Select().from(DownloadCacheORM::class.java)
                                .where("ids = ?", video.id)
                                .executeSingle<DownloadCacheORM>()
                            if (downloadCacheORM != null) {
                                downloadCacheORM.status = StatusLoader.ERROR
                                downloadCacheORM.save()
                            }
                            video.status = StatusLoader.ERROR
                            showStatusNotification(
                                video.id,
                                video.title,
                                video.progress,
                                null,
                                StatusLoader.ERROR
                            )
                            withContext(Dispatchers.Main) {
                                listeners.forEach {
                                    it.onStatusLoaded(video.id, StatusLoader.ERROR)
                                }
                            }
                            tasks.remove(video.id)
                        }
                    },
                )
            }
            // Sends 0% with an empty speed so the UI shows the video as started before the first
            // progress callback.
            withContext(Dispatchers.Main) {
                listeners.forEach { it.onProgress(currentVideo.id, 0f, "") }
            }
            // Keeps any earlier retryCount for this id, so retries add up across restarts; a first
            // start begins at 0.
            tasks[currentVideo.id] =
                VideoTask(
                    task,
                    currentVideo,
                    tasks[currentVideo.id]?.retryCount ?: 0
                )
        }
    }

    @Synchronized
    fun pauseVideoDownload(pauseVideo: VKVideo) {
        // Runs on the caller's thread; the lock keeps it from running together with the locked
        // parts of start and cancel.
        AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.PAUSE)
        Timber.d("%s PAUSE", pauseVideo.id)
        pauseVideo.status = StatusLoader.PAUSE
        val currentTask = tasks[pauseVideo.id]
        currentTask?.downloadTask?.let {
            // Cancelling through the dispatcher ends the task with a non-error cause, so the
            // callback goes to the else branch and does not retry.
            val isCanceled = OkDownload.with().downloadDispatcher().cancel(it)
            Timber.d("${pauseVideo.id} isPause: %s", isCanceled)
        }
        tasks.remove(pauseVideo.id)
        // PAUSE in the cache stops a pending error retry and lets a later start resume from the
        // cache record.
        DBHelper.changeStatusCache(pauseVideo.id, StatusLoader.PAUSE)
        showStatusNotification(
            pauseVideo.id,
            pauseVideo.title,
            pauseVideo.progress,
            null,
            StatusLoader.PAUSE
        )
        listeners.forEach { it.onStatusLoaded(pauseVideo.id, StatusLoader.PAUSE) }
    }

    @Synchronized
    fun cancelVideoDownload(deleteVideo: VKVideo) {
        AnalyticUtils.trackDownload(AnalyticUtils.DownloadStatus.CANCEL)
        Timber.d("%s DELETE", deleteVideo.id)
        deleteVideo.status = StatusLoader.DEFAULT
        // CANCEL is written before the task is stopped, so a retry waiting in the error callback
        // sees it and does not restart.
        DBHelper.changeStatusCache(deleteVideo.id, StatusLoader.CANCEL)
        val task = tasks[deleteVideo.id]
        task?.downloadTask?.let {
            val isCanceled = OkDownload.with().downloadDispatcher().cancel(it)
            Timber.d("${deleteVideo.id} isCancel: %s", isCanceled)
        }
        showStatusNotification(
            deleteVideo.id,
            deleteVideo.title,
            deleteVideo.progress,
            null,
            StatusLoader.CANCEL
        )


        // Removed before the listener is told, so the UI does not find the video among running
        // tasks.
        tasks.remove(deleteVideo.id)
        listeners.forEach { it.onStatusLoaded(deleteVideo.id, StatusLoader.CANCEL) }
        // Matched by id only; without a cache record there is no file path, so nothing is deleted.
        val downloadCacheORM = Select().from(DownloadCacheORM::class.java)
            .where("ids = ?", deleteVideo.id).executeSingle<DownloadCacheORM>()
        if (downloadCacheORM != null) {
            // The file is deleted on an IO coroutine while the record is deleted right away on
            // this thread; the path is read from the record before the delete.
            GlobalScope.launch(Dispatchers.IO) {
                Timber.d("%s Start delete" , deleteVideo.id)
                val deleteFile = Utils.deleteFile(applicationContext, downloadCacheORM.file_path)
                Timber.d("%s File is delete?: %s" , deleteVideo.id, deleteFile)
            }
            downloadCacheORM.delete()
        }
    }

}
