/*
 * Supplies the spread switcher's icon row content as an object. One instance carries the visible
 * list, the focus, the callbacks and the shared scroll and settle holders into every chip. invoke
 * declares one lazy item per visible app. Each item builds a SpreadItemContent from the same
 * fields and renders it with its own index.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Bundles the switcher's list state so the icon row's lazy-list content can be passed as a plain
 * function: one chip per visible app, keyed by package.
 */
class SpreadIconRowContent(
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val focusValue: Float,
    private val interactive: Boolean,
    private val onLaunch: (LaunchableApp) -> Unit,
    private val pitchPx: Float,
    private val scope: CoroutineScope,
    private val scrollAnim: Animatable<Float, AnimationVector1D>,
    private val onAppInfo: (String) -> Unit,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) : Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(listScope: LazyListScope) {
        // visibleApps.size is read when this content runs, so the item count follows closes. Keys
        // are package names, which keeps each chip's state with its app after an earlier entry is
        // removed, but they must be unique within the list.
        listScope.items(visibleApps.size, SpreadItemKey({ _, app -> app.packageName }, visibleApps), SpreadItemContentType(visibleApps)) { i ->
            SpreadItemContent(visibleApps, focusValue, interactive, onLaunch, pitchPx, scope, scrollAnim, onAppInfo, settleJobState, settlingState, scrollPxState)(this, i)
        }
    }
}
