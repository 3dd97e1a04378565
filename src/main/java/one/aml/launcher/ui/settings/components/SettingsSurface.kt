/*
 * Builds the settings screen's panel pieces from Compose primitives: a section header with an
 * optional subtitle over caller content, a white rounded panel, a card that heads that panel with
 * a tinted icon tile and a title, and an inset divider. SettingsCard is built from SettingsSurface
 * and SettingsPastelIcon, so a change to the panel's shape, stroke or padding reaches every card.
 * Colours come from AmlColors, except the panel's white fill.
 */
package one.aml.launcher.ui.settings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.ui.theme.AmlColors

/** A titled group of settings; the subtitle line is left out when null. */
@Composable
fun SettingsSection(
    title: String,
    subtitle: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The 10dp spacing applies between every child of this column. That includes each item the
    // content lambda emits, not only the gap under the header.
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Only the header is inset by 6dp; the content below it starts at the column's full width.
        Column(modifier = Modifier.padding(horizontal = 6.dp)) {
            Text(title, color = AmlColors.ink, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
            if (subtitle != null) Text(subtitle, color = AmlColors.mutedInk, fontSize = 12.sp)
        }
        // content runs in the outer ColumnScope, so the items it emits become siblings of the
        // header block rather than a nested group.
        content()
    }
}

/** A rounded white panel with a thin stroke. */
@Composable
fun SettingsSurface(
    padding: PaddingValues = PaddingValues(8.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    // Clip and border share one shape value, so the stroke follows the same 24dp corners that the
    // fill is clipped to.
    val shape = RoundedCornerShape(24.dp)
    // The modifier order matters. Clip comes before background so the white fill is rounded, and
    // padding comes last so it insets the content inside the 1dp stroke. With the default, content
    // starts 8dp inside the border.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Color.White)
            .border(1.dp, AmlColors.panelStroke, shape)
            .padding(padding),
        content = content,
    )
}

/** A panel headed by a pastel icon and a title. */
@Composable
fun SettingsCard(
    icon: ImageVector,
    iconTint: Color,
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The header row's 14dp and 10dp padding add to the surface's default 8dp. Content emitted
    // after the row shares the same column and the same 8dp inset.
    SettingsSurface {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The tile's background is iconTint at 0.16 alpha, and the glyph is drawn in the full
            // tint.
            SettingsPastelIcon(icon = icon, accent = iconTint)
            Text(title, modifier = Modifier.padding(start = 12.dp), color = AmlColors.ink, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
        }
        content()
    }
}

/** The icon in a rounded tile of its accent at low alpha. */
@Composable
fun SettingsPastelIcon(icon: ImageVector, accent: Color) {
    Box(
        modifier = Modifier.size(40.dp).background(accent.copy(alpha = 0.16f), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is drawn with no description, and the 22dp glyph centred in the 40dp tile
        // leaves 9dp on each side.
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(22.dp))
    }
}

/**
 * Draws a rule in the panel stroke colour. It is inset 14dp on each side to line up with
 * SettingsCard's header row, with 4dp of space above and below.
 */
@Composable
fun SettingsDivider() {
    HorizontalDivider(modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp), color = AmlColors.panelStroke)
}
