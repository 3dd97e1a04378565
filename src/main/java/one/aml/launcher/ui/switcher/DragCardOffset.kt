package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * Applies a drag delta to the card's vertical offset, clamping so it never
 * moves below its resting position.
 *
 * @param offsetY the [Animatable] backing the card's Y offset (0 = resting, negative = dragged up)
 * @param delta the drag delta
 */
private suspend fun dragCardOffset(offsetY: Animatable<Float, AnimationVector1D>, delta: Float) {
    // The clamp keeps the card at or above rest, e.g. value -50 with delta +80 gives 0, not 30.
    offsetY.snapTo((offsetY.value + delta).coerceAtMost(0f))
}
