/*
 * Background job that removes video records whose downloaded file is missing or is 4096 bytes or
 * smaller. It reads every VideoORM row, checks each file_path on disk and deletes the failing rows
 * inside one ActiveAndroid transaction. It does no work when storage permission is missing.
 */
package com.mad.videovk.service

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.mad.videovk.orm.VideoORM
import com.mad.videovk.util.FileUtils
import java.io.File
import timber.log.Timber

class CheckOutFileService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        val start = System.currentTimeMillis()
        if (!FileUtils.hasStoragePermission(this)) {
            stopSelf()
            return
        }
        val videoORMList = Select().from(VideoORM::class.java).execute<VideoORM>()
        ActiveAndroid.beginTransaction()
        for (videoORM in videoORMList) {
            val file = File(videoORM.file_path)
            if (!file.exists() || file.length() <= 4 * 1024) {
                Timber.d("Local file is not exist, delete model: %s", videoORM.toString())
                videoORM.delete()
            }
        }
        ActiveAndroid.setTransactionSuccessful()
        ActiveAndroid.endTransaction()
        val elapsed = System.currentTimeMillis() - start
        Timber.d("time check videos : %s ms", elapsed)
    }

    companion object {
        fun enqueueWork(context: Context, work: Intent = Intent()) {
            // JobIntentService requires every enqueue for one service to use the same job id, here
            // 1000.
            enqueueWork(context, CheckOutFileService::class.java, 1000, work)
        }
    }

}
