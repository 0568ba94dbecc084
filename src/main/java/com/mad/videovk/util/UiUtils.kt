/*
 * Colors a progress bar by status. ERROR gets the error color and every other status gets the dark
 * primary color, resolved from the bar's own context on each call.
 */
package com.mad.videovk.util

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.mad.videovk.R
import com.mad.videovk.api.StatusLoader

object UiUtils {

    /**
     * Any status other than ERROR, including ones added later, falls to primary_dark.
     */
    private fun getStatusTint(context: Context, loader: StatusLoader): ColorStateList {
        return when (loader) {
            StatusLoader.ERROR -> {
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.error)
                )
            }
            else -> {
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.primary_dark)
                )
            }
        }
    }

    fun applyStatusTint(progressBar: ProgressBar, statusLoader: StatusLoader) {
        progressBar.progressTintList =
            getStatusTint(
                progressBar.context,
                statusLoader
            )
    }
}
