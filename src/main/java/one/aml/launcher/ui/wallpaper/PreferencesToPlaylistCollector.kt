/*
 * Adapts preference values into playlist pairs, forwarding the playlist ids and rotation seconds
 * to the wrapped collector.
 */
package one.aml.launcher.ui.wallpaper

import kotlinx.coroutines.flow.FlowCollector
import one.aml.launcher.catalog.LauncherPreferences

internal class PreferencesToPlaylistCollector(
    private val collector: FlowCollector<Pair<List<String>, Int>>,
) : FlowCollector<LauncherPreferences> {
    /**
     * Emits downstream for every preferences value, even when the playlist fields have not
     * changed.
     */
    override suspend fun emit(value: LauncherPreferences) {
        collector.emit(value.wallpaperPlaylistIds to value.wallpaperRotateSeconds)
    }
}
