/*
 * Wraps settleHorizontal as a (Float) -> Unit that pairs with the drag action. It works over the
 * same visible list, pitch, settle job, settling flag and scroll holders, plus the coroutine scope
 * and Animatable that the settle uses.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import one.aml.launcher.catalog.LaunchableApp

/**
 * Binds everything settleHorizontal needs except the release velocity along x, which velocityX supplies.
 * The drag handler passes the tracked velocity on release and 0f on cancel.
 */
internal class SpreadHorizontalSettleAction(
    private val interactive: Boolean,
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val pitchPx: Float,
    private val scope: CoroutineScope,
    private val settleJobState: MutableState<Job?>,
    private val scrollAnim: Animatable<Float, AnimationVector1D>,
    private val settlingState: MutableState<Boolean>,
    private val scrollPxState: MutableFloatState,
) : Function1<Float, kotlin.Unit> {
    override fun invoke(velocityX: Float) {
        // settleJobState is the same holder that SpreadCardCloseAction cancels. Closing a card
        // during a settle therefore stops whatever job this holder refers to at that moment.
        settleHorizontal(interactive, visibleApps, pitchPx, scope, settleJobState, scrollAnim, settlingState, scrollPxState, velocityX)
    }
}
