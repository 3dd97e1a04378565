/*
 * Renders the clock placement preview: one clock face, or two for dual time, placed inside the
 * frame given by a BoxWithConstraintsScope. The position comes from AppLogic using the frame size,
 * the clock's own measured size and the user's percentages from ClockPreviewParams. Measured width
 * and height are held in remembered state and start at zero, so the first frame places an
 * unmeasured clock. When onSizeChanged reports the real size, the state changes and the offset is
 * recomputed. Each face is drawn by PreviewFace, with its time, size and optional city label
 * passed in.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt
import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.DualClockLayout

/**
 * Content of the home-clock placement preview: the clock pinned at the top-start of the frame and
 * offset to the user's placement percentages, using its own measured size. With dual time it shows
 * the local and the secondary clock, laid out per `layout` (Horizontal side-by-side or Vertical
 * stacked) and spaced by `gap`.
 */
internal class ClockPlacementPreviewContent(
  private val params: ClockPreviewParams,
  private val gap: Float,
) {
  @Composable
  operator fun invoke(boxScope: BoxWithConstraintsScope) {
    // Both frame sizes are kept at least one pixel, so zero-sized constraints still give AppLogic
    // a positive frame dimension.
    val boxW = boxScope.constraints.maxWidth.toFloat().coerceAtLeast(1f)
    val boxH = boxScope.constraints.maxHeight.toFloat().coerceAtLeast(1f)
    // Written only by onSizeChanged below; reading them in the target computations makes a size
    // change trigger recomposition with the new offset.
    var ctrW by remember { mutableIntStateOf(0) }
    var ctrH by remember { mutableIntStateOf(0) }
    val targetX = AppLogic.clockLeftPx(boxW, ctrW.toFloat(), params.horizontalPercent)
    val targetY = AppLogic.clockTopPx(boxH, ctrH.toFloat(), params.verticalPercent)
    // The offset is a lambda that is applied at placement, after alignment to the top-start
    // corner. onSizeChanged sits after the offset, which moves the content but does not resize it,
    // so it reports the clock's own size.
    val modifier =
      with(boxScope) { Modifier.align(Alignment.TopStart) }
        .offset { IntOffset(targetX.roundToInt(), targetY.roundToInt()) }
        .onSizeChanged { ctrW = it.width; ctrH = it.height }
    if (!params.dual) {
      Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        // The single clock has no city label, even if one is set in params.
        PreviewFace(params, params.localNow, params.sizeSp, null)
      }
    } else {
      when (params.layout) {
        DualClockLayout.Horizontal ->
          Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(gap.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            // The local face always comes first: on the left in a row, on top in a column.
            PreviewFace(params, params.localNow, params.sizeSp, null)
            PreviewFace(
              params,
              params.secondaryNow,
              params.secondarySizeSp,
              params.secondaryCityLabel,
            )
          }
        DualClockLayout.Vertical ->
          Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(gap.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
          ) {
            PreviewFace(params, params.localNow, params.sizeSp, null)
            PreviewFace(
              params,
              params.secondaryNow,
              params.secondarySizeSp,
              params.secondaryCityLabel,
            )
          }
      }
    }
  }

  @Composable
  private fun PreviewFace(
    params: ClockPreviewParams,
    now: ZonedDateTime,
    sizeSp: Int,
    label: String?,
  ) {
    // Derived sizes track the clock size within bounds: at 64 sp the date is 16.64 sp and the
    // label 14.08 sp, while at 100 sp they clamp to 22 and 18.
    val dateSizeSp = (sizeSp * 0.26f).coerceIn(12f, 22f)
    val labelSizeSp = (sizeSp * 0.22f).coerceIn(11f, 18f)
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      // City label above the clock.
      if (!label.isNullOrBlank()) {
        Text(
          text = label,
          color = Color.White.copy(alpha = 0.72f),
          fontSize = labelSizeSp.sp,
          fontWeight = FontWeight.SemiBold,
          overflow = TextOverflow.Clip,
          softWrap = false,
          maxLines = 1,
        )
      }
      // The weight goes through clampClockWeight before FontWeight, which only accepts weights
      // from 1 to 1000.
      Text(
        text = now.format(DateTimeFormatter.ofPattern("HH:mm")),
        color = Color.White,
        fontSize = sizeSp.sp,
        fontWeight = FontWeight(AppLogic.clampClockWeight(params.weight)),
        softWrap = false,
        maxLines = 1,
      )
      // The month and weekday names come from the default locale, as ofPattern uses it.
      Text(
        text = now.format(DateTimeFormatter.ofPattern("EEEE, d MMMM")),
        color = Color.White.copy(alpha = 0.78f),
        fontSize = dateSizeSp.sp,
        overflow = TextOverflow.Clip,
        softWrap = false,
        maxLines = 1,
      )
    }
  }
}
