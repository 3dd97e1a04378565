/*
 * Runs one rotation step. It reads the preferences, picks the id after the currently selected one,
 * makes sure the image is stored locally, applies it, records it as selected, and then schedules
 * the next step.
 */
package one.aml.launcher.wallpaper

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.flow.first
import one.aml.launcher.data.LauncherPreferencesRepository

class WallpaperRotationWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        val prefsRepo = LauncherPreferencesRepository(context)
        val prefs = prefsRepo.preferences.first()
        val playlist = prefs.wallpaperPlaylistIds
        // If the playlist has shrunk below two ids, the chain is cancelled and no further step is
        // scheduled.
        if (!WallpaperRotation.isActive(playlist)) {
            WallpaperRotationScheduler.cancel(context)
            return Result.success()
        }
        val nextId = WallpaperRotation.nextId(playlist, prefs.selectedLauncherWallpaperId)
            ?: return Result.success()
        val image = WallpaperRotation.imageFromId(nextId) ?: return Result.retry()

        // The id is saved as selected only after the apply succeeds, so a failed run retries with
        // the same next id. Any throwable from these steps asks WorkManager to retry, and the next
        // step is scheduled only on success.
        return try {
            val file = WallpaperDownloadRepository(context).ensureLocal(image)
            prefsRepo.markWallpaperDownloaded(image.id)
            WallpaperApplyService(context).applyFile(file)
            prefsRepo.setSelectedLauncherWallpaperId(image.id)
            // The interval used is the one read at the start of this run.
            WallpaperRotationScheduler.scheduleNext(context, prefs.wallpaperRotateSeconds)
            Result.success()
        } catch (_: Throwable) {
            Result.retry()
        }
    }
}
