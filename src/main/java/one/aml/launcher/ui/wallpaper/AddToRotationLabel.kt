/*
 * Builds the content of the Add to rotation button: a slideshow icon, then bold text that includes
 * the selection count when there is one. The caller hands over the button's RowScope as an
 * ordinary argument, because invoke takes it as a parameter rather than as a receiver.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Slideshow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Icon and label of the "Add to rotation" button in [SelectionActionBar]. */
@Suppress("ktlint:standard:function-naming")
internal class AddToRotationLabel(
  private val selectedCount: Int,
) {
  /**
   * SelectionActionBar passes the live selected count, while the preview sheet passes 0, so the
   * sheet's button always shows the plain label.
   */
  @Composable
  operator fun invoke(
    rowScope: RowScope,
  ) {
      // contentDescription is null because the text next to the icon already names the action for
      // accessibility services.
      Icon(
        imageVector = Icons.Outlined.Slideshow,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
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
      )
  }
}
