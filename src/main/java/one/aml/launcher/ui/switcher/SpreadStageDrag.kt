/*
 * Follows a drag by snapping the offset by the y delta, capped at zero: 0 plus 30 stays 0.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

internal suspend fun spreadStageDrag(offsetY: Animatable<Float, AnimationVector1D>, dragAmount: Offset) {
                offsetY.snapTo((offsetY.value + dragAmount.y).coerceAtMost(0f))
            }
