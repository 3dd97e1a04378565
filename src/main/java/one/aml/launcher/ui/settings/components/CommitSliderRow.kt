/*
 * Provides a labelled integer slider for settings pages that keeps its position in local float
 * state. The header text and both callbacks read that float rounded to the nearest integer. Only
 * the bounds of the range become the slider's float range, so an IntRange step is ignored.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import one.aml.launcher.ui.theme.AmlColors

/**
 * A labelled slider that keeps the dragged value locally: onPreview gets every move, onCommit only
 * the value where the drag finishes. A new stored value re-seeds the local one.
 */
@Composable
fun CommitSliderRow(
    label: String,
    value: Int,
    range: IntRange,
    steps: Int,
    format: (Int) -> String,
    enabled: Boolean = true,
    onPreview: (Int) -> Unit = {},
    onCommit: (Int) -> Unit,
) {
    // Keyed on value: when a commit stores 7 and the caller passes 7 back, current resets to 7.0.
    // An unchanged value keeps the dragged float.
    var current by remember(value) { mutableFloatStateOf(value.toFloat()) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp)) {
        Row {
            Text(label, modifier = Modifier.weight(1f), color = AmlColors.ink, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(format(current.roundToInt()), color = AmlColors.mutedInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        // Example: a drag resting at 6.5 previews and commits 7, since roundToInt rounds halves
        // up. For integer stops, steps should be last minus first minus one, for instance 5 for
        // 2..8.
        Slider(
            value = current,
            onValueChange = {
                current = it
                onPreview(it.roundToInt())
            },
            onValueChangeFinished = { onCommit(current.roundToInt()) },
            modifier = Modifier.semantics { contentDescription = label },
            enabled = enabled,
            valueRange = range.first.toFloat()..range.last.toFloat(),
            steps = steps,
        )
    }
}
