/*
 * Provides the two standard settings rows and the text column they share. Both make the entire
 * rounded row the touch target and put the same pastel icon on the left. The text column takes all
 * the width the trailing element leaves. The navigation row only reports taps. The switch row
 * shows its checked argument and reports the flipped value.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.theme.AmlColors

/**
 * A tappable row: pastel icon, title and optional subtitle; the trailing text shows as a pill, a
 * chevron stands in when there is none.
 */
@Composable
fun SettingsNavRow(
    icon: ImageVector,
    accent: Color,
    title: String,
    subtitle: String? = null,
    trailing: String? = null,
    onClick: () -> Unit,
) {
    // The clip comes before clickable, so the press ripple is rounded like the row. Role.Button
    // tells accessibility services that the row acts as a button.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsPastelIcon(icon = icon, accent = accent)
        RowText(title, subtitle, Modifier.weight(1f))
        if (trailing != null) {
            // A 999dp corner radius exceeds half of any pill's height, so both ends are fully
            // round.
            Text(
                trailing,
                modifier = Modifier.background(accent.copy(alpha = 0.14f), RoundedCornerShape(999.dp)).padding(horizontal = 12.dp, vertical = 6.dp),
                color = AmlColors.ink,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        } else {
            // The auto-mirrored chevron points the other way in right-to-left layouts.
            Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null, tint = AmlColors.mutedInk)
        }
    }
}

/** A row that toggles as a whole; a disabled row still shows its checked state, dimmed. */
@Composable
fun SettingsSwitchRow(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    body: String,
    checked: Boolean,
    enabled: Boolean = true,
    onCheckedChange: (Boolean) -> Unit,
) {
    // toggleable passes the inverse of checked to onCheckedChange on a tap and ignores taps while
    // disabled. When disabled, the 0.5 alpha dims the row content on top of the Switch's own
    // disabled colours.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .toggleable(value = checked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SettingsPastelIcon(icon = icon, accent = iconColor)
        RowText(title, body, Modifier.weight(1f))
        // With onCheckedChange null, the Switch takes no input itself. A tap on it is handled by
        // the row's toggleable and fires the callback once.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/**
 * A null subtitle leaves only the title. The switch row always passes a body, so it always shows
 * two lines.
 */
@Composable
private fun RowText(title: String, subtitle: String?, modifier: Modifier) {
    Column(modifier = modifier.padding(horizontal = 12.dp)) {
        Text(title, color = AmlColors.ink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        if (subtitle != null) {
            Text(subtitle, modifier = Modifier.padding(top = 2.dp), color = AmlColors.mutedInk, fontSize = 12.sp)
        }
    }
}
