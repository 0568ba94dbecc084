/*
 * Resolves where downloads go and checks storage before writing. The app folder is a VideoVK
 * subfolder of the directory PreferenceManagerUtils stores, and getFilePath appends a file name to
 * it. hasEnoughSpace measures that same path, and the permission helpers decide whether access
 * must be requested first.
 */
package com.mad.videovk.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.tasks.SizeFile
import timber.log.Timber
import java.io.File

object FileUtils {

    val moviesDir: File
        get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    /**
     * The path ends with a slash so that getFilePath can append a name directly: a stored
     * directory "/a" and "clip.mp4" give "/a/VideoVK/clip.mp4".
     */
    private fun getAppDirPath(context: Context): String {
        return String.format("%s/%s/", PreferenceManagerUtils.getFileDirect(context), "VideoVK")
    }

    fun getAppDir(context: Context): File {
        return File(getAppDirPath(context))
    }

    fun getFilePath(context: Context, fileName: String): String {
        return String.format("%s%s", getAppDirPath(context), fileName)
    }

    fun getExternalStorageRoot(context: Context): File? {
        val externalFilesDirs = ContextCompat.getExternalFilesDirs(context, null)
        val externalFilesDirsList: List<File> = externalFilesDirs.toList()
        // Fewer than two entries means there is no secondary volume.
        return if (externalFilesDirsList.size < 2) {
            null
        } else {
            // On API 30+ the Movies folder is taken four levels above the second volume's files dir
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // A files dir such as /storage/sd/Android/data/pkg/files climbs to /storage/sd and
                // yields its Movies folder. Below API 30, the app-specific dir is returned as is.
                File(
                    externalFilesDirsList[1].parentFile?.parentFile?.parentFile?.parentFile,
                    Environment.DIRECTORY_MOVIES
                )
            } else externalFilesDirsList[1]
        }
    }

    fun hasEnoughSpace(context: Context, fileSize: Long): Boolean {
        return try {
            val stat = StatFs(
                getAppDirPath(
                    context
                )
            )
            // For example, 4096 × 1,000,000 gives 4,096,000,000 free bytes. The comparison is
            // strict, so a file of exactly that size fails the check.
            val availableFreeSpace = stat.blockSizeLong * stat.availableBlocksLong
            Timber.d(
                "File is " + SizeFile.formatBytes(fileSize, true) + ", Free space: " + SizeFile.formatBytes(
                    availableFreeSpace,
                    true
                )
            )
            fileSize < availableFreeSpace
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            true
        }
    }

    fun hasStoragePermission(context: Context): Boolean {
        // Up to API 30, only read permission is checked, though requestStoragePermission also asks
        // for write.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            true
        } else {
            (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        }
    }

    fun requestStoragePermission(activity: Activity) {
        // The result arrives at the activity with request code 23, which its handler must match.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            23
        )
    }
}
