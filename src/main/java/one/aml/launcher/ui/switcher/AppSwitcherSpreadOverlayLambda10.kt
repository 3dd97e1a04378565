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
 * Bundles the switcher's list state so the lazy-list content can be passed as a plain function.
 * Every captured value is forwarded in constructor order, with the receiving LazyListScope
 * appended last.
 */
class AppSwitcherSpreadOverlayLambda10(
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val pitchPx: Float,
    private val interactive: Boolean,
    private val onSettled: (Float) -> Unit,
    private val spacingPx: Float,
    private val scope: CoroutineScope,
    private val scrollAnim: Animatable<Float, AnimationVector1D>,
    private val onDismiss: (LaunchableApp) -> Unit,
    private val settleJobState: MutableState<Job?>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) : Function1<LazyListScope, kotlin.Unit> {
    override fun invoke(p1: LazyListScope) {
        appSwitcherLazyList(visibleApps, pitchPx, interactive, onSettled, spacingPx, scope, scrollAnim, onDismiss, settleJobState, settlingState, scrollPxState, p1)
    }
}
