/*
 * Draws the save button's content in a row: a spinner while the UI state is busy, otherwise a
 * check icon, then a gap, then text whose wording depends on whether the editor holds an id.
 */
package one.aml.launcher.appmaker

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class AppMakerSaveButtonLabel(
    private val state: AppMakerUiState,
    private val editor: AppMakerEditorState,
) {
    @Composable
    operator fun invoke(scope: RowScope) = with(scope) {
        // Busy state is read from the same UI state that disables the button, so the spinner shows
        // exactly while taps are ignored.
        if (state.isBusy) {
            CircularProgressIndicator(
                Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            // With a null content description, accessibility services skip the icon and the text
            // beside it carries the meaning.
            Icon(Icons.Outlined.Check, contentDescription = null)
        }
        Spacer(Modifier.width(9.dp))
        // A null editor id means a new app, so the text reads "Create app". Any id means an
        // existing entry, so it reads "Save changes".
        Text(
            text = if (editor.id == null) "Create app" else "Save changes",
            fontWeight = FontWeight.ExtraBold,
        )
    }
}
