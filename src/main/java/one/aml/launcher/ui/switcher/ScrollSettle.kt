package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Springs the scroll from the current [scrollPx] to [target], keeping [settling]
 * set while the animation runs and writing the final value back to [scrollPx].
 */
internal suspend fun settleScroll(
    scrollAnim: Animatable<Float, AnimationVector1D>,
    target: Float,
    settling: MutableState<Boolean>,
    scrollPx: MutableFloatState,
) {
    settling.value = true
    // Start from the scroll the drag left behind, not from the animatable's last settled value.
    scrollAnim.snapTo(scrollPx.floatValue)
    // A fling leaves the bounds of the list as it was then; the target is already in range.
    scrollAnim.updateBounds(null, null)
    scrollAnim.animateTo(target, spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = 1_500f))
    // If the job is cancelled, animateTo throws, so these two lines are skipped and settling stays
    // true.
    scrollPx.floatValue = scrollAnim.value
    settling.value = false
}
