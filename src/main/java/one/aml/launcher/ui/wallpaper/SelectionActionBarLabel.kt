package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Slideshow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Icon and label of the "Add to rotation" button in [SelectionActionBar]. */
@Suppress("ktlint:standard:function-naming")
internal class SelectionActionBarLabel(
  private val selectedCount: Int,
) : Function3<RowScope, Composer, Int, Unit> {
  override operator fun invoke(
    rowScope: RowScope,
    composer: Composer,
    changed: Int,
  ) {
    // When changed masked with 0x11 gives 16 and the composer allows skipping, the icon and text
    // from the last pass are kept.
    if ((changed and 0x11) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          -1387912675,
          changed,
          -1,
          "one.aml.launcher.ui.wallpaper.SelectionActionBar.<anonymous>.<anonymous>.<anonymous> (WallpaperStoreScreen.kt:1201)",
        )
      }
      // contentDescription is null because the text next to the icon already names the action for
      // accessibility services.
      Icon(
        imageVector = Icons.Outlined.Slideshow,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        composer = composer,
        `$changed` = 432,
        `$default` = 8,
      )
      // A count of zero drops the number. For example, 0 gives "  Add to rotation" and 3 gives "
      // Add to rotation (3)". The two leading spaces keep the label apart from the icon.
      Text(
        text = if (selectedCount == 0) {
          "  Add to rotation"
        } else {
          "  Add to rotation ($selectedCount)"
        },
        fontWeight = FontWeight.Bold,
        composer = composer,
        `$changed` = 196608,
        `$changed1` = 0,
        `$default` = 131038,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
