/*
 * Draws an animated loading indicator on a Canvas. An infinite transition drives a 0-to-1 progress
 * value, and each frame rebuilds a lemniscate path sized to the canvas and strokes it twice: first
 * as a faint full track, then with a dash effect whose phase follows progress, so one dash slides
 * along the curve.
 */
package one.aml.launcher.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PathMeasure
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin
import one.aml.launcher.ui.theme.AmlColors

/**
 * Infinity loading spinner: a faint infinity-shaped track with a dash looping continuously around it.
 */
@Composable
fun InfinitySpinner(
    modifier: Modifier = Modifier,
    color: Color = AmlColors.mint,
    size: Dp = 52.dp,
    strokeWidth: Dp = 3.dp
) {
    val transition = rememberInfiniteTransition(label = "infinitySpinner")
    // Linear easing with Restart sweeps progress from 0 to 1 at constant speed every 1600 ms, then
    // snaps back to 0.
    val progress by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1600, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "infinityPhase"
    )

    Canvas(
        modifier = modifier
            .size(size)
            .semantics { contentDescription = "Loading" }
    ) {
        val stroke = strokeWidth.toPx()
        // Subtracting the stroke width keeps the line inside the canvas; a 52 px square with a 3
        // px stroke gives halfWidth 23.
        val path = infinityLemniscatePath(
            center = Offset(this.size.width / 2f, this.size.height / 2f),
            halfWidth = minOf(this.size.width, this.size.height) / 2f - stroke
        )
        val measure = PathMeasure().apply { setPath(path, false) }
        // The floor of 1 keeps the dash intervals positive if the path measures zero length.
        val total = measure.length.coerceAtLeast(1f)
        val dashLength = total * 0.32f
        // The dash and gap add up to the whole length, so exactly one dash is visible at a time.
        val gap = (total - dashLength).coerceAtLeast(1f)
        // The phase spans one full dash-gap cycle, so the jump from progress 1 back to 0 lands on
        // the same dash position.
        val phase = progress * total

        // The track is drawn before the dash so the dash paints on top of it.
        drawPath(
            path = path,
            color = color.copy(alpha = 0.22f),
            style = Stroke(width = stroke, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
        drawPath(
            path = path,
            color = color,
            style = Stroke(
                width = stroke,
                cap = StrokeCap.Round,
                join = StrokeJoin.Round,
                pathEffect = PathEffect.dashPathEffect(
                    intervals = floatArrayOf(dashLength, gap),
                    phase = phase
                )
            )
        )
    }
}

private fun infinityLemniscatePath(
    center: Offset,
    halfWidth: Float
): Path {
    val path = Path()
    val steps = 160
    val widthScale = halfWidth * 0.95f
    for (i in 0..steps) {
        // t runs from 0 to 2π inclusive, so the last point equals the first and the curve closes
        // without close().
        val t = (i.toFloat() / steps.toFloat()) * (2f * Math.PI.toFloat())
        val sinT = sin(t)
        val cosT = cos(t)
        val denom = 1f + sinT * sinT
        // Bernoulli lemniscate: at t=0 the point lies widthScale right of center, and at t=π/2 cos
        // is 0, so the curve crosses the center.
        val x = center.x + widthScale * cosT / denom
        val y = center.y + widthScale * sinT * cosT / denom
        if (i == 0) {
            path.moveTo(x, y)
        } else {
            path.lineTo(x, y)
        }
    }
    return path
}
