/*
 * Draws a single-select row of choice tiles for settings. The caller owns the selection. A tap
 * only reports the tile's value through onSelect, and the highlight moves once the caller passes
 * the new value back as selected.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.theme.AmlColors

/** Equal-width tiles, one per choice; the selected one is tinted with its accent. */
@Composable
fun <T> SettingsChoicePicker(
    choices: List<SettingsChoice<T>>,
    selected: T,
    onSelect: (T) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A tile is selected when its value is equal to selected. If no choice matches, none is
        // highlighted, and equal duplicates would all be highlighted. Tapping a tile that is
        // already selected still calls onSelect.
        choices.forEach { choice ->
            val isSelected = choice.value == selected
            val shape = RoundedCornerShape(16.dp)
            // Weight 1f splits the width equally: three choices each get a third of what the 8dp
            // gaps leave. Clip comes before background and selectable, so the fill and the press
            // ripple follow the rounded shape. Padding comes last, so the whole tile is the touch
            // target.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(if (isSelected) choice.accent.copy(alpha = 0.16f) else Color.Transparent)
                    .border(1.dp, if (isSelected) choice.accent else AmlColors.panelStroke, shape)
                    .selectable(selected = isSelected, role = Role.RadioButton) { onSelect(choice.value) }
                    .padding(vertical = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(choice.icon, contentDescription = null, tint = if (isSelected) choice.accent else AmlColors.mutedInk)
                Text(choice.label, color = AmlColors.ink, fontSize = 12.sp, fontWeight = if (isSelected) FontWeight.ExtraBold else FontWeight.Medium, maxLines = 1)
            }
        }
    }
}
