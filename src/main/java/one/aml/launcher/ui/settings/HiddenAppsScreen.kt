/*
 * Renders the hidden apps page inside the shared settings scaffold. An empty list shows one muted
 * message. Otherwise each app becomes one row inside a settings surface, with its icon, a
 * single-line label and a Restore button. The screen keeps no state besides cached icon bitmaps.
 * Restore only reports the package name through onRestore, and the row goes away once the caller
 * supplies a list without that app.
 */
package one.aml.launcher.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.aml.launcher.catalog.LaunchableApp
import one.aml.launcher.ui.settings.components.SettingsDivider
import one.aml.launcher.ui.settings.components.SettingsPageScaffold
import one.aml.launcher.ui.settings.components.SettingsSurface
import one.aml.launcher.ui.theme.AmlColors

/** The apps hidden from the drawer, each with Restore, which reports its package. */
@Composable
fun HiddenAppsScreen(
    hiddenApps: List<LaunchableApp>,
    onBack: () -> Unit,
    onRestore: (String) -> Unit,
) {
    SettingsPageScaffold("Hidden apps", onBack) {
        if (hiddenApps.isEmpty()) {
            Text("No apps are hidden.", modifier = Modifier.padding(horizontal = 6.dp), color = AmlColors.mutedInk, fontSize = 14.sp)
            // This returns from the scaffold's content lambda, not from HiddenAppsScreen, so the
            // back arrow and title still render and only the surface below is skipped.
            return@SettingsPageScaffold
        }
        SettingsSurface {
            // Dividers go only between rows: three apps give two dividers, and one app gives none.
            hiddenApps.forEachIndexed { index, app ->
                if (index > 0) SettingsDivider()
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The Android bitmap is converted once per bitmap instance and reused across
                    // recompositions. A different icon object in the same slot is converted again.
                    val icon = remember(app.icon) { app.icon.asImageBitmap() }
                    Image(icon, contentDescription = null, modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)))
                    // Weight 1f gives the label whatever width the 40dp icon and the button leave,
                    // and maxLines keeps a long name to one line.
                    Text(
                        app.label,
                        modifier = Modifier.weight(1f).padding(horizontal = 12.dp),
                        color = AmlColors.ink,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    TextButton(onClick = { onRestore(app.packageName) }) {
                        Text("Restore", color = AmlColors.Violet, fontWeight = FontWeight.ExtraBold)
                    }
                }
            }
        }
    }
}
