/*
 * Provides a cold flow that turns each upstream preferences value into a pair of the playlist id
 * list and the rotation seconds.
 */
package one.aml.launcher.ui.wallpaper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import one.aml.launcher.catalog.LauncherPreferences

internal class PlaylistPairFlow(
    private val upstream: Flow<LauncherPreferences>,
) : Flow<Pair<List<String>, Int>> {
    /**
     * Each collect starts a fresh upstream collection, wrapped in the mapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Pair<List<String>, Int>>) {
        upstream.collect(PreferencesToPlaylistCollector(collector))
    }
}
