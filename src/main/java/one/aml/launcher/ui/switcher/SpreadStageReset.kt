/*
 * Animates the vertical offset back to zero with the default animation spec.
 */
package one.aml.launcher.ui.switcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun spreadStageReset(offsetY: Animatable<Float, AnimationVector1D>) {
                offsetY.animateTo(0f)
            }
