/*
 * Keeps at most one pending rotation job under a single unique work name. resync either enqueues a
 * delayed one-time run of WallpaperRotationWorker or cancels it, using the same two-id threshold
 * as isActive. Rotation works as a chain of one-time requests, because each successful worker run
 * calls scheduleNext again.
 */
package one.aml.launcher.wallpaper

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object WallpaperRotationScheduler {
    const val UNIQUE_WORK_NAME = "aml_launcher_wallpaper_rotation"

    fun resync(context: Context, playlistSize: Int, rotateSeconds: Int) {
        if (playlistSize >= 2) {
            scheduleNext(context, rotateSeconds)
        } else {
            cancel(context)
        }
    }

    fun scheduleNext(context: Context, rotateSeconds: Int) {
        // The delay is clamped to between 15 and 3600 seconds.
        val delay = WallpaperRotation.clampSeconds(rotateSeconds)
        val request = OneTimeWorkRequest.Builder(WallpaperRotationWorker::class.java)
            .setInitialDelay(delay.toLong(), TimeUnit.SECONDS)
            .addTag(UNIQUE_WORK_NAME)
            .build()
        // REPLACE drops any pending run instead of stacking a second one, so each call restarts
        // the countdown.
        WorkManager.getInstance(context).enqueueUniqueWork(
            UNIQUE_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            request,
        )
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(UNIQUE_WORK_NAME)
    }
}
