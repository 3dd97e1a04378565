/*
 * Reschedules wallpaper rotation for each playlist-and-interval pair that this collector receives.
 */
package one.aml.launcher.ui.wallpaper

import android.app.Application
import kotlinx.coroutines.flow.FlowCollector
import one.aml.launcher.wallpaper.WallpaperRotationScheduler

internal class PlaylistSyncCollector(
    private val model: WallpaperStoreViewModel,
) : FlowCollector<Pair<List<String>, Int>> {
    /**
     * Only the size of the playlist reaches the scheduler, not its ids. For example, three ids and
     * 600 seconds call resync with 3 and 600 on the application context.
     */
    override suspend fun emit(value: Pair<List<String>, Int>) {
        WallpaperRotationScheduler.resync(
            model.getApplication<Application>(),
            value.first.size,
            value.second,
        )
    }
}
